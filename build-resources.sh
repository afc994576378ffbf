#!/usr/bin/env bash
# Run by the pom in target/, after copy-dependencies: unpacks each AAR into its own folder,
# puts its classes on the class path (androidx.test's on the test class path only), makes R
# and the resource table with aapt, and tells Robolectric where they are.
set -euo pipefail
base="$1"
rm -rf aar generated-sources/r
mkdir -p aar generated-sources/r classes test-classes/com/android/tools
res=()
for f in aar-files/*.aar; do
    n=$(basename "$f" .aar)
    unzip -qo "$f" -d "aar/$n"
    case "$n" in androidx.test*) out=test-classes ;; *) out=classes ;; esac
    for j in "aar/$n/classes.jar" aar/"$n"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
    done
    [ -d "aar/$n/res" ] && res+=(-S "aar/$n/res")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
    --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview \
    -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.taldelor.dslrblurbackground
PROPS
