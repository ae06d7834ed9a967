#!/usr/bin/env bash
# Called by maven-antrun-plugin (generate-sources).
# 1. explodes every $AAR_FILES/<scope>/*.aar into $AAR_DIR/<scope>/<name>/
# 2. compiles app + Capacitor + every AAR's res with Debian's aapt (v1) into
#   $GEN_DIR/**/R.java  (app package + one R per library package, same ids)
#   $OUT_APK            (binary resources.arsc + compiled xml + manifest; read by Robolectric)
set -euo pipefail
shopt -s nullglob
: "${AAR_FILES:?}" "${AAR_DIR:?}" "${GEN_DIR:?}" "${OUT_APK:?}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=${MANIFEST:-src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-src/main/res}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

for f in "$AAR_FILES"/*/*.aar; do
  scope=$(basename "$(dirname "$f")")
  d="$AAR_DIR/$scope/$(basename "$f" .aar)"
  if [ ! -f "$d/.exploded" ] || [ "$f" -nt "$d/.exploded" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    touch "$d/.exploded"
  fi
done

res_args=(-S "$APP_RES")
IFS=: read -ra extra_res <<< "${EXTRA_RES:-}"
for d in "${extra_res[@]}"; do
  if [ -d "$d" ]; then res_args+=(-S "$d"); fi
done

pkgs=()
IFS=: read -ra extra_pkgs <<< "${EXTRA_PKGS:-}"
for p in "${extra_pkgs[@]}"; do pkgs+=("$p"); done

for aar in "$AAR_DIR"/*/*/; do
  aar=${aar%/}
  if [ -d "$aar/res" ]; then
    # aapt v1 compatibility fixes, applied to our exploded copy only (idempotent):
    #  - Debian's framework-res.apk is API 29 and has no android:lStar (API 31, used by androidx.core >= 1.7).
    #    Re-declare it as a local attr named "android_lStar" so aapt still emits the field
    #    R.styleable.ColorStateListItem_android_lStar that androidx.core's bytecode reads
    #    (deleting the line gives NoSuchFieldError in ColorStateListInflaterCompat); drop android:lStar="..." uses.
    #  - aapt2-era <id name="x"/> shorthand -> <item type="id" name="x"/>
    { grep -rlE 'android:lStar|<id name=' "$aar/res" || true; } | xargs -r sed -i \
        -e 's/<attr name="android:lStar"[[:space:]]*\/>/<attr name="android_lStar" format="float"\/>/g' \
        -e 's/ android:lStar="[^"]*"//g' \
        -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g'
    res_args+=(-S "$aar/res")
  fi
  if [ -s "$aar/R.txt" ] && [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# merge the asset folders (app + Capacitor's native-bridge.js) into one, for aapt's single -A
if [ -n "${ASSET_DIRS:-}" ]; then
  rm -rf "$ASSETS"; mkdir -p "$ASSETS"
  IFS=: read -ra asset_dirs <<< "$ASSET_DIRS"
  for d in "${asset_dirs[@]}"; do
    if [ -d "$d" ]; then cp -r "$d"/. "$ASSETS"/; fi
  done
fi
asset_args=()
if [ -n "${ASSETS:-}" ] && [ -d "$ASSETS" ]; then asset_args=(-A "$ASSETS"); fi

rm -rf "$GEN_DIR"; mkdir -p "$GEN_DIR" "$(dirname "$OUT_APK")"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN_DIR" -F "$OUT_APK"
