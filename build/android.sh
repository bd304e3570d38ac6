#!/usr/bin/env bash
# Android "build tools" for Maven (run by maven-antrun-plugin in generate-sources):
#  1. unpack the AARs that maven-dependency-plugin copied to target/aar-files/{main,test}
#  2. put each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  3. aapt: app res + every AAR's res -> target/resources.ap_ and R.java for the app and each library package
# usage: android.sh <basedir> <builddir> <path-to-jdk-jar-tool>
set -euo pipefail
base=$1; out=$2; jar=$3
stamp="$out/resources.ap_"
mkdir -p "$out/tmp"   # java.io.tmpdir of the test JVM (see surefire argLine)

# up to date? (keeps a warm build from regenerating R.java and recompiling everything)
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" \
     "$out/aar-files" "$0" -newer "$stamp" -print -quit)" ]; then
  echo "android.sh: resources up to date"; exit 0
fi

x() { # extract zip $1 into dir $2
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$jar" xf "$1"); fi
}
unpack() { # <dir with *.aar> <unpack dir> <classes dir>
  rm -rf "$2"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="$2/$(basename "$a" .aar)"
    x "$a" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then x "$j" "$3"; fi
    done
  done
}
unpack "$out/aar-files/main" "$out/aar" "$out/classes"
unpack "$out/aar-files/test" "$out/aar-test" "$out/test-classes"

res=(-S "$base/src/main/res")
pkgs=()
for d in "$out"/aar/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  # a library needs an R class only if it declares resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"); fi
done
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$out/generated-sources/r" \
  -F "$stamp"
