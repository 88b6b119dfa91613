#!/bin/bash
# Unpacks each AAR in target/aar, puts its classes in target/classes and builds R and
# target/resources.ap_ from the app's resources and theirs with Debian's aapt. The test AARs'
# classes go to target/test-classes.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/test-classes target/generated-sources/r
for aar in target/test-aar/*.aar; do
    unzip -q -o -p "$aar" classes.jar > target/test-aar/classes.jar
    unzip -q -o target/test-aar/classes.jar -d target/test-classes
done
res=()
packages=()
for aar in target/aar/*.aar; do
    dir="target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
