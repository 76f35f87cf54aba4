/*
 * Stand-in for the UVC camera driver and device (libVaultUVC), which can't be had: the natives that
 * UVCCamera's public methods reach, each on its own handle. The "camera" has a fixed list of
 * modes, produces a plain colour-bar frame of the current size while running, keeps the control
 * values it is set, echoes extension messages, and records the intro frame and then one frame per
 * 1/fps into the given file until recording stops.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "license_record.h"

#define MJPEG 9
#define YUYV 3
#define IT_COUNT 24
#define PU_COUNT 15
#define EXT_MAX 64
#define ERR_MEMALOC (-3)
#define ERR_NOTRUNNING (-4)

/* format, width, height, fps: the layout that GetUVCDevInfo hands over after the count */
static const int MODES[][4] = {
	{MJPEG, 1280, 720, 30},
	{MJPEG, 1920, 1080, 15},
	{MJPEG, 640, 480, 30},
	{YUYV, 640, 480, 30},
	{YUYV, 320, 240, 30},
};
#define MODE_COUNT ((int)(sizeof(MODES) / sizeof(MODES[0])))

/* the controls this camera has: input terminal and processing unit selectors */
static const int IT_PRESENT[IT_COUNT] = {[1] = 1, [3] = 1, [5] = 1, [9] = 1, [17] = 1};
static const int PU_PRESENT[PU_COUNT] = {1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 0, 1, 0, 0};

typedef struct {
	int vendor, product, fd, connected, running, has_display;
	int format, width, height, fps;
	int rec_mode, video_fps, bitrate, sdk_version, debug;
	int it[IT_COUNT], pu[PU_COUNT];
	jint ext[EXT_MAX];
	int ext_len;
	unsigned char *intro;
	size_t intro_len;
	FILE *rec;
	int recording;
	pthread_t writer;
	pthread_mutex_t lock;
} camera;

static camera *cam(jlong id) { return (camera *)(intptr_t)id; }

/* one frame of the current size, 4 bytes a pixel (R, G, B, 0xFF): eight vertical colour bars */
static void fill_frame(const camera *c, unsigned char *out)
{
	for (int y = 0; y < c->height; y++) {
		for (int x = 0; x < c->width; x++) {
			int bar = x * 8 / c->width;
			unsigned char *p = out + ((size_t)y * c->width + x) * 4;
			p[0] = (bar & 4) ? 0xFF : 0x20;
			p[1] = (bar & 2) ? 0xFF : 0x20;
			p[2] = (bar & 1) ? 0xFF : 0x20;
			p[3] = 0xFF;
		}
	}
}

static void *write_frames(void *arg)
{
	camera *c = arg;
	size_t size = (size_t)c->width * c->height * 4;
	unsigned char *frame = malloc(size);
	if (frame == NULL)
		return NULL;
	fill_frame(c, frame);
	for (;;) {
		pthread_mutex_lock(&c->lock);
		int go = c->recording && c->running;
		if (go)
			fwrite(frame, 1, size, c->rec);
		int fps = c->video_fps > 0 ? c->video_fps : c->fps;
		pthread_mutex_unlock(&c->lock);
		if (!go)
			break;
		usleep(1000000 / (fps > 0 ? fps : 25));
	}
	free(frame);
	return NULL;
}

static int stop_recording(camera *c)
{
	pthread_mutex_lock(&c->lock);
	int was = c->recording;
	c->recording = 0;
	pthread_mutex_unlock(&c->lock);
	if (!was)
		return -1;
	pthread_join(c->writer, NULL);
	fclose(c->rec);
	c->rec = NULL;
	return 0;
}

#define UVC(ret, name) JNIEXPORT ret JNICALL Java_com_dradalia_usb_UVCCamera_##name

UVC(jlong, nativeCreate)(JNIEnv *env, jobject thiz)
{
	camera *c = calloc(1, sizeof(camera));
	if (c != NULL)
		pthread_mutex_init(&c->lock, NULL);
	return (jlong)(intptr_t)c;
}

UVC(void, nativeDestroy)(JNIEnv *env, jobject thiz, jlong id)
{
	camera *c = cam(id);
	if (c == NULL)
		return;
	stop_recording(c);
	free(c->intro);
	pthread_mutex_destroy(&c->lock);
	free(c);
}

UVC(jint, nativeConnect)(JNIEnv *env, jclass cls, jlong id, jint vendor, jint product, jint fd, jstring name)
{
	camera *c = cam(id);
	if (c == NULL)
		return -1;
	c->vendor = vendor;
	c->product = product;
	c->fd = fd;
	c->connected = 1;
	return 0;
}


UVC(jint, nativeSetPreviewDisplay)(JNIEnv *env, jclass cls, jlong id, jobject surface)
{
	cam(id)->has_display = surface != NULL;
	return 0;
}

