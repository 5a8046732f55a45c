// Stand-in for OpenCV Android SDK's OpenCVLoader (not in desktop builds): loads Debian's OpenCV JNI library.
package org.opencv.android;

public class OpenCVLoader {
    public static boolean initDebug() {
        try {
            System.loadLibrary("opencv_java460");
            return true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }
}
