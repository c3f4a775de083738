#!/usr/bin/env bash
# Makes R.java and the resource APK from src/main and the unpacked AARs' resources with Debian's aapt.
# Arguments: src/main, the unpacked AARs, the folder for R.java, the resource APK.
set -euo pipefail
main=$1 aars=$2 generated=$3 apk=$4
mkdir -p "$generated"
libs=()
for res in "$aars"/*/res; do
  [ -d "$res" ] && libs+=(-S "$res")
done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${libs[@]}" \
  -A "$main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$generated" -F "$apk" --extra-packages "$(cat "$aars/packages.txt")"
