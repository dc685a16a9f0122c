#!/bin/bash
# Run by exec-maven-plugin in generate-sources:  build-android.sh <basedir> <target-dir>
# Needs: JDK 'jar', aapt (v1), sqlite3, /usr/share/android-framework-res/framework-res.apk
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r; ASSETS=$T/generated-assets
TCONF=$T/generated-test-resources/com/android/tools
rm -rf "$GEN" "$ASSETS" "$T/aars" "$T/test-aars"
mkdir -p "$GEN" "$ASSETS" "$TCONF" "$T/classes" "$T/test-classes"

# unpack <aar-dir> <dest> <classes-dir>: unzip each aar, extract classes.jar + libs/*.jar into <classes-dir>
unpack() {
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local d="$2/$(basename "$f" .aar)"
    mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$3" && jar xf "$j"); fi
    done
  done
}
# aars copied by maven-dependency-plugin (its unpack goal has no 'aar' archiver)
unpack "$T/aar-files" "$T/aars" "$T/classes"                 # compile scope -> main classpath
unpack "$T/test-aar-files" "$T/test-aars" "$T/test-classes"  # test scope (androidx.test:monitor...) -> test classpath

# compile-scope aars: res/ -> aapt -S (app first = highest priority), manifest package -> --extra-packages
RES_ARGS=(-S "$BASE/src/main/res"); PKGS=()
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ]; then RES_ARGS+=(-S "${d}res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then PKGS+=("$p"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

# assets: src/main/assets + japanese_full.sqlite built from src/main/sql/japanese_full.sql
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$ASSETS/"; fi
sqlite3 "$ASSETS/japanese_full.sqlite" < "$BASE/src/main/sql/japanese_full.sql"

# R.java for the app package + every library package, and the binary resource apk for Robolectric
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$EXTRA"

# Robolectric "build system API" config, read from the test classpath
echo "android_resource_apk=$T/resources.ap_" > "$TCONF/test_config.properties"
echo "aapt OK: $(( ${#RES_ARGS[@]} / 2 )) res dirs; extra packages: $EXTRA"
