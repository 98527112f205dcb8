#!/usr/bin/env bash
# Compiles every file under src/main/java and stubs/ (not only the pom's list) and prints the errors per file.
# Usage: bash scripts/compile-all.sh [-q]   (-q: the per-file error counts only)
# The full javac output goes to target/compile-all.log, or to $LOG where set.
set -uo pipefail
cd "$(dirname "$0")/.."
LOG=${LOG:-target/compile-all.log}
if [ ! -f target/classpath.txt ] || [ ! -d target/generated-sources/r ]; then
  mvn -B -q generate-sources >/dev/null || { echo "mvn generate-sources failed"; exit 1; }
fi
out=$(mktemp -d)
trap 'rm -rf "$out"' EXIT
find src/main/java target/generated-sources/r $(ls -d stubs/*/java 2>/dev/null) -name '*.java' > "$out/sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -proc:none -d "$out" \
  -cp "target/classes:$(cat target/classpath.txt)" @"$out/sources.txt" > "$LOG" 2>&1
status=$?
grep -oE '^(src/main/java|stubs)/[^:]+\.java:[0-9]+: error' "$LOG" | cut -d: -f1 | sort | uniq -c | sort -rn > "$out/files.txt"
echo "files with errors: $(wc -l < "$out/files.txt"); errors: $(grep -c ': error:' "$LOG")"
if [ "${1:-}" = "-q" ]; then cat "$out/files.txt"; else grep -A2 ': error:' "$LOG"; fi
exit $status
