#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aar, puts their classes into target/classes, and compiles the app's and the AARs'
# resources with Debian's aapt into target/resources.ap_ (loaded by Robolectric). aapt writes the
# libraries' R classes to target/generated-sources/r; the app's own R is src/main/java/.../R.java,
# whose numbers res/values/public.xml pins.
set -euo pipefail
aars=target/aar
mkdir -p target/classes target/generated-sources/r
res=(-S src/main/res)
assets=()
packages=()
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*' 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes -x 'META-INF/*' 2>/dev/null || true
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 does not read <id name="x"/> in values files.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# The first library package takes aapt's main R, so no second R.java of the app is written.
custom="${packages[0]}"
extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --custom-package "$custom" --extra-packages "$extra"
