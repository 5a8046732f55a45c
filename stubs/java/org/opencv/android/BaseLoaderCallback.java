// Stand-in for OpenCV Android SDK's BaseLoaderCallback (not in desktop builds): keeps the context.
package org.opencv.android;

import android.content.Context;

public abstract class BaseLoaderCallback {
    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }
}
