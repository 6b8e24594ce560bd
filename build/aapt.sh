#!/usr/bin/env bash
# Unpacks each AAR (its classes onto the class path), then makes R (for the app and each AAR package) and the resource table from src/main/res and the
# AARs' res/, with Debian's aapt, and tells Robolectric where they are.
# Called by the build: aapt.sh BASEDIR TARGETDIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1 target=$2 framework=$3
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # unpack AAR_FOLDER CLASSES_FOLDER
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$target/aars/$(basename "$f" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -q -o "$f" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
      done
    fi
  done
}
unpack "$target/aar-files" "$target/classes"
unpack "$target/test-aar-files" "$target/test-classes"

res_args=(-S "$base/src/main/res")
packages=(com.cybezo.decoder com.cybezo.scan com.cybezo com.cybezo.view com.google.zxing)
for f in "$target"/aar-files/*.aar; do
  aar=$target/aars/$(basename "$f" .aar)
  [ -d "$aar/res" ] || continue
  res_args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
extra=$(IFS=:; echo "${packages[*]}")

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.cybezo.ruijie
PROPS
