/*
 * Stand-in for the camera's helper libraries that can't be had (libusb, libuvc, libvuac, libOMX,
 * MediaRecorder): CameraFi.create loads them, but no Java code calls into them, so they are empty.
 */
