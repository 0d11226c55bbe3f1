#!/usr/bin/env python3
"""Compiles src/main/java (less build-excludes.txt) + stubs/sdk + generated R as the build does (kotlinc, then javac),
and adds every file that fails to build-excludes.txt, until the rest compiles. Run after `mvn generate-sources`
(it needs target/classpath.txt, target/aar-classes, target/kotlin-plugins and the R sources).
Usage: tools/fill-excludes.py [--once]   (--once: one round, report only; nothing added)"""
import os, re, subprocess, sys, glob, time
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
ROOT = os.getcwd()
SRC = "src/main/java"
once = "--once" in sys.argv
def read_ex():
    return set(l.strip() for l in open("build-excludes.txt") if l.strip())
def write_ex(s):
    open("build-excludes.txt", "w").write("".join(x + "\n" for x in sorted(s)))
def sources(ex):
    out = []
    for d, _, fs in os.walk(SRC):
        for f in fs:
            if f.endswith((".kt", ".java")):
                rel = os.path.relpath(os.path.join(d, f), SRC)
                if rel in ex or any(rel.startswith(e.rstrip("/") + "/") for e in ex if not e.endswith((".kt", ".java"))):
                    continue
                out.append(os.path.join(ROOT, SRC, rel))
    for d, _, fs in os.walk("stubs/sdk"):
        out += [os.path.join(ROOT, d, f) for f in fs if f.endswith((".kt", ".java"))
                and os.path.relpath(os.path.join(d, f), "stubs/sdk") not in ex]
    return sorted(out)
m2 = os.path.expanduser("~/.m2/repository/org/jetbrains")
kcp = ":".join(glob.glob(f"{m2}/kotlin/kotlin-compiler-embeddable/1.7.22/*.jar") + glob.glob(f"{m2}/kotlin/kotlin-stdlib/1.7.22/*.jar")
               + glob.glob(f"{m2}/kotlin/kotlin-script-runtime/1.7.22/*.jar") + glob.glob(f"{m2}/kotlin/kotlin-reflect/1.7.22/*.jar")
               + glob.glob(f"{m2}/kotlin/kotlin-daemon-embeddable/1.7.22/*.jar") + glob.glob(f"{m2}/intellij/deps/trove4j/*/*.jar")[:1] + glob.glob(f"{m2}/annotations/13.0/*.jar"))
cp = open("target/classpath.txt").read().strip() + ":target/aar-classes"
R = "target/generated-sources/r"
ERR = re.compile(r"^(?:e: )?(?:file://)?([^:\s]+\.(?:kt|java)):\d+(?::\d+)?:? (?:error: )?(.*)$")
def errs(log, kotlin):
    files = {}
    for line in log.splitlines():
        if ": error:" not in line and not line.startswith("e: "):
            continue
        m = ERR.match(line)
        if m and os.path.abspath(m.group(1)).startswith(os.path.join(ROOT, SRC)):
            files.setdefault(os.path.relpath(os.path.abspath(m.group(1)), os.path.join(ROOT, SRC)), []).append(m.group(2))
        elif m and "stubs/sdk" in m.group(1):
            files.setdefault(os.path.relpath(os.path.abspath(m.group(1)), os.path.join(ROOT, "stubs/sdk")), []).append(m.group(2))
    # "supertypes of the following classes cannot be resolved": the class's own file goes out
    for m in re.finditer(r"^\s+class ([\w.]+), unresolved supertypes", log, re.M):
        parts = m.group(1).split(".")
        for i in range(len(parts), 0, -1):
            base = os.path.join(SRC, *parts[:i])
            for ext in (".kt", ".java"):
                if os.path.exists(base + ext):
                    files.setdefault(os.path.relpath(base + ext, SRC), []).append("unresolved supertypes")
                    break
            else:
                continue
            break
        else:
            d = os.path.join(SRC, *parts[:-2]) if len(parts) > 2 else SRC
            for f in os.listdir(os.path.join(SRC, *parts[:-1])) if os.path.isdir(os.path.join(SRC, *parts[:-1])) else []:
                p = os.path.join(SRC, *parts[:-1], f)
                if f.endswith(".kt") and re.search(r"\bclass " + parts[-1] + r"\b", open(p, errors="replace").read()):
                    files.setdefault(os.path.relpath(p, SRC), []).append("unresolved supertypes")
    return files
