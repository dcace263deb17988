#!/bin/bash
# Android steps of the Maven build: unpacks the AARs of target/aars.txt onto the class path and
# compiles the resources with aapt (v1) into R.java and target/android/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
T=target/android
mkdir -p target/tmp target/generated-sources/r
sum=$( (cat target/aars.txt android.sh src/main/AndroidManifest.xml; find src/main/res src/main/assets -type f | sort | xargs cat) | md5sum)
[ -f $T/stamp ] && [ "$(cat $T/stamp)" = "$sum" ] && [ -f $T/resources.ap_ ] && exit 0
rm -rf $T target/classes target/test-classes target/generated-sources/r
mkdir -p $T/aar $T/assets target/classes target/test-classes target/generated-sources/r
cp -r src/main/assets/. $T/assets/
res=() pkgs=()
for line in $(grep -oE '[^ ]+:aar:[^ ]+' target/aars.txt); do
  IFS=: read -r g a t v scope path <<< "$line"
  d=$T/aar/$g.$a
  unzip -qo "$path" -d $d
  dest=target/classes; [ "$scope" = test ] && dest=target/test-classes
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $dest -x 'META-INF/*' 2>/dev/null; done
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  [ "$scope" = test ] && continue
  pkgs+=($(grep -oE 'package="[^"]+"' $d/AndroidManifest.xml | cut -d'"' -f2))
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    find $d/res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
    find $d/res -path '*/values*' -name '*.xml' -exec perl -0pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
      s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
      s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g' {} +
    find $d/res -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S $d/res)
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A $T/assets \
  -J target/generated-sources/r -F $T/resources.ap_
# Library code reads <its package>.R: each gets an R whose inner classes extend the app's.
R=target/generated-sources/r/valvafen/android/mcmedico/R.java
sed -i 's/public static final class/public static class/' $R
inner=$(grep -oE 'public static class [a-z_]+' $R | awk '{print $4}')
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = valvafen.android.mcmedico ] && continue
  mkdir -p target/generated-sources/r/${p//.//}
  { echo "package $p; public final class R {"
    for c in $inner; do echo "public static class $c extends valvafen.android.mcmedico.R.$c {}"; done
    echo "}"; } > target/generated-sources/r/${p//.//}/R.java
done
echo "$sum" > $T/stamp
