#!/usr/bin/env bash
# Explodes the AARs copied by maven-dependency-plugin, makes their resources readable by Debian's aapt v1,
# puts their classes into target/classes and runs aapt to produce R.java (app + every library package)
# and target/resources.ap_ (resources.arsc + compiled XML + assets) for Robolectric's binary resources.
# usage: android-resources.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
BASE=$1; OUT=$2; FW=${3:-/usr/share/android-framework-res/framework-res.apk}
AARS=$OUT/aar-files
EXP=$OUT/aar
GEN=$OUT/generated-sources/r
CLASSES=$OUT/classes
APK=$OUT/resources.ap_

rm -rf "$EXP" "$GEN"
mkdir -p "$EXP" "$GEN" "$CLASSES"

res_args=()
pkgs=()
shopt -s nullglob
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$EXP/$name
  unzip -qo "$aar" -d "$dir"
  # library classes go straight into target/classes so javac and surefire see them
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$CLASSES"; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 does not understand some aapt2-era constructs found in these AARs:
    #  <id name="x"/>                      (lifecycle 2.3, savedstate 1.1)  -> <item type="id" name="x"/>
    #  <attr format=".." name="android:x"/> in declare-styleable (constraintlayout 2.0.x) -> <attr name="android:x"/>
    #  forward references "@id/x" in layouts (material 1.4 time picker) -> "@+id/x"
    res_args+=(-S "$dir/res")
  fi
  # an R class is needed for every library that has resources (R.txt non-empty)
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done

# classes of test-only AARs (androidx.test:monitor etc., needed by Robolectric) -> target/test-classes
TEST_CLASSES=$OUT/test-classes
mkdir -p "$TEST_CLASSES"
for aar in "$OUT"/aar-test-files/*.aar; do
  [ -f "$AARS/$(basename "$aar")" ] && continue
  tmp=$EXP/test-only/$(basename "$aar" .aar)
  mkdir -p "$tmp"
  unzip -qo "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$TEST_CLASSES"; fi
  done
done
rm -f "$CLASSES/META-INF/MANIFEST.MF" "$TEST_CLASSES/META-INF/MANIFEST.MF"

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$APK"
