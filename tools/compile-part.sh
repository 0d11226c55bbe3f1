#!/usr/bin/env bash
# Compiles some sources (files or folders, .kt and .java) against the last full build (target/classes,
# its R sources and the dependency class path), into their own folder, without touching target/.
# Usage: tools/compile-part.sh OUT_DIR PATH... ; errors grouped by file: tools/errors-by-file.py OUT_DIR/log.txt
# Run `mvn -q compile` (or `tools/fill-excludes.sh`) once first so target/classpath.txt and target/classes exist.
set -u
cd "$(dirname "$0")/.."
out=$1; shift
rm -rf "$out"; mkdir -p "$out/kotlin" "$out/classes"
find "$@" \( -name '*.kt' -o -name '*.java' \) | grep -v '\.[0-9]\+\.\(kt\|java\)$' > "$out/sources.txt"
# R: regenerate from the current res when aapt is at hand (resources may have changed since the build)
rdir=target/generated-sources/r
if [ -n "${REGEN_R:-}" ]; then rdir="$out/r"; mkdir -p "$rdir"; tools/aapt-r.sh "$rdir" >> "$out/log.txt" 2>&1; fi
cp=target/classes:$(cat target/classpath.txt):target/aar-classes
kc=$(ls ~/.m2/repository/org/jetbrains/kotlin/kotlin-compiler-embeddable/1.7.22/*.jar)
kcp="$kc:$(ls ~/.m2/repository/org/jetbrains/kotlin/kotlin-stdlib/1.7.22/*.jar):$(ls ~/.m2/repository/org/jetbrains/kotlin/kotlin-script-runtime/1.7.22/*.jar 2>/dev/null):$(ls ~/.m2/repository/org/jetbrains/kotlin/kotlin-reflect/1.7.22/*.jar 2>/dev/null):$(ls ~/.m2/repository/org/jetbrains/kotlin/kotlin-daemon-embeddable/1.7.22/*.jar):$(ls ~/.m2/repository/org/jetbrains/intellij/deps/trove4j/*/*.jar | head -1):$(ls ~/.m2/repository/org/jetbrains/annotations/13.0/*.jar)"
kts=$(grep -c '\.kt$' "$out/sources.txt")
if [ "$kts" -gt 0 ]; then
  { while read f; do case "$f" in *.java) c=target/classes/$(echo "$f" | sed -E 's#^(src/main/java|stubs/sdk)/##; s#\.java$#.class#'); [ -f "$c" ] && [ -n "${LOOP_BINARY_JAVA:-}" ] && continue;; esac; echo "$f"; done < "$out/sources.txt"; echo "$rdir"; } > "$out/kargs.txt"
  java -Xmx4g -Xss8m -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -nowarn -jvm-target 17 \
    -language-version 1.8 -opt-in=kotlin.ExperimentalStdlibApi -Xskip-metadata-version-check -Xfriend-paths=$PWD/target/classes \
    -Xnullability-annotations=@android.annotation:warn -classpath "$cp" -d "$out/kotlin" \
    -Xplugin=target/kotlin-plugins/kotlin-parcelize-compiler.jar,target/kotlin-plugins/kotlin-android-extensions.jar \
    -P plugin:org.jetbrains.kotlin.android:features=views -P plugin:org.jetbrains.kotlin.android:defaultCacheImplementation=hashMap \
    -P plugin:org.jetbrains.kotlin.android:package=com.zalmelix.android \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    "@$out/kargs.txt" >> "$out/log.txt" 2>&1 || { echo "kotlinc failed: $out/log.txt"; }
fi
grep '\.java$' "$out/sources.txt" > "$out/javas.txt"
if [ -s "$out/javas.txt" ]; then
  extra=""; [ "$rdir" != target/generated-sources/r ] && extra=$(find "$rdir" -name '*.java' | tr '\n' ' ')
  javac -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 --release 17 -d "$out/classes" -cp "$out/kotlin:$cp" \
    @"$out/javas.txt" $extra >> "$out/log.txt" 2>&1 || echo "javac failed: $out/log.txt"
fi
python3 tools/errors-by-file.py "$out/log.txt" | tail -40
