#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (Jetifier first for support-library ones),
# puts their classes on the class path, and runs aapt to make R and target/resources.ap_.
# Usage: build/android.sh <jetifier class path> <framework-res.apk>
set -euo pipefail
jetifier_cp="$1"
framework="$2"
top=$(pwd)
t="$top/target"
rm -rf "$t/aar-x"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=(-S "$top/src/main/res")
packages=()
for scope in main test; do
    [ "$scope" = main ] && dest="$t/classes" || dest="$t/test-classes"
    for aar in "$t"/aars/"$scope"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        [ "$scope" = test ] && [ -e "$t/aars/main/$name.aar" ] && continue
        x="$t/aar-x/$name"
        mkdir -p "$x"
        unzip -q -o "$aar" -d "$x"
        # AndroidX's own AARs keep a few android.support names on purpose (androidx.media keeps
        # android.support.v4.media), and so do libraries built on AndroidX; only older libraries are converted.
        if [ -f "$x/classes.jar" ] && ! grep -aq 'package="androidx\.' "$x/AndroidManifest.xml" \
            && unzip -p "$x/classes.jar" '*.class' | grep -ac 'android/support/' > /dev/null \
            && ! unzip -p "$x/classes.jar" '*.class' | grep -ac 'androidx/' > /dev/null; then
            java -cp "$jetifier_cp" "$top/build/Jetify.java" "$aar" "$x.jetified.aar"
            rm -rf "$x" && mkdir -p "$x" && unzip -q -o "$x.jetified.aar" -d "$x"
        fi
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*'
        done
        if [ -d "$x/res" ]; then
            res_args+=(-S "$x/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -A "$top/src/main/assets" --extra-packages "$extra" -I "$framework" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.kbacademy.android
PROPS
