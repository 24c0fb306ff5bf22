#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar (classes.jar into target/classes, as an APK bundles its
# libraries), links the app's and the libraries' resources with aapt into R classes and target/resources.ap_,
# writes the test_config.properties that Robolectric reads, and builds the JNI library native-vafx.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-config/com/android/tools $T/native
res_args=() packages=()
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    # this aapt refuses <id name="..."/> inside values: write it as an item
    [ -d "$d/res/values" ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$d"/res/values/*.xml
    # nor a format on an android: attr declared twice (constraintlayout), nor @id/ before its @+id/ (material)
    [ -d "$d/res/values" ] && sed -i 's|<attr format="[^"]*" name="android:|<attr name="android:|g' "$d"/res/values/*.xml
    [ -d "$d/res" ] && find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" ${extra:+--extra-packages "$extra"} -I "$FRAMEWORK_RES" "${assets[@]}" -F $T/resources.ap_
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.vivo.audiofx
PROPS
if [ -d src/main/c ]; then
  JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" src/main/c/*.c -lm -o $T/native/libnative-vafx.so
fi
