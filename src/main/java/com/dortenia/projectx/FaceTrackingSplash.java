/*
 * Launch activity that shows a centered splash image, saves two optional intent extras into the
 * "settings" preferences, and then checks for an app update. If VersionChecker reports an update,
 * a dialog offers update or cancel through UpdateDialogListener and SplashRetryListener. Otherwise
 * LaunchWindowTask is posted to the main looper after 500 ms. StrictMode is relaxed to permit
 * every operation on this thread before any of that work begins.
 */
package com.dortenia.projectx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dortenia.projectx.utils.ImageUtils;
import com.dortenia.projectx.utils.ShellUtils;
import com.dortenia.projectx.utils.VersionChecker;

public class FaceTrackingSplash extends Activity {

    final void startAfterDelay(int msec) {

        // The Handler is bound to the main looper, so the task runs on the UI thread after msec
        // milliseconds.
        Handler mHandler = new Handler(this.getMainLooper());
        mHandler.postDelayed(new LaunchWindowTask(this), msec);
    }

    private void handleIntentExtras() {
        Bundle params = new Bundle();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String person_info_pkg = extras.getString("person_info_pkg");
            // A missing or empty value is skipped, which leaves any stored value in place; commit
            // writes synchronously.
            if (person_info_pkg != null && !person_info_pkg.equals("")) {
                SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("person_info_pkg", person_info_pkg);
                editor.commit();
            }

            String person_info_component = extras.getString("person_info_component");
            if (person_info_component != null && !person_info_component.equals("")) {
                SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("person_info_component", person_info_component);
                editor.commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies only above API level 9.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build();
            StrictMode.setThreadPolicy(policy);
        }

        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView logo = new ImageView(this);
        logo.setBackgroundResource(R.drawable.splash);
        setContentView(logo);

        WindowManager.LayoutParams l = this.getWindow()
                .getAttributes();
        // Shrinks the activity window to the splash dimensions and centers it on screen.
        l.width = (int) getResources().getDimension(R.dimen.splash_width);
        l.height = (int) getResources().getDimension(R.dimen.splash_height);
        l.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(l);

        handleIntentExtras();

        VersionChecker checker = new VersionChecker(this, true);
        String url = "http://api.updates.example/apkupdate/face_version.txt";
        // With the backup switch on, ImageUtils.buildBackupUrl rebuilds the URL from the static
        // server address and port.
        if (FaceTracking.backupServerEnabled) url = ImageUtils.buildBackupUrl(FaceTracking.serverAddress, FaceTracking.serverPort, url);
        checker.setVersionUrl(url);
        if (checker.hasUpdate()) {
            AlertDialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog)
                    .setTitle(R.string.label_update_version)
                    .setMessage(R.string.label_update_content)
                    .setPositiveButton(R.string.label_ok,
                            new UpdateDialogListener(
                                    this, checker))
                    .setNegativeButton(R.string.label_cancel, new SplashRetryListener(this))
                    .show();
        } else
            startAfterDelay(500);

        overridePendingTransition(R.anim.new_window_in, R.anim.new_window_out);

        // Only when a root shell is available, this writes "off" to a device sysfs node through
        // that shell. The result is not checked.
        if (ShellUtils.isRootAvailable()) {
            ShellUtils.execCommand("echo off > /sys/devices/ffa30000.gpu/dvfs", true);
        }
    }

}
