#!/usr/bin/env bash
# Unpacks each AAR that Maven copied (its classes.jar onto the class path, its res/ for aapt),
# then makes R for the app and every library package with Debian's aapt, and the resource
# package and test config that Robolectric reads. Called by the pom with the build folder.
set -e
base=$(pwd)
t=$1
cd "$t"
pk=q.qxpickerview:org.devio.takephoto
res=
for a in aars/*.aar; do
    n=$(basename "$a" .aar)
    mkdir -p "aar/$n"
    unzip -qo "$a" -d "aar/$n" classes.jar 'res/*' 'libs/*' AndroidManifest.xml 2>/dev/null || true
    for j in aar/$n/classes.jar aar/$n/libs/*.jar; do
        [ -f "$j" ] && [[ $n != androidx.test.* ]] && unzip -qo "$j" -d classes -x 'META-INF/*'
    done
    [ -d "aar/$n/res" ] && res="$res -S aar/$n/res"
    pk="$pk:$(grep -o 'package="[^"]*"' "aar/$n/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
mkdir -p generated-sources/r test-classes/com/android/tools
assets=
[ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay --extra-packages "$pk" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res $assets -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
# the project's own Manifest.java holds the permission the manifest declares
rm -f generated-sources/r/com/qx1024/userofeasyhousing/Manifest.java
cat > test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$(pwd)/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.qx1024.userofeasyhousing
EOP
