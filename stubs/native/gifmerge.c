/* Stand-in for the native gifmerge library (not served): 3-3-2 palette, LZW, animated GIF89a writer. */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* init(path, w, h, colours, repeat, delay in 1/100 s, frames per thread, threads), as RecordScreenThreadManager calls it */
static struct {
    JavaVM *vm;
    jobject obj;
    jmethodID get, put, done;
    FILE *f;
    int w, h, repeat, delay, per, threads;
} g;

typedef struct {
    unsigned char *buf;
    int len;
    uint32_t acc;
    int nbits;
} bits;

static void emit(bits *b, int code, int size) {
    b->acc |= (uint32_t) code << b->nbits;
    b->nbits += size;
    while (b->nbits >= 8) {
        b->buf[b->len++] = b->acc & 0xff;
        b->acc >>= 8;
        b->nbits -= 8;
    }
}

/* GIF LZW with 8-bit minimum code size; returns the raw code stream length */
static int lzw(const unsigned char *idx, int n, unsigned char *out) {
    static __thread int keys[8192];
    static __thread short codes[8192];
    bits b = {out, 0, 0, 0};
    int size = 9, next = 258, prefix = idx[0], i;
    memset(keys, -1, sizeof keys);
    emit(&b, 256, size);
    for (i = 1; i < n; i++) {
        int key = (prefix << 8) | idx[i];
        unsigned h = ((unsigned) key * 2654435761u) >> 19;
        while (keys[h] != -1 && keys[h] != key)
            h = (h + 1) & 8191;
        if (keys[h] == key) {
            prefix = codes[h];
            continue;
        }
        emit(&b, prefix, size);
        if (next < 4096) {
            keys[h] = key;
            codes[h] = next++;
            if (next > (1 << size) && size < 12)
                size++;
        } else {
            emit(&b, 256, size);
            memset(keys, -1, sizeof keys);
            size = 9;
            next = 258;
        }
        prefix = idx[i];
    }
    emit(&b, prefix, size);
    if (next + 1 > (1 << size) && size < 12)
        size++;
    emit(&b, 257, size);
    if (b.nbits > 0)
        b.buf[b.len++] = b.acc & 0xff;
    return b.len;
}

/* One frame as GIF blocks: graphic control, image descriptor, local palette, LZW data in sub-blocks */
static unsigned char *encode(const jint *px, int w, int h, int delay, int *outlen) {
    int n = w * h, i, raw, len = 0;
    unsigned char *idx = malloc(n), *code = malloc(n * 2 + 16);
    unsigned char *out = malloc(800 + n * 2 + n / 255 + 32);
    for (i = 0; i < n; i++) {
        int r = (px[i] >> 16) & 0xff, gr = (px[i] >> 8) & 0xff, bl = px[i] & 0xff;
        idx[i] = ((r * 7 + 127) / 255) << 5 | ((gr * 7 + 127) / 255) << 2 | (bl * 3 + 127) / 255;
    }
    raw = lzw(idx, n, code);
    unsigned char head[] = {0x21, 0xF9, 4, 0, delay & 0xff, delay >> 8, 0, 0,
            0x2C, 0, 0, 0, 0, w & 0xff, w >> 8, h & 0xff, h >> 8, 0x87};
    memcpy(out, head, sizeof head);
    len = sizeof head;
    for (i = 0; i < 256; i++) {
        out[len++] = (i >> 5) * 255 / 7;
        out[len++] = ((i >> 2) & 7) * 255 / 7;
        out[len++] = (i & 3) * 255 / 3;
    }
    out[len++] = 8;
    for (i = 0; i < raw; i += 255) {
        int k = raw - i < 255 ? raw - i : 255;
        out[len++] = k;
        memcpy(out + len, code + i, k);
        len += k;
    }
    out[len++] = 0;
    free(idx);
    free(code);
    *outlen = len;
    return out;
}

