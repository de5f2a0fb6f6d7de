#!/bin/bash
# Puts every unpacked AAR's classes.jar on the class path (target/aar-classes, copied into
# target/classes), then links the app's resources with those of the AARs into one table with Debian's aapt, which writes every R, and
# writes the test_config.properties that Robolectric reads.
set -e
target="$1"; framework="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/aars" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
fresh=$([ -d "$target/aar-classes" ] && echo no || echo yes); unpacked=no
for file in "$target"/aar-files/*.aar; do
  aar="$target/aars/$(basename "$file" .aar)"
  [ "$fresh" = no ] && [ "$aar" -nt "$file" ] || { unpacked=yes; rm -rf "$aar"; unzip -qo "$file" -d "$aar"; [ ! -f "$aar/classes.jar" ] || [ "$(basename "$aar")" = monitor ] || unzip -qo "$aar/classes.jar" -d "$target/aar-classes"; }
done
# copied again only when something was unpacked or the class path lost them
if [ "$unpacked" = yes ] || [ ! -f "$target/classes/androidx/appcompat/app/AppCompatActivity.class" ]; then
  cp -r "$target/aar-classes/." "$target/classes/"
fi
res=(); packages="org.lorsanex.footstone:com.cyrodor.chuangyebao.library"
for aar in "$target"/aars/*/; do
  if [ -d "$aar/res" ]; then
    res+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  --extra-packages "$packages" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.cyrodor.chuangyebao
PROPS
