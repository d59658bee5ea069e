#!/usr/bin/env bash
# Run by Maven in generate-sources (exec-maven-plugin), from the project root, after
# dependency:copy-dependencies has copied every AAR to target/aar/<group path>/<artifact>/<version>/.
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into target/classes
#  2. aapt: R.java for the app and for every library package that has resources, plus the resources apk
#  3. writes com/android/tools/test_config.properties, which Robolectric reads to find manifest and apk
#  4. mirrors src/main/java and stubs/java, less the paths in build-exclude.txt, into target/src (hard links):
#     both compilers compile that mirror
set -euo pipefail
T=target; A=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/src; mkdir -p $T/src
for root in src/main/java stubs/java; do
  [ -d $root ] || continue
  (cd $root && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
    | grep -vxF -f <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' -e "s|^$root/||" build-exclude.txt) \
    | while read -r f; do mkdir -p "$T/src/${f%/*}"; ln "$root/$f" "$T/src/$f"; done
done
command -v aapt >/dev/null && [ -f $FW ] || { echo "android.sh: needs: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/generated-sources/r $T/android $T/test-classes/com/android/tools
res=(); pkgs=()
for f in $(find $A -name '*.aar' | sort); do
  d=${f%/*}/x
  if [ ! -d $d ]; then   # once per AAR version
    unzip -qo $f -d $d 'classes.jar' 'libs/*' 'res/*' R.txt AndroidManifest.xml 2>/dev/null || true
    # aapt (v1) predates some aapt2 syntax used in AAR resources
    # and Debian's framework-res.apk is API 29: android:lStar (API 31) becomes a local attr android_lStar,
    # which keeps the R.styleable.*_android_lStar field names that library code uses
    [ -d $d/res ] && find $d/res -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar"\/>/' -e 's/ android:lStar="[^"]*"//' {} +
    for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  fi
  if [ -d $d/res ] || [ -s $d/R.txt ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
    [ -d $d/res ] && res+=(-S $d/res)
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/r/*
mkdir -p $T/android/compat-res/values
echo '<resources><attr name="android_lStar" format="float"/></resources>' > $T/android/compat-res/values/compat.xml
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)   # into the apk: Robolectric reads assets from it
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -S $T/android/compat-res -I $FW "${assets[@]}" \
  --extra-packages "$extra:com.adobe.spectrum" -J $T/generated-sources/r -F $T/android/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/android/resources.ap_
PROPS
