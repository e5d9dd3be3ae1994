#!/usr/bin/env bash
# Makes R (for the app's package, the project's other R packages and every AAR's package) and the resources apk
# that Robolectric reads, from src/main/res and the res of the AARs unzipped by ../aars.
# Usage: aapt.sh <R source dir> <resources apk>
set -e
cd "$(dirname "$0")"
pkgs=com.raltalor.purple.android.commons:com.raltalor.purple.storytellingengine.android:com.raltalor.purple.android.app.core.resources
pkgs=$pkgs:com.raltalor.purple.android.app.tracking.adobeanalytics:com.raltalor.purple.android.app.tracking.facebook:com.raltalor.purple.android.app.tracking.firebaseanalytics
res=
for d in ../aars/target/aar/*; do
  case $d in */support-*) continue;; esac   # the old support AARs clash with AndroidX
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
done
mkdir -p "$1"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$1" -M ../src/main/AndroidManifest.xml -A ../src/main/assets -S ../src/main/res $res \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$2"
