#!/bin/sh
# usage: aapt.sh <build dir> <custom package>
set -e
B=$1; P=$2
RES="-S src/main/res"; PKGS=":com.dd.engine:com.rennemex.jfpalpay.pos"
for d in $B/aar-x/*/; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -d "$d/res" ] && PKGS="$PKGS:$pk"
done
mkdir -p $B/generated-sources/r $B/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $B/generated-sources/r \
  --custom-package $P --extra-packages "${PKGS#:}" -F $B/resources.ap_
cat > $B/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$B/resources.ap_
android_custom_package=$P
EOT
