#!/usr/bin/env bash
# Takes paths (relative to src/main/java, or folders: every file under it) out of build-excludes.txt, under a lock.
# Usage: tools/unexclude.sh PATH...   (tools/unexclude.sh -a PATH... adds them instead)
cd "$(dirname "$0")/.."
add=""; [ "${1:-}" = "-a" ] && { add=1; shift; }
exec 9>/tmp/build-excludes.lock; flock 9
python3 - "$add" "$@" <<'PY'
import sys
add, paths = sys.argv[1], [p.strip("/") for p in sys.argv[2:]]
lines = [l.rstrip("\n") for l in open("build-excludes.txt") if l.strip()]
if add:
    s = set(lines); lines += [p for p in paths if p not in s]
else:
    lines = [l for l in lines if not any(l == p or l.startswith(p + "/") for p in paths)]
open("build-excludes.txt", "w").write("".join(l + "\n" for l in sorted(set(lines))))
PY
