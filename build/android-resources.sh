#!/usr/bin/env bash
# Android resource step for a plain Maven (jar) build of an Android app.
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# has written the ordered lists of AAR files (build-classpath, includeTypes=aar).
#
#  1. unzips every AAR into target/aar/NNN-<name>/
#  2. copies the classes of main AARs (classes.jar, libs/*.jar) into
#     target/classes and of test-only AARs into target/test-classes, so that
#     they are on the compile and test class paths (Maven puts no AAR there).
#     The first AAR in class-path order wins a duplicate class (reported);
#     files unpacked by the previous run are removed first.
#  3. runs aapt once over the app's res and every AAR's res (except those
#     matching arg 6; framework attrs' format="" stripped for aapt v1), writing
#     R.java for the app and for each AAR package (--extra-packages) and the
#     resource apk that Robolectric loads (test_config.properties).
#  4. strips the comments from the generated R.java files (5x less to compile).
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?build dir}
MAIN_LIST=${3:?main aar list}
TEST_LIST=${4:?test aar list}
FRAMEWORK_RES=${5:-/usr/share/android-framework-res/framework-res.apk}
# extended regex on the AAR path: these AARs get their classes on the class path and an R class
# (--extra-packages), but their res/ is NOT given to aapt (see README: support 28 next to androidx)
NO_RES=${6:-}
# packages of the app's own former library modules whose code reads an R of its own
# (com.fentezo.uilibs.R, ...): aapt writes them the app's ids too
OWN_PKGS=${7:-}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
AAR_DIR=$BUILD/aar
GEN=$BUILD/generated-sources/r
OUT=$BUILD/android
CLASSES=$BUILD/classes
TEST_CLASSES=$BUILD/test-classes

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "ERROR: '$tool' not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "ERROR: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# build-classpath writes one line with the AAR paths joined by ':'
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(read_list "$MAIN_LIST")
mapfile -t ALL_AARS < <(read_list "$TEST_LIST")

rm -rf "$AAR_DIR" "$GEN" "$OUT/resources.ap_"
mkdir -p "$AAR_DIR" "$GEN" "$OUT" "$CLASSES" "$TEST_CLASSES"

# Files unpacked by the previous run are removed first, so a changed dependency set leaves
# no stale classes behind (no 'mvn clean' needed).
for kind in main test; do
  if [ -f "$OUT/unpacked-$kind.txt" ]; then
    if [ $kind = main ]; then d=$CLASSES; else d=$TEST_CLASSES; fi
    (cd "$d" && tr '\n' '\0' < "$OUT/unpacked-$kind.txt" | xargs -0 rm -f --)
  fi
  : > "$OUT/unpacked-$kind.txt"
done
: > "$OUT/class-owners.txt"

# Unpack a jar so that the FIRST jar in class-path order wins (unzip -n), as on a real class
# path; the old recipe used -o, which let a later AAR (support 28) replace androidx classes.
unpack_jar() { # jar dest kind owner
  unzip -Z1 "$1" | grep -v '/$' | tee -a "$OUT/unpacked-$3.txt" \
    | grep '\.class$' | sed "s|\$| $4|" >> "$OUT/class-owners.txt" || true
  unzip -qn "$1" -d "$2"
}

is_main() { local a; for a in "${MAIN_AARS[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

RES_ARGS=(-S "$APP_RES")
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
PKGS=()
i=0
for aar in "${ALL_AARS[@]}"; do
  i=$((i + 1))
  # <group path>/<artifactId>/<version>/<artifactId>-<version>.aar -> unique folder
  name=$(printf '%03d-%s' "$i" "$(basename "$aar" .aar)")
  dir=$AAR_DIR/$name
  unzip -qo "$aar" -d "$dir"
  if is_main "$aar"; then dest=$CLASSES; kind=main; else dest=$TEST_CLASSES; kind=test; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unpack_jar "$jar" "$dest" "$kind" "$name"
  done
  if is_main "$aar"; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      if [ -n "$NO_RES" ] && [[ $aar =~ $NO_RES ]]; then
        echo "android-resources: res of $(basename "$aar") left out (matches '$NO_RES')"
      else
        # aapt (v1) rejects a format on a framework attr inside <declare-styleable>
        # (constraintlayout 2.x: <attr format="float" name="android:alpha"/>: "has already
        # been defined"). AAPT2 ignores it; the framework attr has its format anyway.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec \
          sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
        RES_ARGS+=(-S "$dir/res")
      fi
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  fi
done

# Duplicate classes between AARs: report them (the first one listed is the one kept).
sort -u "$OUT/unpacked-main.txt" -o "$OUT/unpacked-main.txt"
sort -u "$OUT/unpacked-test.txt" -o "$OUT/unpacked-test.txt"
DUPS=$(awk '{n[$1]++; o[$1]=o[$1] " " $2} END {for (c in n) if (n[c] > 1) print c ":" o[c]}' "$OUT/class-owners.txt" | sort)
if [ -n "$DUPS" ]; then
  echo "android-resources: WARNING: $(echo "$DUPS" | wc -l) classes are in more than one AAR (first kept), see $OUT/duplicate-classes.txt:"
  echo "$DUPS" > "$OUT/duplicate-classes.txt"
  echo "$DUPS" | awk '{$1=""; print}' | sort | uniq -c | sed 's/^/  /'
else
  rm -f "$OUT/duplicate-classes.txt"
fi

[ -n "$OWN_PKGS" ] && PKGS+=($(echo "$OWN_PKGS" | tr ':' ' '))
EXTRA=()
if [ ${#PKGS[@]} -gt 0 ]; then
  EXTRA=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)")
fi
ASSET_ARGS=()
[ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")

# BuildConfig, as the Android Gradle plugin would make it (unless the app has its own)
BC_DIR=$GEN/$(echo "$APP_PKG" | tr . /)
if [ ! -f "$BASEDIR/src/main/java/$(echo "$APP_PKG" | tr . /)/BuildConfig.java" ]; then
  VERSION_CODE=$(grep -o 'android:versionCode="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
  VERSION_NAME=$(grep -o 'android:versionName="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
  mkdir -p "$BC_DIR"
  cat > "$BC_DIR/BuildConfig.java" <<JAVA
package $APP_PKG;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "$APP_PKG";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = ${VERSION_CODE:-1};
  public static final String VERSION_NAME = "${VERSION_NAME:-1.0}";
}
JAVA
fi

set -x
aapt package -f --auto-add-overlay -m -J "$GEN" -M "$MANIFEST" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" -I "$FRAMEWORK_RES" "${EXTRA[@]}" \
  -F "$OUT/resources.ap_"
set +x

# aapt writes a javadoc block for every styleable attribute: about 1.9 MB per R.java, times
# ~60 packages (108 MB) here, which took javac about 8 s. Without the comments it is 5x smaller.
find "$GEN" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g' {} +
