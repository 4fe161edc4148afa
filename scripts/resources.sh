#!/usr/bin/env bash
# Unpacks the library aars into target/classes and makes R and target/app.apk with Debian's aapt.
# Run by Maven (generate-sources) from the project root.
set -euo pipefail
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar-x target/lstar target/generated-sources/r
mkdir -p target/aar-x target/classes target/generated-sources/r target/lstar/res/values

packages=()
resources=()
for aar in target/aars/*.aar; do
  dir=target/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
  done
  if [ -d "$dir/res" ]; then
    # Debian's aapt1 reads <item type="id"> only, not aapt2's <id> in library values.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    resources+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# androidx.core uses android:attr/lStar (API 31); the API 29 framework-res lacks it.
cat > target/lstar/AndroidManifest.xml <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > target/lstar/res/values/lstar.xml <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M target/lstar/AndroidManifest.xml -S target/lstar/res -I "$framework" \
  -F target/lstar.apk 2>/dev/null

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -I target/lstar.apk -I "$framework" -J target/generated-sources/r -F target/app.apk \
  2> >(grep -v "entry index" >&2)
