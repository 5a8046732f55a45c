package com.dortenia.projectx;

import android.content.DialogInterface;

import com.dortenia.projectx.utils.ApkDownloader;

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
        updater.download("http://updates.example/apkupdate/projectX.apk");
    }
}
