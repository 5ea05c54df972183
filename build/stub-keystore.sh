#!/bin/sh
# Makes the stand-in servers' key store, which the tests also trust (pom surefire argLine), with a
# certificate for every host of stubs/hosts. Made again only when missing or older than stubs/hosts.
set -e
cd "$(dirname "$0")/.."
ks=target/stub-keystore.p12
[ -f $ks ] && [ $ks -nt stubs/hosts ] && exit 0
mkdir -p target && rm -f $ks
san=$(sed -n 's/^[0-9.]*[[:space:]]\{1,\}//p' stubs/hosts | head -1 | tr -s ' ' '\n' | grep . | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -keyalg RSA -keysize 2048 -alias stubs -dname CN=stubs -validity 3650 -ext "SAN=$san" \
  -storetype PKCS12 -keystore $ks -storepass changeit -keypass changeit 2>/dev/null
