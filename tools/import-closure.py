#!/usr/bin/env python3
"""Adds to build-excludes.txt every included file that imports a class/function declared only in excluded files
(transitively). Run from the project root. Prints how many were added."""
import os, re, collections
SRC = "src/main/java"
ex = set(l.strip() for l in open("build-excludes.txt") if l.strip())
decl = collections.defaultdict(set)   # fqn -> files (rel, with root tag)
imports = {}
DECL = re.compile(r"^(?:(?:public|internal|private|protected|open|abstract|final|sealed|data|enum|inline|value|annotation|inner|static|@\w+(?:\([^)]*\))?)\s+)*(?:class|object|interface|typealias|fun(?:\s*<[^>]*>)?\s*(?:[\w.<>?, ]+\.)?|val|var|const\s+val|enum\s+class|@interface)\s+`?(\w+)", re.M)
def scan(root, tag):
    for d, _, fs in os.walk(root):
        for f in fs:
            if not f.endswith((".kt", ".java")): continue
            p = os.path.join(d, f); rel = os.path.relpath(p, root)
            src = open(p, errors="replace").read()
            m = re.search(r"^\s*package\s+([\w.]+)", src, re.M)
            pkg = m.group(1) if m else ""
            key = (tag, rel)
            names = set(DECL.findall(src)) | {f.rsplit(".", 1)[0]}
            for n in names: decl[pkg + "." + n].add(key)
            imports[key] = [i for i in re.findall(r"^\s*import\s+(?:static\s+)?([\w.]+)", src, re.M)]
scan(SRC, "src"); scan("stubs/sdk", "stub")
def excluded(key):
    tag, rel = key
    return rel in ex or any(rel.startswith(e.rstrip("/") + "/") for e in ex if e.endswith("/"))
def resolves_only_to_excluded(imp):
    n = imp
    while True:
        if n in decl:
            return all(excluded(k) for k in decl[n])
        if "." not in n: return False
        n = n.rsplit(".", 1)[0]
added = 0
while True:
    new = set()
    for key, imps in imports.items():
        if excluded(key) or key[0] != "src": continue
        if any(resolves_only_to_excluded(i) for i in imps):
            new.add(key[1])
    if not new: break
    ex |= new; added += len(new)
open("build-excludes.txt", "w").write("".join(x + "\n" for x in sorted(ex)))
print("import closure added", added)
