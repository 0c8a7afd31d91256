#!/bin/bash
# Unpacks the library AARs onto the classpath and makes R classes and the binary resources
# with Debian's aapt, then tells Robolectric where they are (see ../shared/BUILD.md).
# R ids are constants (no --non-constant-id): the code switches on them and ButterKnife binds them.
set -e
cd "$(dirname "$0")"
T=${1:-$PWD/target}
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" src/main/assets
res=() pkgs=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    # Debian's aapt is older than these libraries: it reads <id> tags only as <item type="id">,
    # takes no format on a redeclared framework attribute, and no forward "@id/" in a layout.
    for v in "$d"/res/layout*/*.xml; do
      [ -f "$v" ] && sed -i 's/"@id\//"@+id\//g' "$v"
    done
    for v in "$d"/res/values*/*.xml; do
      [ -f "$v" ] && sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$v"
    done
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$p" in
      androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate|"") ;;
      *) pkgs+=("$p") ;;
    esac
  fi
done
# Test-only AARs (Robolectric's androidx.test) go onto the test classpath alone.
for f in "$T"/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$f")" ] && continue
  unzip -qo -p "$f" classes.jar > "$T/test.jar" && unzip -qo "$T/test.jar" -d "$T/test-classes"
  rm -f "$T/test.jar"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The first commit holds these two R classes with their own ids.
rm -rf "$T/generated-sources/r/androidx/lifecycle/runtime" "$T/generated-sources/r/androidx/lifecycle/viewmodel/savedstate"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.quatanex.bestlvs.yyak_lawyer_android
PROPS
