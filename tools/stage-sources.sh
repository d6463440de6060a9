#!/usr/bin/env bash
# Stages the sources that are in the build: src/main/java and stubs/ (the stand-ins for outside code), less
# every path listed in build-excludes.txt (files that do not compile yet).
# kotlin-maven-plugin has no excludes, so both kotlinc and javac compile the staged tree.
# Usage: stage-sources.sh <basedir> <staged-dir>
set -euo pipefail
BASE=$1; OUT=$2
rm -rf "$OUT"; mkdir -p "$OUT"
EXCLUDES=$(mktemp)
grep -vE '^[[:space:]]*(#|$)' "$BASE/build-excludes.txt" | sed 's/[[:space:]]*$//' | sort -u > "$EXCLUDES" || true
for root in src/main/java stubs; do
  [ -d "$BASE/$root" ] || continue
  (cd "$BASE/$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | sort | comm -23 - "$EXCLUDES" |
  while read -r f; do
    mkdir -p "$OUT/$(dirname "$f")"; ln -s "$BASE/$root/$f" "$OUT/$f"
  done
done
rm -f "$EXCLUDES"
echo "stage-sources: $(find "$OUT" -type l | wc -l) files staged"
