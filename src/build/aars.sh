#!/bin/bash
# Unpacks the AARs copied by maven-dependency-plugin to target/aar: classes into target/classes,
# app + library resources compiled by aapt into target/resources.ap_ and R.java for the app and each library.
set -euo pipefail
T=target; S=(); P=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; unzip -qo "$a" -d "$d"
  # aapt v1 chokes on <id name=../>, on format="" for android: attrs and on forward @id/ references
  [ -d "$d"/res ] && find "$d"/res -name '*.xml' -exec sed -i -E -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d"/res ] && S+=(-S "$d"/res)
  [ -s "$d"/R.txt ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)")
done
mkdir -p $T/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res -A src/main/assets "${S[@]}" -J $T/r --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r -name R.java)
