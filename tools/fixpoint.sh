#!/usr/bin/env bash
# Developer tool: leaves out of the build (the pom's left-out list) every source file that does not
# compile, repeating until the rest compiles. Start from an empty list with --all.
set -u
cd "$(dirname "$0")/.."
[ "${1:-}" = --all ] && : | python3 tools/left-out.py set
for i in $(seq 1 40); do
  if mvn -q -o compile > target/fixpoint.log 2>&1; then echo "compiles; $(python3 tools/left-out.py get | wc -l) files left out"; exit 0; fi
  new=$(grep -oE "(file://)?$PWD/target/app-src/[^:]+\.(kt|java)" target/fixpoint.log | sed -E "s#(file://)?$PWD/target/app-src/##" | sort -u)
  if [ -z "$new" ]; then grep ERROR target/fixpoint.log | head -20; exit 1; fi
  echo "round $i: $(echo "$new" | wc -l) more left out"
  { python3 tools/left-out.py get; echo "$new"; } | python3 tools/left-out.py set
done
