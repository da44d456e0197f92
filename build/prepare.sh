#!/bin/sh
# Run by the pom in generate-sources. Puts the AARs' classes into target/classes, merges their
# resources with the app's through Debian's aapt (which writes the libraries' R classes), and tells
# Robolectric where the app is.
set -e
base=$1; target=$2; frameworkres=$3
aarres=$target/aar-res; gen=$target/generated-sources/r

if [ ! -f "$aarres/.done" ]; then
  rm -rf "$aarres"; mkdir -p "$aarres" "$target/classes"
  for aar in "$target"/aars/*.aar; do
    dir=$aarres/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" || true
    if [ -f "$dir/classes.jar" ]; then
      unzip -qo "$dir/classes.jar" -d "$target/classes" -x META-INF/MANIFEST.MF
      rm "$dir/classes.jar"
    fi
    # aapt 1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
    for f in "$dir"/res/values*/*.xml; do
      [ -f "$f" ] || continue
      sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' "$f"
    done
  done
  touch "$aarres/.done"
fi

packages=""; resdirs=""
for dir in "$aarres"/*/; do
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case "$pkg" in ""|com.example.wordplay|coil.base|androidx.viewpager) ;; *) packages="$packages:$pkg" ;; esac
  [ -d "$dir/res" ] && resdirs="$resdirs -S $dir/res"
done
packages=$(echo "$packages" | tr ':' '\n' | sort -u | grep . | paste -sd: -)
# The manifest that aapt compiles for Robolectric: the app's, merged with the activity that ui-test-manifest
# declares for Compose tests.
sed -n '/<activity/,/\/>/p' "$aarres"/ui-test-manifest-*/AndroidManifest.xml > "$target/test-activity.xml"
sed "/<\/application>/e cat $target/test-activity.xml" "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$target/AndroidManifest.xml" -S "$base/src/main/res" $resdirs \
  -I "$frameworkres" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"
# The app's R.java stands in src/main/java with the ids that res/values/public.xml pins.
rm -f "$gen/com/example/wordplay/R.java"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
{
  echo "android_merged_manifest=$target/AndroidManifest.xml"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_custom_package=com.example.wordplay"
  if [ -d "$base/src/main/assets" ]; then echo "android_merged_assets=$base/src/main/assets"; fi
} > "$config/test_config.properties"
