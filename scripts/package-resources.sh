#!/usr/bin/env bash
# Run by Maven (pom.xml) in generate-sources, from the project's folder. It unpacks the AARs that
# maven-dependency-plugin copied into target/aars, puts their classes where javac and surefire find
# them, packages the app's resources with theirs by Debian's aapt, and writes the file that tells
# Robolectric where the manifest and the packaged resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

for scope in main test; do
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    for aar in "$target/aars/$scope"/*.aar; do
        dir="$target/aar/$scope/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; fi
        done
    done
done

# aapt v1 reads neither the short form <id name="x"/> nor android:lStar (API 31, newer than
# Debian's framework-res); core's code still reads R.styleable.ColorStateListItem_android_lStar.
find "$target/aar/main" -path '*/res/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/g' {} +

packages=""
resources=()
for dir in "$target/aar/main"/*; do
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$package"
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${resources[@]}" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The app's own R is the hand-written one in src/main/java; public.xml keeps aapt to its numbers.
rm "$target/generated-sources/r/pl/alsazo/app/compass_app/R.java"

mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$target/resources.ap_" \
    > "$target/test-classes/com/android/tools/test_config.properties"
