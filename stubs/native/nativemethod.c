/*
 * Stand-in for the video-meeting device SDK's JNI libraries (isac, wxmtg, AudioProcessing, WisdomBox)
 * that com.selvabex.osce.onlineVideo.NativeMethod declares. The meeting itself is not rebuilt:
 * every meeting call answers "no meeting here". getPassword() returns the default request key that
 * the environment variable OSCE_DEFAULT_KEY gives (the same setting the stand-in server reads).
 */
#include <jni.h>
#include <stdlib.h>

#define NM(name) Java_com_selvabex_osce_onlineVideo_NativeMethod_##name

JNIEXPORT jstring JNICALL NM(getPassword)(JNIEnv *env, jclass cls) {
    const char *key = getenv("OSCE_DEFAULT_KEY");
    return (*env)->NewStringUTF(env, key ? key : "");
}

JNIEXPORT void JNICALL NM(setAecDelay)(JNIEnv *env, jclass cls, jint delay) {}
JNIEXPORT void JNICALL NM(canelAEC)(JNIEnv *env, jclass cls, jboolean set) {}
JNIEXPORT void JNICALL NM(canelNoise)(JNIEnv *env, jclass cls, jboolean set) {}
JNIEXPORT void JNICALL NM(canelAudioSend)(JNIEnv *env, jclass cls, jboolean set) {}
JNIEXPORT void JNICALL NM(setByte)(JNIEnv *env, jclass cls, jbyteArray in, jint size) {}
JNIEXPORT void JNICALL NM(setActivity)(JNIEnv *env, jclass cls, jobject activity) {}
JNIEXPORT void JNICALL NM(disableActivity)(JNIEnv *env, jclass cls) {}
JNIEXPORT jboolean JNICALL NM(setMtgaIp)(JNIEnv *env, jclass cls, jstring ip, jint port, jstring password) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL NM(joinMtg)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT void JNICALL NM(leaveMtg)(JNIEnv *env, jclass cls) {}
JNIEXPORT jboolean JNICALL NM(setRoomAdress)(JNIEnv *env, jclass cls, jstring ip, jstring portId, jstring link, jstring account) { return JNI_FALSE; }
