#!/usr/bin/env bash
# Run by the build (pom.xml) in target/: unpacks the AARs that Maven copied to target/aars, puts
# their classes in target/classes, and links every AAR's res/ with the app's in one aapt run,
# making R for the app and each library package (target/r) and the resource apk that Robolectric
# loads through test_config.properties.
set -e
base=$1
app=com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan
rm -rf aar r
mkdir -p aar r classes test-classes/com/android/tools
res=
pkgs=
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -J r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" $app > test-classes/com/android/tools/test_config.properties