static void *work(void *arg) {
    int t = (int) (intptr_t) arg, i;
    JNIEnv *env;
    if ((*g.vm)->AttachCurrentThread(g.vm, (void **) &env, NULL) != JNI_OK)
        return NULL;
    for (i = t * g.per; i < (t + 1) * g.per; i++) {
        jintArray px = (*env)->CallObjectMethod(env, g.obj, g.get, i);
        jbyteArray res = NULL;
        if ((*env)->ExceptionCheck(env))
            (*env)->ExceptionDescribe(env);
        else if (px && (*env)->GetArrayLength(env, px) >= g.w * g.h) {
            int len;
            jint *p = (*env)->GetIntArrayElements(env, px, NULL);
            unsigned char *gif = encode(p, g.w, g.h, g.delay, &len);
            (*env)->ReleaseIntArrayElements(env, px, p, JNI_ABORT);
            res = (*env)->NewByteArray(env, len);
            (*env)->SetByteArrayRegion(env, res, 0, len, (jbyte *) gif);
            free(gif);
        }
        (*env)->CallVoidMethod(env, g.obj, g.put, i, res);
        if ((*env)->ExceptionCheck(env))
            (*env)->ExceptionDescribe(env);
        if (px)
            (*env)->DeleteLocalRef(env, px);
        if (res)
            (*env)->DeleteLocalRef(env, res);
    }
    (*env)->CallVoidMethod(env, g.obj, g.done, t);
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionDescribe(env);
    (*g.vm)->DetachCurrentThread(g.vm);
    return NULL;
}

static void put16(int v) {
    fputc(v & 0xff, g.f);
    fputc((v >> 8) & 0xff, g.f);
}

JNIEXPORT jint JNICALL Java_com_dortenia_projectx_utils_GifMerge_init(JNIEnv *env, jobject thiz, jstring path,
        jint w, jint h, jint colours, jint repeat, jint delay, jint per, jint threads) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (g.f)
        fclose(g.f);
    g.f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    g.w = w;
    g.h = h;
    g.repeat = repeat;
    g.delay = delay;
    g.per = per;
    g.threads = threads;
    if (!g.f || w <= 0 || h <= 0)
        return -1;
    fwrite("GIF89a", 1, 6, g.f);
    put16(w);
    put16(h);
    fwrite("\0\0\0", 1, 3, g.f);
    fwrite("\x21\xFF\x0BNETSCAPE2.0\x03\x01", 1, 16, g.f);
    put16(repeat);
    fputc(0, g.f);
    return 0;
}

/* Looks the callbacks up on the Java thread; worker threads only call through these ids */
JNIEXPORT void JNICALL Java_com_dortenia_projectx_utils_GifMerge_setJNIEnv(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    (*env)->GetJavaVM(env, &g.vm);
    if (g.obj)
        (*env)->DeleteGlobalRef(env, g.obj);
    g.obj = (*env)->NewGlobalRef(env, thiz);
    g.get = (*env)->GetMethodID(env, cls, "fromJNIGetPixels", "(I)[I");
    g.put = (*env)->GetMethodID(env, cls, "fromJNIPutResult", "(I[B)V");
    g.done = (*env)->GetMethodID(env, cls, "fromJNIMissionComplete", "(I)V");
}

JNIEXPORT void JNICALL Java_com_dortenia_projectx_utils_GifMerge_startNativeClipThread(JNIEnv *env, jobject thiz) {
    int t;
    for (t = 0; t < g.threads; t++) {
        pthread_t th;
        if (pthread_create(&th, NULL, work, (void *) (intptr_t) t) == 0)
            pthread_detach(th);
    }
}

JNIEXPORT jint JNICALL Java_com_dortenia_projectx_utils_GifMerge_generateGIF(JNIEnv *env, jobject thiz, jbyteArray frame) {
    jsize n = (*env)->GetArrayLength(env, frame);
    jbyte *p;
    if (!g.f)
        return -1;
    p = (*env)->GetByteArrayElements(env, frame, NULL);
    fwrite(p, 1, n, g.f);
    (*env)->ReleaseByteArrayElements(env, frame, p, JNI_ABORT);
    return n;
}

JNIEXPORT void JNICALL Java_com_dortenia_projectx_utils_GifMerge_close(JNIEnv *env, jobject thiz) {
    if (g.f) {
        fputc(0x3B, g.f);
        fclose(g.f);
        g.f = NULL;
    }
    if (g.obj)
        (*env)->DeleteGlobalRef(env, g.obj);
    g.obj = NULL;
}
