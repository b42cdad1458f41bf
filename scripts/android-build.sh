#!/usr/bin/env bash
# Android build steps that Maven cannot do by itself (no Android SDK, no Gradle).
# Called by the pom (exec-maven-plugin); can also be run by hand from the project root.
#
#   android-build.sh unpack <aar-files-dir> <unpack-dir> <classes-dir>
#       Unzips every *.aar in <aar-files-dir> into <unpack-dir>/<name>/ and extracts
#       its classes.jar (and libs/*.jar) into <classes-dir>, which is on Maven's class path.
#
#   android-build.sh aapt <manifest> <app-res-dir> <unpack-dir> <framework-res.apk> <r-java-dir> <resources-apk>
#       Runs aapt once over the app's res/ plus every unpacked AAR's res/ and writes
#       R.java for the app package and for the package of every AAR that has resources
#       (--extra-packages), plus a resources APK (resources.arsc, compiled XML, binary
#       manifest, and src/main/assets if present) that Robolectric loads.
set -euo pipefail

die() { echo "android-build.sh: $*" >&2; exit 1; }

cmd=${1:-}; shift || true
case "$cmd" in
unpack)
    [ $# -eq 3 ] || die "usage: unpack <aar-files-dir> <unpack-dir> <classes-dir>"
    files=$1 unpack=$2 classes=$3
    command -v unzip >/dev/null || die "unzip not found (apt-get install unzip)"
    rm -rf "$unpack"
    mkdir -p "$unpack" "$classes"
    shopt -s nullglob
    n=0
    for aar in "$files"/*.aar; do
        dir="$unpack/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -q -o "$jar" -d "$classes"
            fi
        done
        n=$((n + 1))
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    echo "android-build.sh: unpacked $n AARs from $files into $unpack, classes into $classes"
    ;;
aapt)
    [ $# -eq 6 ] || die "usage: aapt <manifest> <app-res-dir> <unpack-dir> <framework-res.apk> <r-java-dir> <resources-apk>"
    manifest=$1 appres=$2 unpack=$3 framework=$4 rdir=$5 apk=$6
    command -v aapt >/dev/null || die "aapt not found (apt-get install aapt android-framework-res)"
    [ -f "$framework" ] || die "$framework not found (apt-get install android-framework-res)"
    # The app's res/ comes first so that it overrides library resources;
    # library res/ dirs are added as overlays (--auto-add-overlay).
    args=()
    [ -d "$appres" ] && args+=(-S "$appres")
    # assets/ next to res/ (src/main/assets) go into the APK too
    assets="$(dirname "$appres")/assets"
    [ -d "$assets" ] && args+=(-A "$assets")
    pkgs=()
    for dir in "$unpack"/*/; do
        dir=${dir%/}
        [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
        args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] || die "no package in $dir/AndroidManifest.xml"
        pkgs+=("$pkg")
    done
    # one R class per library package, all with the app's final ids
    if [ ${#pkgs[@]} -gt 0 ]; then
        extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
        args+=(--extra-packages "$extra")
        echo "android-build.sh: aapt --extra-packages $extra"
    fi
    rm -rf "$rdir"
    mkdir -p "$rdir" "$(dirname "$apk")"
    aapt package -f -m --auto-add-overlay \
        -M "$manifest" \
        -I "$framework" \
        "${args[@]}" \
        -J "$rdir" \
        -F "$apk"
    echo "android-build.sh: wrote R.java under $rdir and $apk"
    ;;
*)
    die "usage: android-build.sh unpack|aapt ..."
    ;;
esac
