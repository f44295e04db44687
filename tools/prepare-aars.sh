#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin:copy-dependencies has put every AAR of the runtime
# closure into target/aar-files/ and the test-only AARs into target/aar-files-test/
# (file names prefixed with the groupId).
#
#  1. unzips each AAR into target/aars/<groupId.artifactId-version>/ and its classes.jar
#     (+ libs/*.jar) into target/classes (test-only AARs: into target/test-classes).
#     META-INF/*.kotlin_module files are kept (kotlinc needs them).
#  2. copies each AAR res/ dir to target/aapt-res/<name>/ with the textual fixes that
#     Debian's aapt (aapt1, API 29 framework) needs.
#  3. app resources: tools/app-res-ids.py writes target/app-res-ids/values/{public,ids}.xml
#     with the ids of the committed R.java ($APP_RJAVA) for the resources in src/main/res.
#  4. one aapt run: -S src/main/res (first) -S target/app-res-ids -S <AAR res...>,
#     -A src/main/assets -> target/resources.ap_ + R.java for the app and every AAR package.
#  5. verifies the app ids against R.java; keeps the generated app R.java only when the
#     project has no R.java of its own in src/main/java.
#  6. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
#
# usage: prepare-aars.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
APP_PKG=com.example.sara.camp
APP_RES=${APP_RES:-$BASE/src/main/res}
APP_ASSETS=${APP_ASSETS:-$BASE/src/main/assets}
MANIFEST=${APP_MANIFEST:-$BASE/src/main/aapt/AndroidManifest.xml}
APP_RJAVA=${APP_RJAVA:-$BASE/src/main/java/${APP_PKG//.//}/R.java}
PY=${PYTHON:-python3}

rm -rf "$T/aars" "$T/aapt-res" "$T/generated-sources/aapt" "$T/app-res-ids"
mkdir -p "$T/aars" "$T/aapt-res" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes"

unzip_classes() { # <aar dir> <dest>
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    # -x names that a jar lacks make unzip print "caution: ..." and exit 11: not an error
    unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null \
      || [ $? -eq 11 ] || { echo "unzip failed: $j" >&2; exit 1; }
  done
}

S=(); P=()
for aar in "$T"/aar-files/*.aar; do
  n=$(basename "$aar" .aar); d="$T/aars/$n"
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  unzip_classes "$d" "$T/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && P+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
    r="$T/aapt-res/$n"; cp -r "$d/res" "$r"
    # fix 1: <id name="x"/> (lifecycle 2.3, savedstate 1.1) is an aapt2-only form
    # fix 2: <attr format=".." name="android:x"/> inside declare-styleable (constraintlayout 2.x)
    #        is read by aapt1 as a redefinition of a framework attribute
    # fix 4: android:lStar (API 31, core >= 1.7) is unknown to the API 29 framework-res.apk.
    #        Replace it by a local attr whose name makes aapt emit the same field name
    #        (R.styleable.ColorStateListItem_android_lStar), which androidx.core reads; nothing
    #        sets that attr, so hasValue() is false and core falls back to app:lStar.
    find "$r" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g'
    # fix 3: forward references "@id/x" to ids that the same layout declares later
    #        (material 1.3+ time picker); aapt1 needs "@+id/x"
    find "$r" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    S+=(-S "$r")
  fi
done

# test-only AARs (androidx.test:monitor, espresso-idling-resource from Robolectric): classes only,
# into target/test-classes. aar-files-test holds the whole test closure: skip the runtime ones.
nt=0
for aar in "$T"/aar-files-test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$T/aar-files/$(basename "$aar")" ] && continue
  n=$(basename "$aar" .aar); d="$T/aars/test-$n"
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  unzip_classes "$d" "$T/test-classes"; nt=$((nt+1))
done

APPS=(); A=()
if [ -d "$APP_RES" ]; then
  [ -f "$APP_RJAVA" ] || { echo "no R.java at $APP_RJAVA (set APP_RJAVA / -Dapp.rjava)" >&2; exit 1; }
  "$PY" "$BASE/tools/app-res-ids.py" gen "$APP_RJAVA" "$APP_RES" "$T/app-res-ids"
  APPS=(-S "$APP_RES" -S "$T/app-res-ids")
fi
[ -d "$APP_ASSETS" ] && A=(-A "$APP_ASSETS")
"$PY" "$BASE/tools/app-res-ids.py" missing "$T/app-src" "$APP_RES" "$T/missing-res.txt"

rc=0
"$AAPT" package -f -m -M "$MANIFEST" "${APPS[@]}" "${S[@]}" "${A[@]}" --auto-add-overlay \
  -I "$FRAMEWORK" -J "$T/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F "$T/resources.ap_" > "$T/aapt.log" 2>&1 || rc=$?
grep -v 'nothing matches overlay file' "$T/aapt.log" || true
[ "$rc" -eq 0 ] || { echo "aapt failed (exit $rc)" >&2; exit 1; }

GEN_R="$T/generated-sources/aapt/${APP_PKG//.//}/R.java"
if [ -d "$APP_RES" ]; then
  "$PY" "$BASE/tools/app-res-ids.py" verify "$APP_RJAVA" "$GEN_R" "$T/app-res-ids"
fi
# the project keeps its own R.java: drop the generated one then (duplicate class otherwise)
if [ -f "$BASE/src/main/java/${APP_PKG//.//}/R.java" ]; then rm -f "$GEN_R"; fi

# Robolectric (DefaultManifestFactory) reads this from the test class path
mkdir -p "$T/test-classes/com/android/tools"
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$T/resources.ap_"
  [ -d "$APP_ASSETS" ] && echo "android_merged_assets=$APP_ASSETS"
  echo "android_custom_package=$APP_PKG"
} > "$T/test-classes/com/android/tools/test_config.properties"

echo "prepare-aars: ${#P[@]} AARs, $((${#S[@]}/2)) AAR res dirs, $nt test AARs, $(find "$T/generated-sources/aapt" -name R.java | wc -l) R classes, resources.ap_ $(stat -c %s "$T/resources.ap_") bytes"
