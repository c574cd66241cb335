/*
 * Stand-in for the app's native game engine, libproj003. It holds the four callbacks that the
 * Java side declares native, and each one logs what it received through android.util.Log under
 * the tag proj003. Nothing goes to the native stdout.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *name, const char *value) {
    char line[2048];
    snprintf(line, sizeof line, "%s %s", name, value);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "proj003");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
}

static void logString(JNIEnv *env, const char *name, jstring value) {
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    logLine(env, name, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_local_mediav_MyNativeActivity_addtappednotif(JNIEnv *env, jobject self, jstring msgId) {
    logString(env, "addtappednotif", msgId);
}

JNIEXPORT void JNICALL Java_local_mediav_MyNativeActivity_pongUrl(JNIEnv *env, jobject self, jstring url) {
    logString(env, "pongUrl", url);
}

JNIEXPORT void JNICALL Java_local_mediav_MyNativeActivity_webviewpopupURLcallback(JNIEnv *env, jobject self, jstring data) {
    logString(env, "webviewpopupURLcallback", data);
}

JNIEXPORT void JNICALL Java_local_mediav_WebViewActivity_webViewCloseTap(JNIEnv *env, jobject self, jfloat x, jfloat y) {
    char point[64];
    snprintf(point, sizeof point, "%g %g", x, y);
    logLine(env, "webViewCloseTap", point);
}
