/*
 * Dialog handler that starts downloading the update APK, whichever button was pressed.
 */
package com.dortenia.projectx;

import android.content.DialogInterface;

import com.dortenia.projectx.utils.ApkDownloader;
import com.dortenia.projectx.utils.ImageUtils;

class UpdateDialogListener implements DialogInterface.OnClickListener
{
    final FaceTrackingSplash splash;
    final ApkDownloader updater;

    UpdateDialogListener(FaceTrackingSplash splash, ApkDownloader downloader)
    {
        this.splash = splash;
        updater = downloader;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        String url = "http://updates.example/apkupdate/projectX.apk";
        // With the backup server on, the fixed URL is rebuilt from the configured server address
        // and port before the download.
        if (FaceTracking.backupServerEnabled) url = ImageUtils.buildBackupUrl(FaceTracking.serverAddress, FaceTracking.serverPort, url);
        updater.download(url);
    }
}
