#!/usr/bin/env bash
# Run from the project root by Maven (generate-sources): unpacks the AARs onto target/classes,
# patches library res for Debian's aapt (v1), writes R for the app and its libraries, packs
# target/resources.ap_ and Robolectric's test_config.properties, and builds the libMLK stand-in.
set -e
T=target; A=$T/aar
mkdir -p $T/classes $T/generated-sources/r $T/native
pk=""; S=""
for f in $T/aars/*.aar; do n=$(basename $f .aar); [ -d $A/$n ] || { mkdir -p $A/$n; unzip -qo $f -d $A/$n; }; done
for d in $A/*/; do
  n=$(basename $d)
  if [ ! -f $T/classes/.aar/$n ]; then
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
    mkdir -p $T/classes/.aar && touch $T/classes/.aar/$n
  fi
  v=$d/res/values/values.xml
  [ -f $v ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#; s#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' $v
  [ -d $d/res ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && [ -d $d/res ] && pk="$pk:$p"
done
AS=""; [ -d src/main/assets ] && AS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S $AS \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pk#:}" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.renlebex.network\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
# libMLK stand-in, built for the host (x86 or Arm) with the JDK's JNI headers
J=$(dirname $(dirname $(readlink -f $(which javac))))
gcc -shared -fPIC -O2 -I$J/include -I$J/include/linux -o $T/native/libMLK.so stubs/native/mlk.c