UVC(jint, nativeStartPreview)(JNIEnv *env, jclass cls, jlong id)
{
	camera *c = cam(id);
	if (!c->connected || c->width == 0)
		return -1;
	c->running = 1;
	return 0;
}

UVC(jint, nativeStopPreview)(JNIEnv *env, jclass cls, jlong id)
{
	camera *c = cam(id);
	stop_recording(c);
	c->running = 0;
	return 0;
}

/* stops the preview as StopPreview does, then forgets the connection */
UVC(jint, nativeRelease)(JNIEnv *env, jclass cls, jlong id)
{
	Java_com_dradalia_usb_UVCCamera_nativeStopPreview(env, cls, id);
	cam(id)->connected = 0;
	return 0;
}

UVC(jint, nativeCameraIsRunning)(JNIEnv *env, jclass cls, jlong id)
{
	return cam(id)->running;
}

/* called by PreviewStartTask as (format, width, height, fps); a size the camera lacks is ignored */
UVC(void, nativeSetResolution)(JNIEnv *env, jclass cls, jlong id, jint format, jint width, jint height, jint fps)
{
	camera *c = cam(id);
	for (int i = 0; i < MODE_COUNT; i++) {
		if (MODES[i][0] == format && MODES[i][1] == width && MODES[i][2] == height) {
			c->format = format;
			c->width = width;
			c->height = height;
			c->fps = fps;
			return;
		}
	}
}

/* info[0] = count, then format, width, height, fps per mode; -1 while not connected */
UVC(jint, nativegetUVCDevInfo)(JNIEnv *env, jclass cls, jlong id, jintArray info)
{
	camera *c = cam(id);
	jsize room = ((*env)->GetArrayLength(env, info) - 1) / 4;
	if (!c->connected || room < 0)
		return -1;
	int count = MODE_COUNT < room ? MODE_COUNT : room;
	jint *p = (*env)->GetIntArrayElements(env, info, NULL);
	p[0] = count;
	for (int i = 0; i < count; i++)
		memcpy(p + 1 + i * 4, MODES[i], sizeof(MODES[i]));
	(*env)->ReleaseIntArrayElements(env, info, p, 0);
	return 0;
}

/* one frame into out (at most num bytes); len[1] = width, len[2] = height; the byte count */
UVC(jint, nativegetUVCGetCaptureBuf)(JNIEnv *env, jclass cls, jlong id, jbyteArray out, jintArray len, jint num)
{
	camera *c = cam(id);
	if (!c->running)
		return ERR_NOTRUNNING;
	jsize size = c->width * c->height * 4;
	if (size > num || size > (*env)->GetArrayLength(env, out) || (*env)->GetArrayLength(env, len) < 3)
		return ERR_MEMALOC;
	jbyte *p = (*env)->GetByteArrayElements(env, out, NULL);
	fill_frame(c, (unsigned char *)p);
	(*env)->ReleaseByteArrayElements(env, out, p, 0);
	jint dims[3] = {size, c->width, c->height};
	(*env)->SetIntArrayRegion(env, len, 0, 3, dims);
	return size;
}

UVC(jstring, nativegetLibraryVersion)(JNIEnv *env, jclass cls, jlong id)
{
	return (*env)->NewStringUTF(env, "stand-in UVC 1.0");
}

UVC(void, nativesetDebug)(JNIEnv *env, jclass cls, jlong id, jboolean debug)
{
	cam(id)->debug = debug;
}

UVC(void, nativesetSDKVersion)(JNIEnv *env, jclass cls, jlong id, jint version)
{
	cam(id)->sdk_version = version;
}

UVC(jint, nativeSetRecMode)(JNIEnv *env, jclass cls, jlong id, jint mode)
{
	cam(id)->rec_mode = mode;
	return 0;
}

UVC(jint, nativeSetVideoFPS)(JNIEnv *env, jclass cls, jlong id, jint fps)
{
	cam(id)->video_fps = fps;
	return 0;
}

UVC(jint, nativeSetVideoBitrate)(JNIEnv *env, jclass cls, jlong id, jint bitrate)
{
	cam(id)->bitrate = bitrate;
	return 0;
}

/* keeps the intro frame that a recording starts with */
UVC(jint, nativeSetRecording)(JNIEnv *env, jclass cls, jlong id, jbyteArray buf)
{
	camera *c = cam(id);
	jsize size = buf != NULL ? (*env)->GetArrayLength(env, buf) : 0;
	free(c->intro);
	c->intro = malloc(size > 0 ? size : 1);
	if (c->intro == NULL)
		return ERR_MEMALOC;
	if (size > 0)
		(*env)->GetByteArrayRegion(env, buf, 0, size, (jbyte *)c->intro);
	c->intro_len = size;
	return 0;
}

