/*
 * Saves the download to a fixed file, update.apk, under the app's external files directory, so
 * each call overwrites the previous one. It returns that file, or null when opening or copying
 * fails.
 */
package com.dortenia.projectx.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an APK into the app's external files and, when install is set, hands it to the
 * package installer.
 */
public class ApkDownloader {
    protected final Context context;
    protected final boolean install;

    public ApkDownloader(Context context, boolean install) {
        this.context = context;
        this.install = install;
    }

    public File download(String url) {
        File apk = new File(context.getExternalFilesDir(null), "update.apk");
        try {
            InputStream is = new URL(url).openStream();
            FileOutputStream os = new FileOutputStream(apk);
            byte[] buffer = new byte[4096];
            int read;
            // Copies up to 4096 bytes at a time until read returns -1 at end of stream.
            while ((read = is.read(buffer)) != -1)
                os.write(buffer, 0, read);
            is.close();
            os.close();
        } catch (Exception e) {
            Log.e("ApkDownloader", "download failed: " + url, e);
            // On any failure the method returns null before the install step.
            return null;
        }
        if (install) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return apk;
    }
}
