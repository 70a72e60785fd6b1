#!/usr/bin/env bash
# Build step run by Maven (generate-sources): opens the AARs that the dependency plugin copied to
# target/aars, puts their classes where javac and surefire look, links the resources with Debian's
# aapt (which writes R) and turns the AIDL files into Java with Debian's aidl.
set -euo pipefail
root=${1:-$(pwd)}
target=$root/target
rm -rf "$target/aar-unpacked" "$target/generated-sources/r" "$target/generated-sources/aidl"
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-classes" \
         "$target/generated-sources/r" "$target/generated-sources/aidl"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-unpacked/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    out=$target/classes
    case "$name" in
        androidx.test*) out=$target/test-classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

find "$root/src/main/aidl" -name '*.aidl' -print0 | while IFS= read -r -d '' f; do
    aidl -I"$root/src/main/aidl" -o"$target/generated-sources/aidl" "$f"
done

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.xingji.shanghaizhuoran
PROPS
