#!/usr/bin/env bash
# The full-compile report: compiles every file of src/main/java and stubs/java, the excludes dropped,
# and prints the errors left, by file, without failing. An argument keeps only the files whose path holds it.
cd "$(dirname "$0")/.." || exit 0
mvn -B -q -Preport -Dbuild.dir="${REPORT_DIR:-target-report}" compile 2>&1 | awk -v root="$(pwd)/" -v only="${1:-}" '
    /^\[ERROR\] \/.*\.java:\[/ { sub(/^\[ERROR\] /, ""); sub(root, ""); split($0, p, ":\\["); cur = p[1];
        if (only != "" && index(cur, only) == 0) { cur = ""; next } if (!(cur in n)) order[++k] = cur; n[cur]++;
        text[cur] = text[cur] "  [" substr($0, length(p[1]) + 3) "\n"; next }
    /^\[/ { if ($0 ~ /BUILD FAILURE|aapt|Ant/ && $0 !~ /Help|re-run|full stack/) print; cur = ""; next }
    cur != "" { text[cur] = text[cur] "    " $0 "\n" }
    END { for (i = 1; i <= k; i++) printf "== %s (%d)\n%s", order[i], n[order[i]], text[order[i]]; print k + 0 " files with errors" }'
exit 0
