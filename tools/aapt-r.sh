#!/usr/bin/env bash
# Regenerates the R sources from the current src/main/res (plus the AAR res the last full build prepared in
# target/res-work/1-*), into OUT_DIR, for a partial compile. Usage: tools/aapt-r.sh OUT_DIR
set -eu
cd "$(dirname "$0")/.."
out=$1; mkdir -p "$out"
work=$(mktemp -d); cp -r src/main/res "$work/0-app"
find "$work/0-app" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
pk=$(grep -o '<android.extra.app.packages>[^<]*' pom.xml | sed 's/.*>//')
libs=$(for m in target/aars/*/R.txt; do [ -s "$m" ] && grep -o 'package="[^"]*"' "$(dirname "$m")/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/'; done | tr '\n' ':')
args=""; for d in target/res-work/1-*; do args="$args -S $d"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S "$work/0-app" $args -J "$out" --extra-packages "$libs$pk"
rm -rf "$work"
