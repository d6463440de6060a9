#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the
# Maven classpath (target/classes or target/test-classes), patches the three aapt2-only
# constructs aapt 1 rejects, and runs Debian's aapt to make R.java + a resource apk.
# Usage: android-res.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
BASE=$1; OUT=$2; FRAMEWORK=$3
AARS=$OUT/aar                 # unpacked AARs, one dir per artifact
GEN=$OUT/generated-sources/r  # R.java for com.jayleighs and every library package
APK=$OUT/android/resources.ap_

# Up to date? (nothing newer than the last run's stamp: AARs, app res, manifest, pom, this script)
STAMP=$OUT/android/.stamp
if [ -f "$STAMP" ] && [ -f "$OUT/classes/.aar-classes" ] && [ -f "$OUT/test-classes/.aar-classes" ] && [ -z "$(find "$OUT/aar-files" "$BASE/src/main/res" \
     $(ls -d "$BASE/src/main/assets" 2>/dev/null) "$BASE/src/main/AndroidManifest.xml" "$BASE/pom.xml" "$0" -newer "$STAMP" -print -quit)" ]; then
  echo "android-res: up to date"; exit 0
fi

rm -rf "$AARS" "$GEN"; mkdir -p "$AARS" "$GEN" "$OUT/classes" "$OUT/test-classes" "$(dirname "$APK")"

unpack() { # $1 = aar file, $2 = where its classes go
  local name; name=$(basename "$1" .aar)
  mkdir -p "$AARS/$name"; (cd "$AARS/$name" && unzip -qo "$1")
  if [ -f "$AARS/$name/classes.jar" ]; then (cd "$2" && unzip -qo "$AARS/$name/classes.jar"); fi
  for j in "$AARS/$name"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && unzip -qo "$j"); done
  return 0
}
for f in "$OUT"/aar-files/main/*.aar; do unpack "$f" "$OUT/classes"; done
for f in "$OUT"/aar-files/test/*.aar; do   # test-only AARs (androidx.test:monitor, ...)
  [ -f "$OUT/aar-files/main/$(basename "$f")" ] || unpack "$f" "$OUT/test-classes"
done
touch "$OUT/classes/.aar-classes" "$OUT/test-classes/.aar-classes"

S_ARGS=(); PKGS=(); A_ARGS=()
[ -d "$BASE/src/main/assets" ] && A_ARGS+=(-A "$BASE/src/main/assets")
for f in "$OUT"/aar-files/main/*.aar; do
  d=$AARS/$(basename "$f" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 knows <item type="id" name=".."/> but not the short <id name=".."/>
    # and refuses a format= on an android: attr inside a declare-styleable.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    # aapt 1 wants @+id/ on the first (forward) use of an id; aapt2 does not care
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    S_ARGS+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && A_ARGS+=(-A "$d/assets")
  # one R class per library package that has symbols (library code reads e.g. androidx.appcompat.R)
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${S_ARGS[@]}" \
  "${A_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$APK"
# aapt copies every styleable's javadoc into each R.java (~2 MB per package): drop the /** ... */ blocks
for r in $(find "$GEN" -name R.java); do
  awk '/^[[:space:]]*\/\*/{c=1} !c && NF{print} /\*\//{c=0}' "$r" > "$r.tmp" && mv "$r.tmp" "$r"
done
touch "$STAMP"
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, apk $(du -k "$APK" | cut -f1) KiB"
