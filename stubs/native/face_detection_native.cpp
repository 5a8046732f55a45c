// Stand-in for the app's libface_detection_native.so (not served): OpenCV Haar-cascade face detection.
#include <jni.h>
#include <cstdio>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/objdetect.hpp>

using namespace cv;

#define DEFAULT_CASCADE "/usr/share/opencv4/haarcascades/haarcascade_frontalface_alt2.xml"
#define FULL_CHECK_FRAMES 10 // every this many unchanged frames, state 2 re-checks the list entries

struct Detector {
    CascadeClassifier cascade;
    float zoom;                 // the smallest face is 1/(2*zoom) of the frame height
    int width, height;
    std::vector<Rect> last;     // faces of the previous frame
    int unchanged;              // frames since the last full update
};

static std::string str(JNIEnv *env, jstring s, const char *def) {
    if (s == NULL) return def;
    const char *c = env->GetStringUTFChars(s, NULL);
    std::string r(c);
    env->ReleaseStringUTFChars(s, c);
    return r;
}

static Mat grey(const Mat &in) {
    Mat g;
    if (in.channels() == 4) cvtColor(in, g, COLOR_RGBA2GRAY);
    else if (in.channels() == 3) cvtColor(in, g, COLOR_BGR2GRAY);
    else g = in.clone();
    equalizeHist(g, g);
    return g;
}

// Same faces when the count is equal and each face has one within a fifth of its width and 20% of its size.
static bool sameFaces(const std::vector<Rect> &a, const std::vector<Rect> &b) {
    if (a.size() != b.size()) return false;
    for (const Rect &r : a) {
        bool found = false;
        for (const Rect &o : b) {
            Point d = (r.tl() + r.br()) / 2 - (o.tl() + o.br()) / 2;
            if (std::abs(r.width - o.width) <= o.width / 5 && std::abs(d.x) <= o.width / 5 && std::abs(d.y) <= o.width / 5)
                found = true;
        }
        if (!found) return false;
    }
    return true;
}

extern "C" JNIEXPORT jlong JNICALL
Java_com_dortenia_projectx_facedetection_FaceDetectionNative_nativeCLCreateObject(JNIEnv *env, jclass, jstring cascadeName, jfloat zoomIndex) {
    Detector *d = new Detector();
    std::string path = str(env, cascadeName, DEFAULT_CASCADE);
    if (!d->cascade.load(path)) {
        fprintf(stderr, "face_detection_native: cannot load cascade %s\n", path.c_str());
        delete d;
        return 0;
    }
    d->zoom = zoomIndex > 0 ? zoomIndex : 10;
    d->width = d->height = 0;
    d->unchanged = 0;
    return (jlong) d;
}

extern "C" JNIEXPORT void JNICALL
Java_com_dortenia_projectx_facedetection_FaceDetectionNative_nativeCLStart(JNIEnv *, jclass, jlong thiz, jint width, jint height) {
    Detector *d = (Detector *) thiz;
    if (d == NULL) return;
    d->width = width;
    d->height = height;
    d->last.clear();
    d->unchanged = 0;
}

extern "C" JNIEXPORT void JNICALL
Java_com_dortenia_projectx_facedetection_FaceDetectionNative_nativeCLStop(JNIEnv *, jclass, jlong thiz) {
    Detector *d = (Detector *) thiz;
    if (d != NULL) d->last.clear();
}

