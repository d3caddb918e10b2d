#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars: their classes.jar into
# target/classes (test-only AARs into target/test-aar-classes), then runs Debian's aapt over res/
# and every AAR's res to make target/resources.ap_ and the R classes in target/generated-sources/r.
set -euo pipefail
framework="$1"
t="${2:-target}"
cd "$(dirname "$0")/.."
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-aar-classes" "$t/generated-sources/r"
resdirs=()
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  dest="$t/classes"
  case "$name" in monitor-*) dest="$t/test-aar-classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M AndroidManifest.xml -S res "${resdirs[@]}" \
  --extra-packages "$extra" -I "$framework" \
  -F "$t/resources.ap_" -J "$t/generated-sources/r"