UVC(jint, nativeStartRecording)(JNIEnv *env, jclass cls, jlong id, jboolean intro, jstring path)
{
	camera *c = cam(id);
	if (!c->running)
		return ERR_NOTRUNNING;
	if (c->recording)
		return -1;
	const char *file = (*env)->GetStringUTFChars(env, path, NULL);
	c->rec = fopen(file, "wb");
	(*env)->ReleaseStringUTFChars(env, path, file);
	if (c->rec == NULL)
		return -1;
	if (intro && c->intro_len > 0)
		fwrite(c->intro, 1, c->intro_len, c->rec);
	c->recording = 1;
	pthread_create(&c->writer, NULL, write_frames, c);
	return 0;
}

UVC(jint, nativeStopRecording)(JNIEnv *env, jclass cls, jlong id)
{
	return stop_recording(cam(id));
}

static jint set_control(camera *c, int *values, const int *present, int count, jint mode, jint value)
{
	if (!c->connected || mode < 0 || mode >= count || !present[mode])
		return -1;
	values[mode] = value;
	return 0;
}

static void get_control(JNIEnv *env, camera *c, const int *values, int count, jint mode, jintArray out)
{
	jint v = (mode >= 0 && mode < count) ? values[mode] : 0;
	(*env)->SetIntArrayRegion(env, out, 0, 1, &v);
}

UVC(jint, nativesetUVCCameraInputTerminalControl)(JNIEnv *env, jclass cls, jlong id, jint mode, jint value)
{
	camera *c = cam(id);
	return set_control(c, c->it, IT_PRESENT, IT_COUNT, mode, value);
}

UVC(void, nativegetUVCCameraInputTerminalControl)(JNIEnv *env, jclass cls, jlong id, jint mode, jintArray value)
{
	get_control(env, cam(id), cam(id)->it, IT_COUNT, mode, value);
}

UVC(jint, nativesetUVCCameraProcessingUnitControl)(JNIEnv *env, jclass cls, jlong id, jint mode, jint value)
{
	camera *c = cam(id);
	return set_control(c, c->pu, PU_PRESENT, PU_COUNT, mode, value);
}

UVC(void, nativegetUVCCameraProcessingUnitControl)(JNIEnv *env, jclass cls, jlong id, jint mode, jintArray value)
{
	get_control(env, cam(id), cam(id)->pu, PU_COUNT, mode, value);
}

/* marks each control that exists with 1, the others with 0; -1 while not connected */
UVC(jint, nativegetEnableControl)(JNIEnv *env, jclass cls, jlong id, jintArray it, jintArray pu)
{
	if (!cam(id)->connected)
		return -1;
	jsize n = (*env)->GetArrayLength(env, it);
	(*env)->SetIntArrayRegion(env, it, 0, n < IT_COUNT ? n : IT_COUNT, IT_PRESENT);
	n = (*env)->GetArrayLength(env, pu);
	(*env)->SetIntArrayRegion(env, pu, 0, n < PU_COUNT ? n : PU_COUNT, PU_PRESENT);
	return 0;
}

/* the extension unit keeps the last message sent; receive hands it back; both give the count */
UVC(jint, nativesendExtensionMsg)(JNIEnv *env, jclass cls, jlong id, jintArray msg, jint size)
{
	camera *c = cam(id);
	jsize n = (*env)->GetArrayLength(env, msg);
	if (!c->connected || size < 0)
		return -1;
	c->ext_len = size < n ? size : n;
	if (c->ext_len > EXT_MAX)
		c->ext_len = EXT_MAX;
	(*env)->GetIntArrayRegion(env, msg, 0, c->ext_len, c->ext);
	return c->ext_len;
}

UVC(jint, nativerecvExtensionMsg)(JNIEnv *env, jclass cls, jlong id, jintArray msg, jint size)
{
	camera *c = cam(id);
	jsize n = (*env)->GetArrayLength(env, msg);
	if (!c->connected || size < 0)
		return -1;
	int count = c->ext_len;
	if (count > size)
		count = size;
	if (count > n)
		count = n;
	(*env)->SetIntArrayRegion(env, msg, 0, count, c->ext);
	return count;
}

UVC(jdouble, nativegetviewFPS)(JNIEnv *env, jclass cls, jlong id)
{
	camera *c = cam(id);
	return c->running ? c->fps : 0.0;
}

/* refuses like the licence routine: the expired record, whatever the serial */
UVC(jstring, nativeauthentification)(JNIEnv *env, jclass cls, jlong id, jcharArray serial, jint size)
{
	return (*env)->NewStringUTF(env, EXPIRED_LICENSE_RECORD);
}
