// Device stand-in's start (not served): boots the app under Robolectric and runs the commands of -Ddevice.commands or stdin.
package com.dortenia.device;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import com.dortenia.projectx.FaceTracking;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceMain {
    @BeforeClass
    public static void boot() {
        Device.boot(Integer.getInteger("standin.port", 0));
        // the app's mode settings: TV mode, box mode, the server's face search instead of Face++
        FaceTracking.notFocusable = Boolean.getBoolean("app.notFocusable");
        FaceTracking.boxMode = Boolean.getBoolean("app.boxMode");
        FaceTracking.faceDetectionEnabled = Boolean.getBoolean("app.faceDetectionEnabled");
    }

    @AfterClass
    public static void restore() {
        Device.restore();
    }

    @Test
    public void commands() throws IOException {
        // In this stub, offline mode removes the Wi-Fi, mobile and Ethernet entries from
        // Robolectric's shadow ConnectivityManager, so getNetworkInfo for each of those types
        // gives null.
        if (Boolean.getBoolean("device.offline")) // no network at all
            for (int t : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET})
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setNetworkInfo(t, null);
        String file = System.getProperty("device.commands");
        new Device().run(new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file)));
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(DeviceMain.class);
        for (Failure f : result.getFailures()) System.out.println("FAILURE " + f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
