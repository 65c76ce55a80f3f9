#!/bin/sh
# Run by Maven (generate-sources): makes R with Debian's aapt and unpacks the androidx.test monitor
# classes Robolectric needs.
set -e
M2="$1"
mkdir -p target/generated-sources/r target/aar src/main/assets
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
    --extra-packages com.norsaria.gapigologscreens \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
cd target/aar && jar xf "$M2/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar
