#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into $1/files: their classes (and the jars in their libs/) go into the
# compile output $2, so that javac, kotlinc and the tests see them; their res/ and the app's src/main/res go
# to Debian's aapt (with src/main/assets), which writes R for the app's package, every AAR's package and every package that the
# code imports R from ($1/r), and the resources file that Robolectric reads ($1/resources.ap_).
set -euo pipefail
out=$1 classes=$2
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/x" "$classes"
stamp="$out/stamp"
if [ -f "$stamp" ] && [ -z "$(find "$out/files" "$top/src/main/res" "$top/src/main/assets" "$top/src/main/AndroidManifest.xml" "$0" -newer "$stamp" 2>/dev/null | head -1)" ] \
   && [ -f "$classes/androidx/fragment/app/Fragment.class" ]; then
  exit 0
fi
res=() packages=()
for aar in "$out"/files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/x/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# the packages that the project's code imports R from
while read -r p; do packages+=("$p"); done < <(grep -rhoE '^import [a-z][a-zA-Z0-9_.]*\.R;' "$top/src/main/java" "$top/stubs/java" 2>/dev/null \
  | sed -E 's/^import (.*)\.R;/\1/' | sort -u)
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$top/src/main/AndroidManifest.xml" | head -1)
extra=$(printf '%s\n' "${packages[@]}" | grep -v "^$app\$" | sort -u | paste -sd: -)
rm -rf "$out/r" && mkdir -p "$out/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$top/src/main/assets" \
  --extra-packages "$extra" -J "$out/r" -F "$out/resources.ap_"
touch "$stamp"
