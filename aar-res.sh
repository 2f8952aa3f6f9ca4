#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) from the project dir; $1 = ${project.build.directory}.
# maven-dependency-plugin has copied every AAR of the dependency graph to $1/aar/<scope>/<name>.aar.
set -euo pipefail
t=$1; args=(-S src/main/res); pkgs=()
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
for a in "$t"/aar/*/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; x "$a" "$d"
  case $a in */aar/test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  mkdir -p "$out"
  # Maven never puts an AAR on a class path: its classes.jar goes in as plain classes.
  if [ -f "$d/classes.jar" ]; then x "$d/classes.jar" "$out"; fi
  [ "$out" = "$t/classes" ] || continue
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    # Debian's aapt (v1) rejects aapt2's <id name="x"/> shorthand.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    args+=(-S "$d/res")
  fi
done
if [ -d src/main/assets ]; then args+=(-A src/main/assets); fi
mkdir -p "$t/generated-sources/r" "$t/aapt"
# App resources first (they win), library res merged as overlays; one R class per library package.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
  -J "$t/generated-sources/r" -F "$t/aapt/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
