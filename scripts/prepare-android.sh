#!/usr/bin/env bash
# Run by the pom in generate-sources: unpacks the AARs Maven resolved (it puts none on a class path),
# makes R with Debian's aapt and writes Robolectric's config file.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ] || ! command -v unzip >/dev/null; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

# unzip exits 11 when a jar holds nothing but META-INF
unz() { unzip -qo "$@" || [ $? -eq 11 ]; }

rm -rf "$T/aar" "$T/test-aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r" "$T/robolectric-config/com/android/tools"

res_args=()
packages=()
n=0
IFS=: read -ra compile_aars < "$T/aar-compile.txt" || true
for aar in "${compile_aars[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir="$T/aar/$n"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unz "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unz "$jar" -d "$T/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

IFS=: read -ra test_aars < "$T/aar-test.txt" || true
for aar in "${test_aars[@]}"; do
    [ -n "$aar" ] || continue
    case ":$(cat "$T/aar-compile.txt"):" in *":$aar:"*) continue ;; esac
    tmp=$(mktemp -d)
    unzip -qo "$aar" -d "$tmp"
    [ -f "$tmp/classes.jar" ] && unz "$tmp/classes.jar" -d "$T/test-aar-classes" -x 'META-INF/*'
    rm -rf "$tmp"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$extra"

base=$(pwd)
cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.ap_
android_custom_package=zentetor.zentetor.saturotechnologies.zentetor
PROPS
