#!/usr/bin/env bash
# Build glue that Maven runs at generate-sources (pom.xml): unpacks the aar libraries (their classes
# go to target/classes, or target/test-classes for test-only ones), compiles their resources and the
# app's with Debian's aapt2, links target/resources.ap_ (the package Robolectric loads) and writes
# the R classes the libraries need. The app keeps its own R.java; its ids are pinned with
# --stable-ids. Usage: android-res.sh <project dir> <target dir>
set -euo pipefail
base=$1
t=$2
x=$t/aar/x
gen=$t/generated-sources/r
# The app's own classes are compiled anew each build: old ones would stand beside the sources.
rm -rf "$x" "$t/res" "$gen" "$t/classes/jalbedor" "$t/test-classes/jalbedor"
mkdir -p "$x" "$t/res" "$gen" "$t/classes" "$t/test-classes"

libs=()
pkgs=()
for aar in "$t"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  d=$x/$name
  unzip -qo "$aar" -d "$d"
  out=$t/test-classes
  [ -e "$t/aar/main/$name.aar" ] && out=$t/classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # Debian's framework-res is API 29 and lacks android:lStar (API 31).
    [ -f "$d/res/values/values.xml" ] && sed -i '/<attr name="android:lStar"\/>/d' "$d/res/values/values.xml"
    aapt2 compile --dir "$d/res" -o "$t/res/$name.zip"
    libs+=(-R "$t/res/$name.zip")
  fi
done
aapt2 compile --dir "$base/src/main/res" -o "$t/res/app.zip"

# One line per field of the tree's R.java, e.g. "jalbedor.app:string/app_name = 0x7f10001f".
awk '/static final class/ { type = $5 }
     /public static int/ { name = $4; if (type == "style") gsub("_", ".", name)
                           printf "jalbedor.app:%s/%s = 0x%x\n", type, name, $6 }' \
  "$base/src/main/java/jalbedor/app/R.java" > "$t/res/stable-ids.txt"

aapt2 link -o "$t/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay "${libs[@]}" "$t/res/app.zip" \
  --java "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --non-final-ids \
  --stable-ids "$t/res/stable-ids.txt" --warn-manifest-validation
rm "$gen/jalbedor/app/R.java"
