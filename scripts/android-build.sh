#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aars,
# puts their classes on the class path (target/classes), makes R for the app and for each library
# with Debian's aapt, packs resources and assets into target/resources.ap_, and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
framework=/usr/share/android-framework-res/framework-res.apk
pkg=com.torreren.android.currencyconverter
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

res_dirs=() extra=()
for aar in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes"
  done
  if [ -d "$d/res" ]; then
    # What aapt 10 (framework API 29) can't read in these libraries' resources.
    rm -rf "$d"/res/*-v31 "$d"/res/*-v32 "$d"/res/*-v33 "$d"/res/*-v34
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's/="@id\//="@+id\//g' {} +
    res_dirs+=(-S "$d/res")
  fi
  lib=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # cardview and browser keep the R.java committed under src/main/java.
  if [ -s "$d/R.txt" ] && [ "$lib" != androidx.cardview ] && [ "$lib" != androidx.browser ]; then
    extra+=("$lib")
  fi
done

extra_list=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_dirs[@]}" -A src/main/assets --extra-packages "$extra_list" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=$pkg
PROPS
