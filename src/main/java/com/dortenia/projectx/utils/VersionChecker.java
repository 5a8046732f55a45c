/*
 * Extends ApkDownloader so one object can check for an update and then download it. setVersionUrl
 * must be called before hasUpdate.
 */
package com.dortenia.projectx.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reads a version code (the first line of the text at the version URL) and compares it with the
 * installed one.
 */
public class VersionChecker extends ApkDownloader {
    private String versionUrl;

    public VersionChecker(Context context, boolean install) {
        super(context, install);
    }

    public void setVersionUrl(String url) {
        versionUrl = url;
    }

    public boolean hasUpdate() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(versionUrl).openStream()));
            // A missing line, non-numeric text or a network error all land in the catch and give
            // false. For example, "12" against installed 11 gives true, and against 12 gives
            // false.
            int latest = Integer.parseInt(reader.readLine().trim());
            reader.close();
            int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Log.v("VersionChecker", "version: " + current + " -> " + latest);
            return latest > current;
        } catch (Exception e) {
            Log.e("VersionChecker", "version check failed: " + versionUrl, e);
            return false;
        }
    }
}
