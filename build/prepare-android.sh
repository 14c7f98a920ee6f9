#!/usr/bin/env bash
# Android build step that Maven itself can't do; run by the pom (maven-antrun-plugin, phase process-sources).
#
#  1. unpacks every AAR that maven-dependency-plugin copied (main: target/aar/main-aars, test: target/aar/test-aars)
#     into one directory per AAR (target/aar/main/<name>/, target/aar/test/<name>/); the pom then merges their
#     classes.jar + libs/*.jar into target/aar/aar-classes.jar (main) and target/aar/test-classes (test-only)
#  2. links the app's res with every main AAR's res using Debian's aapt (aapt1), producing
#       - R.java for the manifest package, for every package in EXTRA_PACKAGES and for every AAR
#         package that has symbols (non-empty R.txt)      -> GEN_DIR
#       - the resource APK that Robolectric loads (resources.arsc, compiled XML, binary manifest, and the
#         assets of the assets/ folder beside the manifest) -> OUT_APK
#       - R.txt of the whole app (next to OUT_APK)
#
# Needs: apt-get install aapt android-framework-res ; unzip (or the JDK's jar as fallback)
set -euo pipefail

usage() {
  echo "usage: $0 BUILD_DIR MANIFEST APP_RES_DIR GEN_DIR OUT_APK EXTRA_PACKAGES FRAMEWORK_RES_APK [RES_SKIP]" >&2
  echo "  EXTRA_PACKAGES: the app's R packages besides the manifest package, colon separated" >&2
  echo "  RES_SKIP: colon separated prefixes of AAR names (groupId.artifactId-version) whose res are not linked" >&2
  exit 2
}
[ $# -eq 7 ] || [ $# -eq 8 ] || usage
BUILD_DIR=$1 MANIFEST=$2 APP_RES=$3 GEN_DIR=$4 OUT_APK=$5 EXTRA_PACKAGES=$6 FRAMEWORK=$7 RES_SKIP=${8:-}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

extract() { # extract ARCHIVE DEST_DIR [PATTERNS...]
  local archive=$1 dest=$2; shift 2
  mkdir -p "$dest"
  if command -v unzip >/dev/null; then
    unzip -o -qq "$archive" "$@" -d "$dest" 2>/dev/null || [ $? -eq 11 ]   # 11: no file matched the patterns
  else
    # the JDK's jar takes no wildcards: extract everything
    (cd "$dest" && jar xf "$(readlink -f "$archive")")
  fi
}

pkg_of() { # package attribute of an AndroidManifest.xml
  tr '\n' ' ' <"$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'
}

# ---- 1: unpack AARs ----
unpack_all() { # unpack_all AAR_FILES_DIR UNPACK_DIR
  local files=$1 unpack=$2 aar
  rm -rf "$unpack"
  mkdir -p "$unpack"
  [ -d "$files" ] || return 0
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    extract "$aar" "$unpack/$(basename "$aar" .aar)" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt'
  done
}
unpack_all "$BUILD_DIR/aar/main-aars" "$BUILD_DIR/aar/main"
unpack_all "$BUILD_DIR/aar/test-aars" "$BUILD_DIR/aar/test"

# ---- 2: aapt ----
skipped() { # is AAR directory name $1 in RES_SKIP?
  local p
  IFS=: read -r -a _skip <<<"$RES_SKIP"
  for p in "${_skip[@]}"; do [ -n "$p" ] && [[ $1 == "$p"* ]] && return 0; done
  return 1
}
# AARs are compiled by aapt2, which accepts some value syntax that aapt1 rejects: rewrite it
aapt1_compat() { # aapt1_compat RES_DIR
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}
res_args=(-S "$APP_RES")
pkgs=()
[ -n "$EXTRA_PACKAGES" ] && IFS=: read -r -a pkgs <<<"$EXTRA_PACKAGES"
n_res=0
for dir in $(ls -d "$BUILD_DIR"/aar/main/*/ 2>/dev/null | sort); do
  dir=${dir%/}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(pkg_of "$dir/AndroidManifest.xml")
  [ -n "$pkg" ] || { echo "no package in $dir/AndroidManifest.xml" >&2; exit 1; }
  if skipped "$(basename "$dir")"; then
    echo "res not linked (RES_SKIP): $(basename "$dir")"
  elif [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt1_compat "$dir/res"
    res_args+=(-S "$dir/res")
    n_res=$((n_res + 1))
  fi
  # an AAR whose R.txt lists symbols has classes that use <its package>.R
  if [ -s "$dir/R.txt" ]; then pkgs+=("$pkg"); fi
done

# aapt1 resolves @id/x only if x is already known when the referencing XML is compiled (aapt2 allows
# forward references, e.g. ConstraintLayout constraints to a view declared further down): declare every
# @+id/x of the app and of the AARs up front in a generated values file.
IDS_RES="$BUILD_DIR/android/ids-res"
rm -rf "$IDS_RES"
mkdir -p "$IDS_RES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[$i]}" || true
  done | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} >"$IDS_RES/values/ids.xml"
res_args+=(-S "$IDS_RES")

# the app's assets (src/main/assets next to the manifest) go into the resource APK too
assets_args=()
[ -d "$(dirname "$MANIFEST")/assets" ] && assets_args=(-A "$(dirname "$MANIFEST")/assets")

manifest_pkg=$(pkg_of "$MANIFEST")
extra=$(printf '%s\n' "${pkgs[@]}" | { grep -v -x -F "$manifest_pkg" || true; } | sort -u | paste -sd: -)

rm -rf "$GEN_DIR"
mkdir -p "$GEN_DIR" "$(dirname "$OUT_APK")"
echo "aapt: app res + $n_res AAR res dirs; R.java for $manifest_pkg + $(tr ':' '\n' <<<"$extra" | grep -c .) extra packages"
aapt package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  "${assets_args[@]}" \
  -J "$GEN_DIR" \
  --extra-packages "$extra" \
  --output-text-symbols "$(dirname "$OUT_APK")" \
  -F "$OUT_APK"
