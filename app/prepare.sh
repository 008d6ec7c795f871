#!/usr/bin/env bash
# Before compiling: lays the sources that the build takes into target/src (src/main/java less the
# files that ../held-out.txt names, then stubs/), and runs aapt over the manifest, src/main/res and
# each AAR's res into R (one class for the app's package, and one for each package that imports
# an R) and the resource package that Robolectric loads.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
target=$app/target
aars=$root/android-libs/target/aars

rm -rf "$target/src" "$target/generated-sources/r"
mkdir -p "$target/src" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
(cd "$root/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$target/all-sources.txt"
grep -v -e '^#' -e '^\s*$' "$root/held-out.txt" | sort > "$target/held-out.txt" || true
comm -23 "$target/all-sources.txt" "$target/held-out.txt" > "$target/built-sources.txt"
(cd "$root/src/main/java" && tar cf - -T "$target/built-sources.txt") | (cd "$target/src" && tar xf -)
if [ -d "$root/stubs/src" ]; then cp -r "$root/stubs/src/." "$target/src/"; fi

# R packages: the app's own, the other names the code imports R from, and each AAR's
packages="app.resources:res:com.facebook:com.facebook.login:net.pubnative.lite.sdk:com.smaato.sdk"
resdirs=(-S "$root/src/main/res")
rm -rf "$target/aar-res"
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 reads neither <id name=".."/> nor a format on an android: attribute, which later
    # build tools write into an AAR's values, nor a layout's @id/ for an id that it declares further on
    res=$target/aar-res/$(basename "$dir")
    mkdir -p "$res" && cp -r "$dir/res/." "$res/"
    find "$res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    resdirs+=(-S "$res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.melvodex.trinitunercomv3forums
PROPS
