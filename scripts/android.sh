#!/usr/bin/env bash
# Android build step (Maven runs it in generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aars, puts their classes on the class path (target/classes; androidx.test monitor in target/test-classes),
# links the app's and the libraries' resources with Debian's aapt2 against framework-res.apk into target/app.ap_
# (what Robolectric loads) and writes R for the app and for every library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${T:-target}
FW=/usr/share/android-framework-res/framework-res.apk
# Dependencies before dependents, so that a dependent's resources override its dependencies'.
ORDER="annotation-experimental-1.1.0 core-runtime-2.1.0 lifecycle-runtime-2.3.1 versionedparcelable-1.1.1 core-1.6.0
lifecycle-viewmodel-2.3.1 savedstate-1.1.0 lifecycle-livedata-core-2.3.1 lifecycle-viewmodel-savedstate-2.3.1 tracing-1.0.0
activity-1.3.1 android-times-square-1.6.5 cursoradapter-1.0.0 core-ktx-1.2.0 customview-1.1.0 viewpager-1.0.0
lifecycle-livedata-2.1.0 loader-1.0.0 fragment-1.4.1 vectordrawable-1.1.0 interpolator-1.0.0 vectordrawable-animated-1.1.0
appcompat-resources-1.3.1 drawerlayout-1.2.0 appcompat-1.3.1 cardview-1.0.0 circleimageview-3.1.0 constraintlayout-2.0.1
coordinatorlayout-1.1.0 documentfile-1.0.0 localbroadcastmanager-1.0.0 print-1.0.0 legacy-support-core-utils-1.0.0
dynamicanimation-1.0.0 exifinterface-1.3.6 gifdecoder-4.16.0 glide-4.16.0 library-1.7.7 lifecycle-service-2.1.0
recyclerview-1.2.1 transition-1.2.0 viewpager2-1.0.0 material-1.4.0 play-services-basement-18.10.0 play-services-tasks-18.4.1
sqlite-2.3.0 sqlite-framework-2.3.0 room-runtime-2.5.0 startup-runtime-1.0.0 swiperefreshlayout-1.2.0 volley-1.2.1
work-runtime-2.8.1 zxing-android-embedded-4.3.0 firebase-ui-common-8.0.2 firebase-ui-firestore-8.0.2 test-monitor"
mkdir -p $T/aar $T/flat $T/classes $T/test-classes $T/generated-sources/r
overlays=()
packages=()
for n in $ORDER; do
    d=$T/aar/$n
    if [ ! -d $d ]; then
        mkdir -p $d
        unzip -q -o ${AARS:-$T/aars}/$n.aar -d $d
    fi
    out=$T/classes
    [ $n = test-monitor ] && out=$T/test-classes
    if [ ! -f $out/.aar-$n ]; then
        for j in $d/classes.jar $d/libs/*.jar; do
            [ -f $j ] && unzip -q -o $j -d $out
        done
        touch $out/.aar-$n
    fi
    [ $n = test-monitor ] && continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
    if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
        [ -f $T/flat/$n.zip ] || aapt2 compile --dir $d/res -o $T/flat/$n.zip
        overlays+=(-R $T/flat/$n.zip)
    fi
done
rm -f $T/flat/app.zip
aapt2 compile --dir res -o $T/flat/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I $FW --manifest AndroidManifest.xml --auto-add-overlay "${overlays[@]}" -R $T/flat/app.zip \
    --java $T/generated-sources/r --extra-packages "$extra" -o $T/app.ap_
