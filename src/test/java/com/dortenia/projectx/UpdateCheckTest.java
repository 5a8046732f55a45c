/*
 * Tests the update check the splash screen makes against the class-wide server, with the
 * standin.version property set to 2. splash expects the New version dialog, with the service not
 * yet started. OK must send a package-install VIEW intent for a downloaded APK whose
 * assets/version.txt holds 2, and the service stays unstarted. Cancel must send no intent and let
 * the service start.
 */
package com.dortenia.projectx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortenia.device.Device;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends WithStandInServer {

    @BeforeClass
    public static void newerVersion() {
        // the server reads it per request
        System.setProperty("standin.version", "2");
    }

    @AfterClass
    public static void versionOff() {
        // Cleared so later classes see the server's default version.
        System.clearProperty("standin.version");
    }

    private Device splash() {
        Device device = new Device();
        device.run("screen " + LaunchTest.PHOTO, "start com.dortenia.projectx/.FaceTrackingSplash", "wait 1000");
        assertNotNull(device.find("New version"));
        assertNull(device.service(FaceTrackingService.class));
        return device;
    }

    @Test
    public void okDownloadsAndInstalls() throws Exception {
        Device device = splash();
        device.run("click OK", "wait 1000");
        Intent install = device.sent.get(device.sent.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        try (ZipFile zip = new ZipFile(apk)) {
            // The downloaded archive's version.txt must hold exactly 2, the version the server was
            // told to offer.
            assertEquals("2", new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes(), "UTF-8"));
        }
        assertNull(device.service(FaceTrackingService.class));
    }

    @Test
    public void cancelGoesOn() {
        Device device = splash();
        device.run("click Cancel", "wait 3000");
        // Cancel must send no intent at all, neither a download nor an install.
        assertTrue(device.sent.isEmpty());
        assertNotNull(device.service(FaceTrackingService.class));
    }
}
