#!/usr/bin/env bash
# Links the app's resources with Debian's aapt (aapt1) against Debian's framework-res.apk.
# Maven copies the library AARs to target/aar; this unpacks them, puts their classes into
# target/classes, rewrites the two forms of their values that aapt1 rejects, and writes
# target/resources.ap_ (for Robolectric) and the libraries' R classes (target/generated-sources/r).
# The app's own R stays the committed R.java: res/values/public.xml pins its numbers.
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar-x" "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/aar-res/ids/values" "$t/classes" "$t/generated-sources/r"
packages=()
sources=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-x/$name"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  rm -f "$t/classes/META-INF/MANIFEST.MF"
  [ -s "$dir/R.txt" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # An R class only for the libraries whose code reads theirs
  if [ "$(unzip -p "$dir/classes.jar" | grep -ac "${package//.//}/R\\$")" != 0 ]; then packages+=("$package"); fi
  grep '^int id ' "$dir/R.txt" | cut -d' ' -f3 >> "$t/aar-x/ids.txt" || true
  if [ -d "$dir/res" ]; then
    cp -r "$dir/res" "$t/aar-res/$name"
    find "$t/aar-res/$name" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    sources+=(-S "$t/aar-res/$name")
  fi
done
# Library layouts name ids that are declared later: declare every id of the libraries up front.
{
  echo '<resources>'
  sort -u "$t/aar-x/ids.txt" | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$t/aar-res/ids/values/ids.xml"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${sources[@]}" -S "$t/aar-res/ids" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --custom-package aapt.unused --extra-packages "aapt.unused:$extra"
rm -rf "$t/generated-sources/r/aapt"
