#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs copied to target/aars (their classes go to
# target/classes), makes R with aapt from src/main/res and the AARs' resources, and writes
# Robolectric's binary-resource config. Needs Debian's aapt, android-framework-res and unzip.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

for aar in "$t"/aars/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
    done
    # aapt v1 rejects <id name="x"/> in value files.
    for values in "$dir"/res/values*/*.xml; do
        if [ -e "$values" ]; then sed -i 's/<id name=/<item type="id" name=/g' "$values"; fi
    done
    rm "$aar"
done

res=()
packages=()
for dir in "$t"/aar/*/; do
    [ -d "$dir/res" ] || continue
    res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # Their R classes are kept in src/main/java.
    case $package in
        androidx.cardview|androidx.lifecycle.process) ;;
        *) packages+=("$package") ;;
    esac
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" --custom-package com.quavilio.callprank --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.quavilio.callprank
EOF
