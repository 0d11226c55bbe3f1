#!/usr/bin/env python3
"""Groups kotlinc/javac error lines of a build log by file (and by package with --packages).
Usage: errors-by-file.py LOG [--packages] [--files-only]"""
import re, sys, collections
log = sys.argv[1]
pk = "--packages" in sys.argv
only = "--files-only" in sys.argv
pat = [re.compile(r"^(?:\[\w+\]\s*)?(?:e: )?(?:file://)?([^:\s]+\.(?:kt|java)):(\d+)(?::\d+)?:? (?:error: )?(.*)$"),
       re.compile(r"^\s*\[javac\] (/[^:]+\.java):(\d+): error: (.*)$")]
errs = collections.defaultdict(list)
for line in open(log, errors="replace"):
    line = line.rstrip("\n")
    if "warning:" in line or line.startswith("w: "):
        continue
    for p in pat:
        m = p.match(line)
        if m:
            errs[m.group(1)].append(f"{m.group(2)}: {m.group(3)}")
            break
def rel(f):
    i = f.find("/src/main/java/")
    return f[i + len("/src/main/java/"):] if i >= 0 else f
if only:
    for f in sorted(errs): print(rel(f))
    sys.exit(0)
if pk:
    c = collections.Counter()
    for f, e in errs.items(): c[rel(f).rsplit("/", 1)[0]] += len(e)
    for p, n in c.most_common(): print(f"{n:6d} {p}")
else:
    for f in sorted(errs):
        print(f"== {rel(f)} ({len(errs[f])})")
        for e in errs[f][:8]: print("   " + e)
print(f"{sum(len(e) for e in errs.values())} errors in {len(errs)} files")
