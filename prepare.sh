#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved onto the class paths and links the resources with aapt,
# which writes ground.radio.R, the libraries' R classes and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
root=$PWD
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] || {
  echo "aapt or $FRAMEWORK_RES missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

unz() { # archive destdir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

res_args=(-S src/main/res)
packages=()
for pair in aar:target/classes aar-test:target/test-classes; do
  dir=target/${pair%%:*} classes=$root/${pair#*:}
  mkdir -p "$classes"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; unz "$root/$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unz "$root/$j" "$classes"
    done
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    # a library whose R.txt is not empty references its own R class at run time
    if [ -s "$d/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

rm -rf target/generated-sources/r; mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  -J target/generated-sources/r \
  --extra-packages "$extra" \
  -F target/resources.ap_
