/*
 * Stand-in for the engine's native library (libcocos2dlua): not the cocos2d-x engine, only the
 * natives that AppActivity declares. The game runs in landscape as a release build; log text goes
 * to the standard error.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsLandScape(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsDebug(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_AppActivity_nativeLogData(JNIEnv *env, jclass cls, jstring text)
{
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    if (chars == NULL) {
        return;
    }
    fprintf(stderr, "%s\n", chars);
    fflush(stderr);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}
