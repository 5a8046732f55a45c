/* Stand-in for the app's libscreenshot.so (not served): the screen is the image file named by -Ddevice.screen. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    int width, height;
} Screen;

/* start(width, height): ScreenGrabber passes the capture size as (threadNum, complexity). */
JNIEXPORT jlong JNICALL
Java_com_dortenia_projectx_facedetection_ScreenShotNative_nativeScreenshotStart(JNIEnv *env, jclass cls,
        jint width, jint height) {
    Screen *s = malloc(sizeof(Screen));
    s->width = width;
    s->height = height;
    return (jlong) (intptr_t) s;
}

static jboolean failed(JNIEnv *env) {
    if (!(*env)->ExceptionCheck(env))
        return JNI_FALSE;
    (*env)->ExceptionDescribe(env);
    (*env)->ExceptionClear(env);
    return JNI_TRUE;
}

/* The picture the device shows, scaled to the started size (ARGB_8888); black when there is none. */
JNIEXPORT jobject JNICALL
Java_com_dortenia_projectx_facedetection_ScreenShotNative_nativeScreenshotBitmap(JNIEnv *env, jclass cls,
        jlong thiz) {
    Screen *s = (Screen *) (intptr_t) thiz;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jobject path = (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "device.screen"));
    jclass bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
    jobject src = NULL;
    if (path != NULL) {
        jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
        jmethodID decodeFile = (*env)->GetStaticMethodID(env, factory, "decodeFile",
                "(Ljava/lang/String;)Landroid/graphics/Bitmap;");
        src = (*env)->CallStaticObjectMethod(env, factory, decodeFile, path);
        if (failed(env))
            src = NULL;
    }
    if (src != NULL) {
        jmethodID scale = (*env)->GetStaticMethodID(env, bitmap, "createScaledBitmap",
                "(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;");
        jobject out = (*env)->CallStaticObjectMethod(env, bitmap, scale, src, s->width, s->height, JNI_TRUE);
        if (!failed(env) && out != NULL) {
            if (!(*env)->IsSameObject(env, out, src))
                (*env)->CallVoidMethod(env, src, (*env)->GetMethodID(env, bitmap, "recycle", "()V"));
            return out;
        }
    }
    jclass config = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, config, (*env)->GetStaticFieldID(env, config, "ARGB_8888",
            "Landroid/graphics/Bitmap$Config;"));
    jmethodID create = (*env)->GetStaticMethodID(env, bitmap, "createBitmap",
            "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    jobject black = (*env)->CallStaticObjectMethod(env, bitmap, create, s->width, s->height, argb);
    (*env)->CallVoidMethod(env, black, (*env)->GetMethodID(env, bitmap, "eraseColor", "(I)V"), (jint) 0xFF000000);
    return black;
}
