#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs.
#  1. unpacks every AAR (target/aar-files/*.aar -> target/aars/<name>/)
#  2. puts their classes.jar + libs/*.jar classes into target/classes (test-only AARs: target/test-classes)
#  3. runs aapt2: R.java for the app and for every AAR package that has an R.txt,
#     and the binary resource apk that Robolectric loads (android_resource_apk)
# usage: aapt-package.sh <project basedir> <project build dir>
set -euo pipefail
BASE="$1"; OUT="$2"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt2 >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # <dir of .aar files> <dir to unpack into> <classes output dir>
  local src="$1" dst="$2" classes="$3" stage="$2.classes"
  rm -rf "$dst" "$stage"; mkdir -p "$dst" "$stage" "$classes"
  [ -d "$src" ] || return 0
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    local d="$dst/$(basename "$aar" .aar)"
    mkdir -p "$d"; (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$stage" && jar xf "$j")
    done
  done
  rm -rf "$stage/META-INF"
  cp -R "$stage/." "$classes/"
}
unpack "$OUT/aar-files" "$OUT/aars" "$OUT/classes"
unpack "$OUT/test-aar-files" "$OUT/test-aars" "$OUT/test-classes"

GEN="$OUT/generated-sources/r"
FLAT="$OUT/aapt2-flat"
rm -rf "$GEN" "$FLAT"; mkdir -p "$GEN" "$FLAT"
overlays=(); pkgs=()
for d in "$OUT"/aars/*/; do
  [ -d "$d" ] || continue
  d="${d%/}"; n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$FLAT/$n.zip"
    overlays+=(-R "$FLAT/$n.zip")
  fi
  # an AAR with a non-empty R.txt has classes that use its own R class
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
# cn.telvinex.android.library.ssk.platform imports an R of its own: generate it from the app's resources
pkgs+=("cn.telvinex.android.library.ssk.platform")
# the app's own resources go last: the last overlay wins
aapt2 compile --legacy --dir "$BASE/src/main/res" -o "$FLAT/app.zip"
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}" | tr ':' '\n' | sort -u | paste -sd:)")
# src/main/assets go into the package, where Robolectric's AssetManager reads them
[ -d "$BASE/src/main/assets" ] && extra+=(-A "$BASE/src/main/assets")
set -x
aapt2 link --auto-add-overlay \
  -I "$FW" \
  --manifest "$BASE/src/main/AndroidManifest.xml" \
  "${overlays[@]}" -R "$FLAT/app.zip" \
  --java "$GEN" "${extra[@]}" \
  -o "$OUT/app-resources.ap_"
