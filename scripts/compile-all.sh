#!/usr/bin/env bash
# Compiles every file under src/main/java (not only the pom's list) and prints the errors per file.
# Full javac output: target/compile-all.log. Usage: bash scripts/compile-all.sh [-q]   (-q: the per-file counts only)
set -uo pipefail
cd "$(dirname "$0")/.."
mvn -B -q generate-sources >/dev/null || { echo "mvn generate-sources failed"; exit 1; }
rm -rf target/all-classes && mkdir -p target/all-classes
find src/main/java target/generated-sources/r -name '*.java' > target/all-sources.txt
javac -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -proc:none -d target/all-classes \
  -cp "target/classes:$(cat target/classpath.txt)" @target/all-sources.txt > target/compile-all.log 2>&1
status=$?
grep -oE '^src/main/java/[^:]+\.java:[0-9]+: error' target/compile-all.log | cut -d: -f1 | sort | uniq -c | sort -rn > target/compile-all-files.txt
echo "files with errors: $(wc -l < target/compile-all-files.txt); errors: $(grep -c ': error:' target/compile-all.log)"
if [ "${1:-}" = "-q" ]; then cat target/compile-all-files.txt; else grep -A2 ': error:' target/compile-all.log; fi
exit $status
