/*
 * Stand-in for the native library gwcore (libgwcore.so), which can't be had here.
 * It holds only the natives that the Java code calls: GWApkUtils.nativeSetContext and
 * GWApkUtils.nativeExecApplicationQuit. Built by the Maven build with gcc.
 */
#include <jni.h>

static jobject g_activity = NULL;

/* Keeps the activity as a global reference, replacing any earlier one. */
JNIEXPORT void JNICALL
Java_com_brineria_gwjniutils_gwcoreutils_apk_GWApkUtils_nativeSetContext(JNIEnv *env, jclass clazz, jobject activity)
{
    if (g_activity != NULL) {
        (*env)->DeleteGlobalRef(env, g_activity);
        g_activity = NULL;
    }
    if (activity != NULL) {
        g_activity = (*env)->NewGlobalRef(env, activity);
    }
}

/* Ends the app's process as Android does: android.os.Process.killProcess(myPid()). */
JNIEXPORT void JNICALL
Java_com_brineria_gwjniutils_gwcoreutils_apk_GWApkUtils_nativeExecApplicationQuit(JNIEnv *env, jclass clazz)
{
    jclass process = (*env)->FindClass(env, "android/os/Process");
    if (process == NULL) {
        return;
    }
    jmethodID myPid = (*env)->GetStaticMethodID(env, process, "myPid", "()I");
    jmethodID killProcess = (*env)->GetStaticMethodID(env, process, "killProcess", "(I)V");
    if (myPid == NULL || killProcess == NULL) {
        return;
    }
    jint pid = (*env)->CallStaticIntMethod(env, process, myPid);
    (*env)->CallStaticVoidMethod(env, process, killProcess, pid);
}
