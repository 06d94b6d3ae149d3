#!/usr/bin/env bash
# Unpacks the aars, rewrites what Debian's aapt v1 can't read, and builds R and the resource
# package that Robolectric's binary mode loads (NOTES.md has the why of each step).
set -euo pipefail
T=target
rm -rf $T/aar $T/ids $T/generated-sources/r
mkdir -p $T/aar $T/ids/values $T/generated-sources/r $T/classes/com/android/tools
dirs=() pkgs=()
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    [ -d "$d/res" ] || continue
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    dirs+=(-S "$d/res")
done
{ echo '<resources>'
  cat $T/aar/*/R.txt 2>/dev/null | awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
  echo '</resources>'; } > $T/ids/values/ids.xml
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${dirs[@]}" -S $T/ids \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.aromaticnectarineapps.battleroyale
PROPS
