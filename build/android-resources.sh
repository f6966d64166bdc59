#!/bin/bash
# Runs in Maven's generate-sources phase: unpacks the AAR and apklib libraries that
# maven-dependency-plugin copied to target/libs, puts their classes on the class path
# (target/classes), compiles the app's and the libraries' resources with Debian's aapt
# (R classes and target/my_ride.ap_ for Robolectric), and makes the stand-in server's
# TLS key and trust stores.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/unpacked" "$T/generated-sources/r" "$T/generated-sources/apklib"
mkdir -p "$T/unpacked" "$T/classes" "$T/generated-sources/r" "$T/generated-sources/apklib"

res_args=()
packages=()
for lib in "$T"/libs/*.aar "$T"/libs/*.apklib; do
    [ -e "$lib" ] || continue
    dir="$T/unpacked/$(basename "$lib")"
    mkdir -p "$dir"
    unzip -q -o "$lib" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
    [ -d "$dir/src" ] && cp -r "$dir/src/." "$T/generated-sources/apklib/"
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -name '*.xml' | head -1)" ]; then
        # Debian's aapt does not know <id name="x"/> in values files.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
find "$T/generated-sources/apklib" -type f ! -name '*.java' -delete

aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/my_ride.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

# Key and trust stores for the stand-in dispatch server (stubs/), made once per clean build;
# nothing secret is committed.
S="$T/stub-server"
if [ ! -f "$S/truststore.jks" ]; then
    mkdir -p "$S"
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext SAN=dns:localhost,ip:127.0.0.1 -keystore "$S/keystore.jks" \
        -storepass changeit -keypass changeit -noprompt >/dev/null
    keytool -exportcert -alias stub -keystore "$S/keystore.jks" -storepass changeit -file "$S/stub.cer" >/dev/null
    keytool -importcert -alias stub -file "$S/stub.cer" -keystore "$S/truststore.jks" \
        -storepass changeit -noprompt >/dev/null
fi
