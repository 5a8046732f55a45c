/* Stand-in for the app's libscreenshot.so (not served): the screen is the image file named by -Ddevice.screen. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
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

/* The whole file as a Java byte array, NULL when it cannot be read. */
static jbyteArray readFile(JNIEnv *env, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (f == NULL)
        return NULL;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *buf = malloc(size > 0 ? size : 1);
    jbyteArray data = NULL;
    if (size > 0 && fread(buf, 1, size, f) == (size_t) size) {
        data = (*env)->NewByteArray(env, size);
        (*env)->SetByteArrayRegion(env, data, 0, size, (jbyte *) buf);
    }
    free(buf);
    fclose(f);
    return data;
}

/* The picture the device shows, fitted (centred, aspect kept) into a black ARGB_8888 bitmap of the started size. */
JNIEXPORT jobject JNICALL
Java_com_dortenia_projectx_facedetection_ScreenShotNative_nativeScreenshotBitmap(JNIEnv *env, jclass cls,
        jlong thiz) {
    Screen *s = (Screen *) (intptr_t) thiz;
    jclass bitmap = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass config = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, config, (*env)->GetStaticFieldID(env, config, "ARGB_8888",
            "Landroid/graphics/Bitmap$Config;"));
    jmethodID create = (*env)->GetStaticMethodID(env, bitmap, "createBitmap",
            "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    jobject screen = (*env)->CallStaticObjectMethod(env, bitmap, create, s->width, s->height, argb);
    (*env)->CallVoidMethod(env, screen, (*env)->GetMethodID(env, bitmap, "eraseColor", "(I)V"), (jint) 0xFF000000);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "device.screen"));
    jbyteArray data = path == NULL ? NULL : readFile(env, path);
    if (data == NULL)
        return screen;
    /* decodeByteArray: decodeFile's stream close fails under Robolectric on JDK 17 without --add-opens */
    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jobject src = (*env)->CallStaticObjectMethod(env, factory, (*env)->GetStaticMethodID(env, factory,
            "decodeByteArray", "([BII)Landroid/graphics/Bitmap;"), data, 0, (*env)->GetArrayLength(env, data));
    if (failed(env) || src == NULL)
        return screen;

    int sw = (*env)->CallIntMethod(env, src, (*env)->GetMethodID(env, bitmap, "getWidth", "()I"));
    int sh = (*env)->CallIntMethod(env, src, (*env)->GetMethodID(env, bitmap, "getHeight", "()I"));
    double scale = (double) s->width / sw < (double) s->height / sh ? (double) s->width / sw : (double) s->height / sh;
    int dw = (int) (sw * scale + 0.5), dh = (int) (sh * scale + 0.5);
    int left = (s->width - dw) / 2, top = (s->height - dh) / 2;
    jclass rect = (*env)->FindClass(env, "android/graphics/Rect");
    jobject dst = (*env)->NewObject(env, rect, (*env)->GetMethodID(env, rect, "<init>", "(IIII)V"),
            left, top, left + dw, top + dh);
    jclass paint = (*env)->FindClass(env, "android/graphics/Paint");
    jobject filter = (*env)->NewObject(env, paint, (*env)->GetMethodID(env, paint, "<init>", "(I)V"), 2 /* FILTER_BITMAP_FLAG */);
    jclass canvas = (*env)->FindClass(env, "android/graphics/Canvas");
    jobject c = (*env)->NewObject(env, canvas, (*env)->GetMethodID(env, canvas, "<init>", "(Landroid/graphics/Bitmap;)V"),
            screen);
    (*env)->CallVoidMethod(env, c, (*env)->GetMethodID(env, canvas, "drawBitmap",
            "(Landroid/graphics/Bitmap;Landroid/graphics/Rect;Landroid/graphics/Rect;Landroid/graphics/Paint;)V"),
            src, NULL, dst, filter);
    failed(env);
    (*env)->CallVoidMethod(env, src, (*env)->GetMethodID(env, bitmap, "recycle", "()V"));
    return screen;
}
