#!/bin/sh
# Build step (pom.xml, generate-sources): unpacks the AARs that Maven copied to target/, links
# src/main/res with their res/ through Debian's aapt (R classes for the app and for every AAR's
# package, and target/resources.ap_ for Robolectric), and puts their classes on the class paths.
set -e
cd "$(dirname "$0")"
T=target
res=""
pkgs=""
for aar in $T/aars/*/*.aar $T/test-aars/*/*.aar; do
    [ -f "$aar" ] || continue
    d="$aar.d"
    rm -rf "$d"
    unzip -q -o "$aar" -d "$d"
    case "$aar" in
        $T/test-aars/*) out=$T/test-classes ;;
        *)
            out=$T/classes
            if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
            pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
            ;;
    esac
    mkdir -p "$out"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" -x 'META-INF/*'; fi
    done
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.norvetra.flashalert\n' \
    "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
