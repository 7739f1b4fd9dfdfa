#!/usr/bin/env bash
# Android resources for the Maven build (exec-maven-plugin, generate-sources), Debian's aapt2 only.
#  1. unpacks every AAR dependency (list + order from dependency:build-classpath) and puts its
#     classes.jar (+ libs/*.jar) into target/classes (test-scope AARs: target/test-classes);
#  2. `aapt2 compile` of each AAR's res/ (only patch: <attr name="android:lStar"/> lines removed)
#     and of src/main/res;
#  3. one `aapt2 link` against Debian's API-29 framework-res.apk -> resources.ap_, R.txt and
#     R.java for the app package + extra packages; R.java for every library package whose
#     classes read their own R (found by scanning classes.jar for "<package>/R$"), either
#       LIB_R=rtxt (default): only the symbols of the library's own R.txt, with the final ids
#                             from aapt2's R.txt (awk; ~1 MB of source for 25 packages), or
#       LIB_R=full:           aapt2 --extra-packages (every symbol; ~2 MB of source per package);
#  4. writes com/android/tools/test_config.properties for Robolectric.
# Usage: android-resources.sh BASEDIR BUILDDIR APP_PACKAGE EXTRA_PACKAGES(a:b:c) MIN_SDK TARGET_SDK [LIB_R]
# Env:   ANDROID_FRAMEWORK_RES  (default /usr/share/android-framework-res/framework-res.apk)
set -euo pipefail
BASE=$1 OUT=$2 PKG=$3 EXTRA=${4:-} MIN_SDK=${5:-21} TARGET_SDK=${6:-35} LIB_R=${7:-rtxt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
A=$OUT/android
GEN=$OUT/generated-sources/r
mkdir -p "$A/aar" "$A/flat" "$OUT/classes" "$OUT/test-classes/com/android/tools"

for tool in aapt2 unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: run tools/install-build-deps.sh" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "$FW not found: run tools/install-build-deps.sh" >&2; exit 1; }

read_list() { if [ -s "$1" ]; then tr ':' '\n' < "$1" | grep -v '^$' || true; fi; }

# --- 1./2. AARs: unpack, classes, aapt2 compile (cached while the AAR lists are unchanged) ------
STAMP=$A/aars.stamp
stamp=$(cat "$A/aars-main.txt" "$A/aars-test.txt" "$0" 2>/dev/null | cksum)
fresh=0
if [ ! -f "$STAMP" ] || [ "$(cat "$STAMP")" != "$stamp" ] || [ ! -f "$OUT/classes/.aar-classes" ]; then
  fresh=1; rm -f "$STAMP"; rm -rf "$A/aar" "$A/flat"; mkdir -p "$A/aar" "$A/flat"
fi

unpack() { # $1 = aar file, $2 = classes destination
  local aar=$1 dest=$2 d
  d=$A/aar/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$dest"; fi
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  fi
  # the one allowed patch: API-29 framework-res has no android:lStar (API 31) -> drop the lines
  if [ -d "$d/res" ] && grep -rlq 'android:lStar' "$d/res"; then
    grep -rl 'android:lStar' "$d/res" | xargs sed -i '/<attr name="android:lStar"\/>/d'
    echo "android-resources: $(basename "$d"): removed <attr name=\"android:lStar\"/> (not in API-29 framework-res)"
    if grep -rq 'android:lStar' "$d/res"; then
      echo "android:lStar still used in $d/res:" >&2; grep -rn 'android:lStar' "$d/res" >&2; exit 1
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$A/flat/$(basename "$d").zip"
  fi
}

lib_flats=()          # compiled library res, dependents first (= pom order)
declare -A lib_rtxt   # library package whose classes read its own R -> its AARs' R.txt files
while read -r aar; do
  name=$(basename "$aar" .aar); d=$A/aar/$name
  if [ $fresh = 1 ]; then unpack "$aar" "$OUT/classes"; fi
  [ -f "$A/flat/$name.zip" ] && lib_flats+=("$A/flat/$name.zip")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -f "$d/classes.jar" ] && { unzip -p "$d/classes.jar" '*.class' 2>/dev/null || true; } | grep -aqF "${p//.//}/R\$"; then
    # (an AAR without R.txt gets a full copy of the app R: "-" marks it)
    if [ -f "$d/R.txt" ]; then lib_rtxt[$p]="${lib_rtxt[$p]:-} $d/R.txt"; else lib_rtxt[$p]="${lib_rtxt[$p]:-} -"; fi
  fi
done < <(read_list "$A/aars-main.txt")

if [ $fresh = 1 ]; then
  while read -r aar; do unpack "$aar" "$OUT/test-classes"; done < <(read_list "$A/aars-test.txt")
  touch "$OUT/classes/.aar-classes"
  echo "$stamp" > "$STAMP"
fi

# --- 2. app resources ---------------------------------------------------------------------------
rm -f "$A/flat/app.zip"
if [ -d "$BASE/src/main/res" ]; then aapt2 compile --dir "$BASE/src/main/res" -o "$A/flat/app.zip"; fi

