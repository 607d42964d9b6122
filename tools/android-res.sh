#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to TARGET/aar: each classes.jar goes into
# TARGET/classes (compile and test class path), each res/ folder goes to aapt, which generates R for
# the app's packages into TARGET/generated-sources/r and writes TARGET/resources.ap_ for Robolectric.
# Usage: tools/android-res.sh TARGET [R_OUT_DIR] [AP_FILE]
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
ROUT=${2:-$T/generated-sources/r}
AP=${3:-$T/resources.ap_}
FW=/usr/share/android-framework-res/framework-res.apk
# packages whose R the code imports and that have no R.java of their own in src/main/java
APP_PACKAGES=$(grep -rhoE '^import ([a-z_][a-z0-9_]*\.)+R;' src/main/java stubs 2>/dev/null | sed -E 's/^import (.*)\.R;/\1/' | sort -u)
OWN_R=$(find src/main/java -name R.java | sed -E 's|^src/main/java/||; s|/R\.java$||; s|/|.|g' | sort -u)
MANIFEST_PKG=$(sed -nE 's/.*package="([^"]+)".*/\1/p' src/main/AndroidManifest.xml | head -1)

mkdir -p "$T/aar-x" "$T/classes" "$ROUT"
RES_ARGS=(-S src/main/res)
LIB_PKGS=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$T/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    touch "$d"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    LIB_PKGS+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=()
for p in $APP_PACKAGES "${LIB_PKGS[@]}"; do
  [ "$p" = "$MANIFEST_PKG" ] && continue
  grep -qxF "$p" <<<"$OWN_R" && continue
  EXTRA+=("$p")
done
EXTRA_LIST=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$ROUT" -M src/main/AndroidManifest.xml \
  "${RES_ARGS[@]}" -I "$FW" ${EXTRA_LIST:+--extra-packages "$EXTRA_LIST"} -F "$AP"
# the first commit's own R.java files stay; drop generated copies of them
for p in $OWN_R; do rm -f "$ROUT/${p//.//}/R.java"; done
