#!/bin/sh
# Builds the JNI stand-in (nativemethod.c) as the four libraries the app loads, into target/native.
set -e
OUT=${1:-target/native}
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT/libwxmtg.so" stubs/native/nativemethod.c
for l in isac AudioProcessing WisdomBox; do
  echo 'void osce_native_stand_in(void) {}' | gcc -shared -fPIC -x c -o "$OUT/lib$l.so" -
done
