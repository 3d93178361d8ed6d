#!/usr/bin/env bash
# Turns the AARs that Maven copied into plain classes and one resource package:
#  - each AAR's classes.jar (and libs/*.jar) is unpacked into the class output folder;
#  - aapt builds R for the app (and, with the same ids, for br.com.obberel.core and .ui) and the
#    resources package that Robolectric loads (resources.ap_, assets included);
#  - each library gets its own R, written from its R.txt with the app's final ids.
# Usage: android-resources.sh <work dir> <classes dir>
set -euo pipefail
work=$1; classes=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work/aar" "$work/gen" "$work/assets" "$classes"

# unzip exits 11 when an exclusion pattern matches nothing
unpack() { unzip -qqo "$@" 2>/dev/null || [ $? -eq 11 ]; }

resdirs=()
for aar in "$work"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/aar/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unpack "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unpack "$dir/classes.jar" -d "$classes" -x 'META-INF/*'; fi
        for jar in "$dir"/libs/*.jar; do if [ -f "$jar" ]; then unpack "$jar" -d "$classes" -x 'META-INF/*'; fi; done
        if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$work/assets/"; fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
done

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$root/src/main/res" "${resdirs[@]}" -A "$work/assets" \
    -J "$work/gen" -F "$work/resources.ap_" --output-text-symbols "$work" \
    --extra-packages br.com.obberel.core:br.com.obberel.ui

# One R per library, with the ids of the app's R.txt (symbols the app no longer has are left out)
for dir in "$work"/aar/*/; do
    [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] || continue
    [ "$pkg" = com.mikepenz.meteocons_typeface_library ] && continue
    out=$work/gen/${pkg//.//}/R.java
    mkdir -p "$(dirname "$out")"
    sort -k2,2 -s "$dir/R.txt" | awk -v pkg="$pkg" '
        FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; jt[k] = $1; next }
        FNR == 1 { print "package " pkg ";\n\npublic final class R {" }
        { k = $2 " " $3; if (!(k in val)) next
          if ($2 != type) { if (type != "") print "    }"; type = $2; print "    public static final class " type " {" }
          print "        public static final " jt[k] " " $3 " = " val[k] ";" }
        END { if (type != "") print "    }"; print "}" }' "$work/R.txt" - > "$out"
done
