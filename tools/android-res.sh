#!/usr/bin/env bash
# Android build step run by Maven (exec-maven-plugin, phase generate-sources); see pom.xml.
#  1. unpacks every AAR that maven-dependency-plugin copied to <target>/aar/{main,test}/
#     (classes.jar of main AARs -> target/classes, of test-only AARs -> target/test-classes,
#      res/ + AndroidManifest.xml + R.txt -> target/aar-unpacked/<groupId.artifactId>/)
#  2. links the app's and the libraries' resources with Debian's aapt (v1) into <target>/resources.ap_
#     and generates R.java (final ids) for the app package and for every library package.
# usage: android-res.sh <target dir> <AndroidManifest.xml> <app res dir> <framework-res.apk> [<assets dir>]
set -euo pipefail

target=$1 manifest=$2 app_res=$3 framework=$4 assets=${5:-}
copied=$target/aar
unpacked=$target/aar-unpacked
gen=$target/generated-sources/aapt

rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes"

# unzip exits 1 on a mere warning (e.g. an empty classes.jar): not an error here.
extract() { unzip -qo "$@" || [ $? -eq 1 ]; }

res_args=(-S "$app_res")
packages=()
for aar in "$copied"/main/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  extract "$aar" -d "$dir"
  extract "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    # Newer AARs use two forms aapt v1 rejects; rewrite them (only files that have them are touched):
    #  - a format on a framework attribute in <declare-styleable> (constraintlayout 2.x:
    #    <attr format="float" name="android:alpha"/>); the framework already defines its format.
    #  - the short id declaration <id name="x"/> (lifecycle 2.3+, savedstate 1.1+) = <item type="id" name="x"/>.
    { grep -rlE '<attr [^>]*(format="[^"]*"[^>]*name="android:|name="android:[^"]*"[^>]*format=)|<id name=' "$dir/res" || true; } |
      xargs -r sed -i -E \
        -e 's/(<attr [^>]*)format="[^"]*" ([^>]*name="android:)/\1\2/g' \
        -e 's/(<attr [^>]*name="android:[^"]*") format="[^"]*"/\1/g' \
        -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g'
  fi
  # A library with symbols in R.txt has code that reads <its package>.R: let aapt generate that class too.
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# AARs only the tests need (androidx.test:monitor from Robolectric, ...): classes only, test class path only.
for aar in "$copied"/test/*.aar; do
  [ -e "$copied/main/$(basename "$aar")" ] && continue
  dir=$unpacked/$(basename "$aar" .aar)
  extract "$aar" -d "$dir"
  extract "$dir/classes.jar" -d "$target/test-classes"
done

cmd=(aapt package -f -m --auto-add-overlay
     -M "$manifest" -I "$framework" "${res_args[@]}")
[ -n "$assets" ] && [ -d "$assets" ] && cmd+=(-A "$assets")
[ ${#packages[@]} -gt 0 ] && cmd+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
cmd+=(-J "$gen" -F "$target/resources.ap_")

printf '%q ' "${cmd[@]}" > "$target/aapt-command.txt"
echo >> "$target/aapt-command.txt"
"${cmd[@]}"
