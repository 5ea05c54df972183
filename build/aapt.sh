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
# Android-PullToRefresh's apklib (sources and res; the pom adds the sources): its res, and its own R.
# The WebView refreshers call android.util.FloatMath, gone from the SDK; the app uses neither.
for apk in $t/apklib/*.apklib; do
  rm -rf $t/apklib/pulltorefresh && mkdir -p $t/apklib/pulltorefresh
  unzip -qo "$apk" -d $t/apklib/pulltorefresh
  rm -f $t/apklib/pulltorefresh/src/com/handmark/pulltorefresh/library/PullToRefreshWebView.java \
    $t/apklib/pulltorefresh/src/com/handmark/pulltorefresh/library/extras/PullToRefreshWebView2.java
  res="$res -S $t/apklib/pulltorefresh/res"
  pkgs="$pkgs:com.handmark.pulltorefresh.library"
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay ${pkgs:+--extra-packages ${pkgs#:}} -J $t/generated-sources/r -F $t/resources.ap_ \
  -M src/main/AndroidManifest.xml $res $assets -I /usr/share/android-framework-res/framework-res.apk
