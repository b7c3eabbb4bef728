#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes into target/classes (on the Kotlin, javac and surefire class
# paths), and runs Debian's aapt over src/main/res and the AARs' resources to make the R classes of
# the app, of its core package and of every library, plus the resources apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
app_package=com.bravoto.betting.betsking
core_package=com.bravoto.betting.core
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar" "$target/generated-sources/r" "$target/android"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/android"

# With several -S the first directory wins, so libraries that override others go first.
ordered=$(ls "$target"/aars/*.aar | sort | awk '/material-1|core-3|lottie|viewpagerdots/ {print; next} {rest = rest $0 "\n"} END {printf "%s", rest}')

res_dirs=()
packages=("$core_package")
for aar in $ordered; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    # Rewrites Debian's aapt 1 needs: bare <id> items, attribute formats redeclared on android:
    # attributes inside declare-styleable, and forward references to ids in layouts.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
       s/<attr format="[^"]*" (name="android:)/<attr $1/g; s/(<attr name="android:[^"]+") format="[^"]*"/$1/g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
  fi
done

extra_packages=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_dirs[@]}" \
  --custom-package "$app_package" --extra-packages "$extra_packages" \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
