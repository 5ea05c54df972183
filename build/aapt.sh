#!/bin/sh
# Unpacks each AAR library (classes onto the class path, res/ into the resource link) and makes R
# with Debian's aapt from src/main/AndroidManifest.xml and src/main/res.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r
res="-S src/main/res"
pkgs=""
for aar in $t/aar/*.aar; do
  n=$(basename "$aar" .aar)
  rm -rf $t/aar/$n && mkdir -p $t/aar/$n
  unzip -qo "$aar" -d $t/aar/$n
  [ -f $t/aar/$n/classes.jar ] && unzip -qo $t/aar/$n/classes.jar -d $t/classes && rm -rf $t/classes/META-INF
  if [ -d $t/aar/$n/res ] && [ -n "$(ls $t/aar/$n/res)" ]; then
    # aapt reads <id name=".."/> only as <item type="id" name=".."/>
    sed -i 's/<id name=/<item type="id" name=/' $t/aar/$n/res/values/values.xml 2>/dev/null || true
    res="$res -S $t/aar/$n/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$n/AndroidManifest.xml | head -1)
    pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay ${pkgs:+--extra-packages ${pkgs#:}} -J $t/generated-sources/r -F $t/resources.ap_ \
  -M src/main/AndroidManifest.xml $res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk
