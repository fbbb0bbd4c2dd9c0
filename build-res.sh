#!/bin/sh
# Unpacks the AARs' classes (test-only AARs into test-classes) and makes R and the compiled
# resources with Debian's aapt; writes the config through which Robolectric finds them.
set -e
T=$(pwd)/${1:-target}; mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=""; P=""
for a in $T/aars/*.aar $T/test-aars/*.aar; do
  n=$(basename $a .aar); d=$T/aar/$n; out=$T/classes
  case $a in $T/test-aars/*) out=$T/test-classes;; esac
  mkdir -p $d; unzip -q -o $a -d $d
  (cd $out && unzip -qq -o $d/classes.jar && rm -rf META-INF)
  if [ -d $d/res ] && [ $out = $T/classes ]; then
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages ${P#:}:com.utility
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.technostore.mp3player.black
P
