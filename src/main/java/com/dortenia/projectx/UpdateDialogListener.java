package com.dortenia.projectx;

import android.content.DialogInterface;

import com.dortenia.projectx.utils.ApkDownloader;
import com.dortenia.projectx.utils.ImageUtils;

class UpdateDialogListener implements DialogInterface.OnClickListener
{
    final FaceTrackingSplash splash;
    final ApkDownloader updater;

    UpdateDialogListener(FaceTrackingSplash splashactivity, ApkDownloader downloader)
    {
        splash = splashactivity;
        updater = downloader;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        String url = "http://updates.example/apkupdate/projectX.apk";
        if (FaceTracking.backupServerEnabled) url = ImageUtils.buildBackupUrl(FaceTracking.serverAddress, FaceTracking.serverPort, url);
        updater.download(url);
    }
}