// Fills faces (MatOfRect) and one weight (MatOfFloat): the detection state of FaceTrackingManager.onFacesDetected.
// 1 = full update (faces changed), 0 = the same faces only moved a little, 2 = periodic re-check of the list entries.
extern "C" JNIEXPORT void JNICALL
Java_com_dortenia_projectx_facedetection_FaceDetectionNative_nativeCLDetect(JNIEnv *, jclass, jlong thiz, jlong image,
        jlong faces, jlong weights, jint rotation) {
    Detector *d = (Detector *) thiz;
    Mat &frame = *(Mat *) image;
    std::vector<Rect> found;
    if (d != NULL && !frame.empty()) {
        Mat g = grey(frame);
        if (rotation == 1) rotate(g, g, ROTATE_90_COUNTERCLOCKWISE);
        else if (rotation == 2) rotate(g, g, ROTATE_180);
        else if (rotation == 3) rotate(g, g, ROTATE_90_CLOCKWISE);
        int minSide = std::max(20, (int) (g.rows / (2 * d->zoom)));
        d->cascade.detectMultiScale(g, found, 1.1, 3, CASCADE_SCALE_IMAGE, Size(minSide, minSide));
    }
    float state = 1;
    if (d != NULL) {
        if (!found.empty() && sameFaces(found, d->last))
            state = ++d->unchanged % FULL_CHECK_FRAMES == 0 ? 2 : 0;
        else
            d->unchanged = 0;
        if (state != 0) d->last = found; // state 0 compares against the last fully updated faces
    }
    *(Mat *) faces = found.empty() ? Mat() : Mat(found, true);
    *(Mat *) weights = Mat(1, 1, CV_32F, Scalar(state));
}

// Quality of a face crop in 0..1: sharpness (variance of the Laplacian) times size (full from 128 px).
extern "C" JNIEXPORT jfloat JNICALL
Java_com_dortenia_projectx_facedetection_FaceDetectionNative_nativeGetEyeDistance(JNIEnv *, jclass, jlong image,
        jstring, jstring) {
    Mat &crop = *(Mat *) image;
    if (crop.empty()) return 0;
    Mat g, lap;
    cvtColor(crop, g, crop.channels() == 4 ? COLOR_RGBA2GRAY : COLOR_BGR2GRAY);
    Laplacian(g, lap, CV_64F);
    Scalar mean, dev;
    meanStdDev(lap, mean, dev);
    double var = dev[0] * dev[0];
    double sharp = var / (var + 100.0);
    double size = std::min(1.0, std::min(crop.cols, crop.rows) / 128.0);
    return (jfloat) (sharp * size);
}

// Writes the feature file (featureFile) of the largest face in inputImage: an N x N grey, equalised face crop as
// binary PGM (P5). N is the first number in the model file (modelFile), 32 when it holds none.
// The Java side names the last three inputMask, ptsFile, outputImage, but FaceInfoActivityBox passes the feature
// file, the model file and the cascade file, in that order, so they are read as such here.
extern "C" JNIEXPORT void JNICALL
Java_com_dortenia_projectx_facedetection_FaceDetectionNative_nativeFitImage(JNIEnv *env, jclass, jstring inputImage,
        jstring featureFile, jstring modelFile, jstring cascadeFile) {
    std::string in = str(env, inputImage, ""), out = str(env, featureFile, "");
    std::string model = str(env, modelFile, ""), casc = str(env, cascadeFile, DEFAULT_CASCADE);
    remove(out.c_str());
    Mat img = imread(in, IMREAD_COLOR);
    if (img.empty()) {
        fprintf(stderr, "face_detection_native: cannot read %s\n", in.c_str());
        return;
    }
    int n = 32;
    FILE *m = fopen(model.c_str(), "r");
    if (m != NULL) {
        if (fscanf(m, "%d", &n) != 1 || n < 4 || n > 256) n = 32;
        fclose(m);
    }
    Mat g = grey(img);
    Rect face(0, 0, g.cols, g.rows);
    CascadeClassifier cascade;
    std::vector<Rect> found;
    if (cascade.load(casc) || cascade.load(DEFAULT_CASCADE))
        cascade.detectMultiScale(g, found, 1.1, 3, CASCADE_SCALE_IMAGE, Size(20, 20));
    for (size_t i = 0; i < found.size(); i++)
        if (i == 0 || found[i].area() > face.area()) face = found[i];
    Mat feat;
    resize(g(face), feat, Size(n, n), 0, 0, INTER_AREA);
    equalizeHist(feat, feat);
    FILE *f = fopen(out.c_str(), "wb");
    if (f == NULL) return;
    fprintf(f, "P5\n%d %d\n255\n", n, n);
    fwrite(feat.data, 1, (size_t) n * n, f);
    fclose(f);
}
