#!/bin/bash
# Compiles the app's resources with those of its AARs through Debian's aapt, generates R for the app
# and each library, puts the AARs' classes on the classpath and writes Robolectric's test config.
# Usage: bash build/resources.sh <target dir>
set -euo pipefail
T=$(realpath "$1"); A=$T/aars; R=$T/generated-sources/r
rm -rf "$A/x" "$R"; mkdir -p "$A/x" "$R" "$T/classes" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for f in "$A"/*.aar; do
    d=$A/x/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    if [ -f "$d/R.txt" ] && [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
# Syntax that aapt v1 rejects: <id name=""/>, re-declared formats of android: attributes, forward @id/ in layouts
find "$A/x" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[a-z]+" name="(android:[A-Za-z]+)"#<attr name="\1"#g' {} +
find "$A/x" -path '*/res/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay -J "$R" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$T/resources.ap_
android_custom_package=com.zalvozo.zalvozo
PROPS
