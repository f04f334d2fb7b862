#!/usr/bin/env bash
# Unpacks the AARs, puts their classes (and the jars they carry) into target/classes, and links
# src/main/res with their res through aapt: R for the manifest's package, for each AAR's package
# and for the project's other R packages. Writes Robolectric's test_config.properties too.
set -euo pipefail
target=$1
main=$(cd "$2" && pwd)
extra_r="com.tortenex.common:com.tortenex.chatting:com.tortenex.gift:com.tortenex.login:com.tortenex.user"
cd "$target"
rm -rf aar r-gen && mkdir -p aar r-gen classes
res_args=()
packages=$extra_r
for f in aars/*.aar; do
    name=$(basename "$f" .aar)
    mkdir -p "aar/$name"
    (cd "aar/$name" && jar xf "../../$f")
    if [ -f "aar/$name/classes.jar" ]; then (cd classes && jar xf "../aar/$name/classes.jar"); fi
    for lib in "aar/$name"/libs/*.jar; do
        [ -f "$lib" ] && (cd classes && jar xf "../$lib")
    done
    if [ -d "aar/$name/res" ] && [ -n "$(ls -A "aar/$name/res")" ]; then
        res_args+=(-S "aar/$name/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$name/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done
rm -rf classes/META-INF/*.SF classes/META-INF/*.RSA classes/META-INF/*.DSA
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J r-gen \
    --extra-packages "$packages" -F resources.ap_
mkdir -p classes/com/android/tools
{
    echo "android_merged_manifest=$main/AndroidManifest.xml"
    echo "android_resource_apk=$target/resources.ap_"
    echo "android_custom_package=com.tortenex.ntmu"
    [ -d "$main/assets" ] && echo "android_merged_assets=$main/assets"
    true
} > classes/com/android/tools/test_config.properties