# build copy of the manifest (libraries' manifests are not merged: Robolectric does not need them)
MANIFEST=$A/AndroidManifest.xml
sed "s/\${applicationId}/$PKG/g" "$BASE/src/main/AndroidManifest.xml" > "$MANIFEST"
grep -q 'package="' "$MANIFEST" || sed -i "0,/<manifest\b/s//<manifest package=\"$PKG\"/" "$MANIFEST"
# the app's version: BuildConfig.java is its one source
BC=$BASE/src/main/java/${PKG//.//}/BuildConfig.java
sed -i "0,/<manifest\b/s//<manifest android:versionCode=\"$(sed -n 's/.*VERSION_CODE = \([0-9]*\);.*/\1/p' "$BC")\" android:versionName=\"$(sed -n 's/.*VERSION_NAME = "\(.*\)";.*/\1/p' "$BC")\"/" "$MANIFEST"

# --- 3. link ------------------------------------------------------------------------------------
# overlays: later -R wins -> dependencies first, dependents later, the app last
overlays=()
for ((i=${#lib_flats[@]}-1; i>=0; i--)); do overlays+=(-R "${lib_flats[$i]}"); done
[ -f "$A/flat/app.zip" ] && overlays+=(-R "$A/flat/app.zip")
checked_in=$(cd "$BASE/src/main/java" && find . -name R.java | sed 's|^\./||; s|/R\.java$||; s|/|.|g')
lib_pkgs=()
for p in $(printf '%s\n' "${!lib_rtxt[@]}" | sort); do
  case ":$PKG:$EXTRA:$(echo $checked_in | tr ' ' ':'):" in *":$p:"*) ;; *) lib_pkgs+=("$p") ;; esac
done
extra=$EXTRA
for p in "${lib_pkgs[@]}"; do
  case "$LIB_R ${lib_rtxt[$p]} " in full*|*" - "*) extra=${extra:+$extra:}$p ;; esac
done
# checked-in R classes (src/main/java/**/R.java) keep their numeric ids: pinned with --stable-ids,
# and no second R is generated for their packages
STABLE=$A/stable-ids.txt
for p in $checked_in; do
  awk -v pkg="$PKG" '/static final class/ { t = $5 } /static final int [A-Za-z_0-9]+ = [0-9]+;/ && t != "styleable" {
    sub(/;/, "", $7); printf "%s:%s/%s = 0x%08x\n", pkg, t, $5, $7 }' "$BASE/src/main/java/${p//.//}/R.java"
done | sort -u > "$STABLE"
rm -rf "$GEN"; mkdir -p "$GEN"
aapt2 link --stable-ids "$STABLE" -I "$FW" --manifest "$MANIFEST" --auto-add-overlay \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  -o "$A/resources.ap_" --java "$GEN" --custom-package "$PKG" \
  ${extra:+--extra-packages "$extra"} \
  --output-text-symbols "$A/R.txt" \
  "${overlays[@]}"

# Library R classes from R.txt: the symbols the library was compiled against, final ids.
# The android:lStar patch removes <Styleable>_android_lStar (androidx.core 1.8.0's
# ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar: without the
# field -> NoSuchFieldError at run time). It is given the index of <Styleable>_lStar, so
# "android:lStar set?" reads app:lStar, which the code reads next anyway = "android:lStar unset".
gen_lib_r() { # $1 = package, $2... = the library's R.txt files
  local pkg=$1; shift
  local f=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$f")"
  awk -v pkg="$pkg" -v final="$A/R.txt" '
    function add(t, line) { if (!(t in body)) { types[++n] = t; body[t] = "" }; body[t] = body[t] line }
    { k = ($1 == "int[]" ? "[]" : "") $2 " " $3 }
    FILENAME != final { want[k] = 1; next }
    $1 == "int" && $2 == "styleable" { idx[$3] = $4 }
    !(k in want) { next }
    {
      done[k] = 1
      if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); add($2, "        public static final int[] " $3 " = " v ";\n") }
      else add($2, "        public static final int " $3 " = " $4 ";\n")
    }
    END {
      for (k in want) if (!(k in done) && k ~ /^styleable .*_android_lStar$/) {
        name = substr(k, 11); alias = name; sub(/_android_lStar$/, "_lStar", alias)
        if (alias in idx) add("styleable", "        public static final int " name " = " idx[alias] "; // android:lStar removed\n")
      }
      printf "/* Generated by tools/android-resources.sh from R.txt. Do not edit. */\npackage %s;\n\npublic final class R {\n    private R() {}\n", pkg
      for (i = 1; i <= n; i++) printf "    public static final class %s {\n        private %s() {}\n%s    }\n", types[i], types[i], body[types[i]]
      print "}"
    }' "$@" "$A/R.txt" > "$f"
}
for p in "${lib_pkgs[@]}"; do
  case ":$extra:" in
    *":$p:"*) ;;                               # full copy from aapt2
    *) gen_lib_r "$p" ${lib_rtxt[$p]} ;;
  esac
done
# same android:lStar alias in aapt2's full copies of library packages
for p in "${lib_pkgs[@]}"; do
  case ":$extra:" in *":$p:"*) ;; *) continue ;; esac
  f=$GEN/${p//.//}/R.java
  rtxts=(); for t in ${lib_rtxt[$p]}; do [ "$t" != - ] && rtxts+=("$t"); done
  for name in $(awk '$2 == "styleable" && $3 ~ /_android_lStar$/ {print $3}' "${rtxts[@]}" /dev/null | sort -u); do
    if grep -q " $name=" "$f"; then continue; fi
    v=$(awk -v a="${name%_android_lStar}_lStar" '$1 == "int" && $2 == "styleable" && $3 == a {print $4}' "$A/R.txt")
    if [ -n "$v" ]; then
      sed -i "0,/public static final class styleable {/s//&\n    public static final int $name=$v; \/\/ android:lStar removed/" "$f"
    fi
  done
done

# --- 4. Robolectric build-system config -------------------------------------------------------
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$A/resources.ap_
android_custom_package=$PKG
EOF
n_r=$(find "$GEN" -name R.java | wc -l)
echo "android-resources: $(read_list "$A/aars-main.txt" | wc -l) AARs ($([ $fresh = 1 ] && echo unpacked+compiled || echo cached)), ${#lib_flats[@]} with res, $n_r R classes ($(du -sh "$GEN" | cut -f1))"