def kotlinc(srcs):
    os.makedirs("target/fill", exist_ok=True)
    open("target/fill/kargs.txt", "w").write("\n".join(srcs + [os.path.join(ROOT, R)]) + "\n")
    subprocess.run("rm -rf target/fill/kotlin", shell=True)
    cmd = ["java", "-Xmx8g", "-Xss8m", "-cp", kcp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib", "-no-reflect", "-nowarn",
           "-jvm-target", "17", "-language-version", "1.8", "-opt-in=kotlin.ExperimentalStdlibApi", "-Xskip-metadata-version-check",
           "-Xnullability-annotations=@android.annotation:warn", "-classpath", cp, "-d", "target/fill/kotlin",
           "-Xplugin=target/kotlin-plugins/kotlin-parcelize-compiler.jar,target/kotlin-plugins/kotlin-android-extensions.jar",
           "-P", "plugin:org.jetbrains.kotlin.android:features=views", "-P", "plugin:org.jetbrains.kotlin.android:defaultCacheImplementation=hashMap",
           "-P", "plugin:org.jetbrains.kotlin.android:package=com.zalmelix.android",
           "-P", f"plugin:org.jetbrains.kotlin.android:variant=main;{ROOT}/src/main/res", "@target/fill/kargs.txt"]
    p = subprocess.run(cmd, capture_output=True, text=True)
    open("target/fill/kotlin.log", "w").write(p.stdout + p.stderr)
    return p.returncode, p.stdout + p.stderr
def javac(srcs):
    js = [s for s in srcs if s.endswith(".java")] + glob.glob(f"{R}/**/*.java", recursive=True)
    open("target/fill/jargs.txt", "w").write("\n".join(js) + "\n")
    subprocess.run("rm -rf target/fill/classes; mkdir -p target/fill/classes", shell=True)
    p = subprocess.run(["javac", "-J-Xmx6g", "-nowarn", "-proc:none", "-Xmaxerrs", "100000", "-encoding", "UTF-8", "--release", "17",
                        "-d", "target/fill/classes", "-cp", "target/fill/kotlin:" + cp, "@target/fill/jargs.txt"], capture_output=True, text=True)
    open("target/fill/javac.log", "w").write(p.stdout + p.stderr)
    return p.returncode, p.stdout + p.stderr
STUBBAD = set()  # stand-ins that fail are left out of this run only (they are fixed in stubs/, not excluded)
rnd = 0
while True:
    rnd += 1
    ex = read_ex(); srcs = [s for s in sources(ex) if s not in STUBBAD]
    if os.environ.get("REGEN_R"):
        subprocess.run(["tools/aapt-r.sh", R], capture_output=True)
    t = time.time(); rc, log = kotlinc(srcs)
    bad = errs(log, True)
    print(f"round {rnd}: kotlinc rc={rc} over {len(srcs)} files, {len(bad)} failing, {time.time()-t:.0f}s", flush=True)
    if rc != 0 and not bad and STUBBAD - set(x for x in STUBBAD if x not in srcs):
        continue
    if rc != 0 and not bad:
        print(log[-3000:]); sys.exit(1)
    if not bad:
        # javac alone until the Java side is clean (cheap), then Kotlin again if anything went out
        jbad = {}
        while True:
            t = time.time(); rc, log = javac(srcs)
            b = errs(log, False)
            print(f"round {rnd}: javac rc={rc}, {len(b)} failing, {time.time()-t:.0f}s", flush=True)
            if rc != 0 and not b:
                print(log[-3000:]); sys.exit(1)
            if not b or once:
                break
            jbad.update(b)
            key = lambda x: os.path.relpath(x, os.path.join(ROOT, SRC if x.startswith(os.path.join(ROOT, SRC)) else "stubs/sdk"))
            srcs = [x for x in srcs if key(x) not in b]
        bad = jbad or b
        if not bad:
            print("all compile"); break
    if once:
        for f in sorted(bad): print(f, bad[f][:2])
        break
    write_ex(ex | set(bad))
    # files that import a class declared only in excluded files fail next round anyway: take them out now
    subprocess.run([sys.executable, "tools/import-closure.py"])
