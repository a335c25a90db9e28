#!/usr/bin/env bash
# standins.sh - builds what the stand-ins need and nothing may commit, run by maven-antrun-plugin in
# generate-sources (before android-prep.sh, which links $BUILD_DIR/standins/assets into the APK).
#
# Env: BUILD_DIR STUBS_DIR JAVA_HOME
# Out: $BUILD_DIR/standins/native/liblimd.so        stubs/native/limd.c, the LIMD library JNA loads
#      $BUILD_DIR/standins/native/libshalou-jni.so  stubs/native/shalou-jni.c, JniUtil's JNI library
#      $BUILD_DIR/standins/assets/ssl.jks           the LIMD WebSocket server's TLS keystore (PKCS12,
#                                                   password as WebSocketServerHolder reads it)
set -euo pipefail
: "${BUILD_DIR:?}" "${STUBS_DIR:?}" "${JAVA_HOME:?}"

NATIVE=$BUILD_DIR/standins/native
ASSETS=$BUILD_DIR/standins/assets
mkdir -p "$NATIVE" "$ASSETS"
command -v gcc >/dev/null || { echo "standins: ERROR: gcc not found (apt-get install gcc)" >&2; exit 1; }

build() { # out.so source.c [gcc args...]
  local out=$NATIVE/$1 src=$STUBS_DIR/native/$2; shift 2
  if [ ! -f "$out" ] || [ "$src" -nt "$out" ]; then
    gcc -O2 -Wall -shared -fPIC "$@" -o "$out" "$src" -lpthread
  fi
}
build liblimd.so limd.c
build libshalou-jni.so shalou-jni.c -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux"

if [ ! -f "$ASSETS/ssl.jks" ]; then
  "$JAVA_HOME/bin/keytool" -genkeypair -keystore "$ASSETS/ssl.jks" -storetype PKCS12 \
    -storepass KEYSTORE_PASSWORD -keypass KEYSTORE_PASSWORD -alias localhost -keyalg RSA -keysize 2048 \
    -validity 3650 -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 >/dev/null 2>&1
fi
echo "standins: $(ls "$NATIVE" | tr '\n' ' ')+ assets/ssl.jks"
