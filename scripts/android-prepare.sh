#!/bin/sh
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin:copy-dependencies has put the AARs in target/aar/{main,test}.
#  1. unpack each AAR; put its classes.jar (and libs/*.jar) into target/classes
#     (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor),
#     where javac, kotlinc and surefire already look;
#  2. make the AARs' res readable by Debian's aapt (v1);
#  3. run aapt: R.java for package app and for each AAR package that has resources,
#     and the resource apk Robolectric loads (with src/main/assets inside).
# Usage: android-prepare.sh <project basedir> <project build directory> [R package]
set -eu
BASE=$1
TARGET=$2
R_PACKAGE=${3:-}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null 2>&1 || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

# extract ZIP $1 into folder $2: unzip if installed (fast), else the JDK's jar tool
extract() {
    if command -v unzip >/dev/null 2>&1; then
        unzip -qo "$1" -d "$2"
    else
        (cd "$2" && jar xf "$1")
    fi
}

unpack() { # $1: folder with *.aar, $2: classes output folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir"; mkdir -p "$dir"
        extract "$aar" "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then extract "$jar" "$2"; fi
        done
    done
    rm -f "$2/META-INF/MANIFEST.MF"
}
unpack "$TARGET/aar/main" "$TARGET/classes"
unpack "$TARGET/aar/test" "$TARGET/test-classes"

# aapt (v1) does not know the <id name="x"/> shorthand of newer AARs, nor the
# framework attribute android:lStar (API 31; Debian's framework-res.apk is API 29).
set --
packages=
for lib in "$TARGET"/aar/main/*/; do
    lib=${lib%/}
    [ -d "$lib" ] || continue
    if [ -d "$lib/res" ]; then
        find "$lib/res" -name '*.xml' -path '*/values*' -exec sed -i \
            -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
        set -- "$@" -S "$lib/res"
    fi
    # libraries whose code uses their own R class (R.txt not empty)
    if [ -s "$lib/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
        packages=${packages:+$packages:}$pkg
    fi
done

GEN=$TARGET/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN" "$TARGET/aapt"
[ -d "$BASE/src/main/assets" ] && set -- "$@" -A "$BASE/src/main/assets"
"$AAPT" package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" "$@" \
    -I "$FRAMEWORK_RES" \
    ${R_PACKAGE:+--custom-package "$R_PACKAGE"} \
    ${packages:+--extra-packages "$packages"} \
    -J "$GEN" -F "$TARGET/aapt/resources.ap_"

# androidx.core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar,
# which is gone with the attribute removed above: alias it to app:lStar (same meaning).
find "$GEN" -name R.java -exec sed -i \
    's/^\([[:space:]]*\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
