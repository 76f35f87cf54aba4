#!/usr/bin/env bash
# Builds the native stand-ins with gcc into the class-path folder that CameraFi.create extracts
# from: build.sh <java home> <output folder>
set -eu
here=$(cd "$(dirname "$0")" && pwd)
java_home=$1 out=$2
mkdir -p "$out"
cc() { gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" "$@" -lpthread; }
cc -o "$out/libVaultUVC.5" "$here/vault_uvc.c"
cp "$out/libVaultUVC.5" "$out/libVaultUVC.0"
cp "$out/libVaultUVC.5" "$out/libVaultUVC.1"
cc -o "$out/libVaultLicense.1" "$here/vault_license.c"
cc -o "$out/libusb.1" "$here/empty.c"
for name in libuvc.1 libvuac.1 libOMX.1 MediaRecorder.1 MediaRecorder.5; do
	cp "$out/libusb.1" "$out/$name"
done
