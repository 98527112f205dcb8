#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that target/aars holds onto the class paths,
# links src/main/res with the libraries' resources through aapt2 (literal ids pinned by src/main/stable-ids.txt),
# writes R classes to target/generated-sources/r, the resource apk to target/app.apk, and Robolectric's
# com/android/tools/test_config.properties.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

stamp=$T/aar.stamp
if [ -f $stamp ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/stable-ids.txt scripts $T/aars -newer $stamp 2>/dev/null | head -1)" ] \
   && [ -f $T/classes/androidx/appcompat/app/AppCompatActivity.class ]; then
  exit 0
fi

rm -rf $T/aar $T/flat $T/lib-res $T/r-new
mkdir -p $T/aar $T/flat $T/lib-res $T/r-new
pkgs=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  case "$n" in
    monitor-*|espresso-*|core-1.[0-9]*.aar-test) dest=$T/test-classes ;;
    *) dest=$T/classes ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  if [ -d "$d/res" ] && [ "$dest" = "$T/classes" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs+=("$p")
    python3 scripts/fixres.py "$d/res" "$T/lib-res/$n"
    aapt2 compile --dir "$T/lib-res/$n" -o "$T/flat/$n.zip"
  fi
done

# a tiny framework apk that declares attr lStar at its real id (core's ColorStateListItem reads it)
L=$T/lstar
mkdir -p $L/res/values
printf '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>\n' > $L/res/values/attrs.xml
printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' > $L/AndroidManifest.xml
aapt package -f -x -M $L/AndroidManifest.xml -S $L/res -F $L/lstar.apk

if [ -d src/main/res ]; then aapt2 compile --dir src/main/res -o $T/flat/app.zip; fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.zennerix.app | paste -sd: -)
lib=()
for z in $T/flat/*.zip; do [ "$z" != $T/flat/app.zip ] && lib+=(-R "$z"); done
[ -f $T/flat/app.zip ] && lib+=(-R $T/flat/app.zip)
aapt2 link -o $T/app.apk -I "$FRAMEWORK" -I $L/lstar.apk --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --extra-packages "$extra" --stable-ids src/main/stable-ids.txt \
  --java $T/r-new "${lib[@]}"
# R without its comments compiles much faster
find $T/r-new -name R.java -exec sed -i -e '/^ *\/\*/,/\*\/ *$/d' -e '/^ *\/\//d' {} +

rm -rf $T/generated-sources/r && mv $T/r-new $T/generated-sources/r

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zennerix.app
EOF
touch $stamp
