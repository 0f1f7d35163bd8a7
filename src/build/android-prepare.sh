#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to target/aar-files/{main,test}.
# Also makes the stand-in servers' key store (the app JVM's trust store) once.
#   $1 = project basedir, $2 = project.build.directory
set -euo pipefail
BASE=$1; T=$2
AAR=$T/aar; AART=$T/aar-test
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# explode each copied AAR into $T/aar/<groupId>.<artifactId> (main) or $T/aar-test/... (test-only)
for scope in main test; do
  dest=$AAR; [ $scope = test ] && dest=$AART
  rm -rf "$dest"; mkdir -p "$dest"
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -f "$f" ] || continue
    unzip -qo "$f" -d "$dest/$(basename "$f" .aar)"
  done
done

explode() { # $1 = dir of exploded aars, $2 = classes output dir
  mkdir -p "$2"
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$2"
  done
}
explode "$AAR"  "$T/classes"
[ -d "$AART" ] && explode "$AART" "$T/test-classes"

# resource dirs: app first (wins), then design (overrides appcompat), then every other AAR
RES_ARGS=(-S "$BASE/src/main/res")
EXTRA=()
for d in "$AAR/com.android.support.design" $(ls -d "$AAR"/*/ | sed 's#/$##' | grep -v "/com.android.support.design$"); do
  [ -d "$d" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  # an R class is needed for every library that has symbols
  if [ -s "$d/R.txt" ]; then
    EXTRA+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

GEN=$T/generated-sources/r; OUT=$T/android
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT"
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
EXTRA_PKGS=$(printf "%s\n" "${EXTRA[@]}" | sort -u | paste -sd:)
CMD=(aapt package -f -m --auto-add-overlay --no-version-vectors
  -M "$OUT/AndroidManifest.xml"
  -I "$FRAMEWORK_RES"
  "${RES_ARGS[@]}" "${ASSETS[@]}"
  --extra-packages "$EXTRA_PKGS"
  -J "$GEN"
  -F "$OUT/resources.ap_")
echo "${CMD[*]}" > "$OUT/aapt-command.txt"
echo "[android-prepare] ${CMD[*]}"
"${CMD[@]}"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=me.app.ozon
PROPS

# one self-signed certificate for the stand-in servers (stubs/server), trusted by the app JVM
KS=$T/standin.p12
[ -f "$KS" ] || keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=backend.example -ext SAN=dns:backend.example,dns:reports.example,dns:smtp.gmail.com,dns:localhost,ip:127.0.0.1 \
  -keystore "$KS" -storetype PKCS12 -storepass changeit -keypass changeit
