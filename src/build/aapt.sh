#!/bin/sh
# Android resources and AAR classes for a Maven build tested under Robolectric (binary resources).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied each AAR
# to target/aar/<scope>/<groupId>.<artifactId>.aar. It
#  1. unzips each AAR, and its classes.jar (and libs/*.jar) into target/classes, or for test-scope
#     AARs into target/test-classes: that puts them on the class paths;
#  2. runs aapt once over src/main/res and every AAR's res/ (app first, so it wins), and the assets,
#     into target/app.ap_, writing R.java for the app and for each AAR that has resources;
#  3. writes com/android/tools/test_config.properties, which points Robolectric at target/app.ap_.
set -e
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
set -- -M src/main/AndroidManifest.xml
[ -d src/main/res ] && set -- "$@" -S src/main/res
# assets: src/main/assets, and under pdfjs/ pdf.js's viewer (the webjar maven-dependency-plugin
# unpacked to target/pdfjs), its viewer.html made to load the app's bridge pdfjs/web/android.js
rm -rf "$T/assets" && mkdir -p "$T/assets/pdfjs" && cp -R "$T"/pdfjs/META-INF/resources/webjars/pdf-js/*/. "$T/assets/pdfjs/"
[ -d src/main/assets ] && cp -R src/main/assets/. "$T/assets/"
sed -i 's|<script src="viewer.js">|<script src="android.js"></script>&|' "$T/assets/pdfjs/web/viewer.html"
set -- "$@" -A "$T/assets"
pkgs=
for a in "$T"/aar/*/*.aar; do
  d=${a%.aar}
  case "$a" in "$T"/aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -n 1)" ]; then
    set -- "$@" -S "$d/res"
    pkgs="$pkgs:$(pkg "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay "$@" -I "$FW" ${pkgs:+--extra-packages "${pkgs#:}"} \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$(pkg src/main/AndroidManifest.xml)
PROPS
