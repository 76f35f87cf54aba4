/*
 * Stand-in for the licence routine (libVaultLicense), which can't be had: VLicense's native
 * authentication. It refuses every key: whatever it is handed, it answers with the record of an
 * expired licence (license_record.h). It holds no key and has no way to accept one.
 */
#include <jni.h>
#include "license_record.h"

JNIEXPORT jstring JNICALL
Java_com_dradalia_camerafi_VLicense_nativeauthentification(JNIEnv *env, jclass cls, jcharArray name, jint size)
{
	(void)cls; (void)name; (void)size;
	return (*env)->NewStringUTF(env, EXPIRED_LICENSE_RECORD);
}
