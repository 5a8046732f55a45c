/*
 * Checks that starting the splash with person-info extras stores them in the service's "settings"
 * preferences, leaves its detection thread running, and builds the faces list.
 */
package com.dortenia.projectx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortenia.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends WithStandInServer {
    static final String PHOTO = "/usr/share/matplotlib/mpl-data/sample_data/grace_hopper.jpg";

    @Test
    public void launchStartsTrackingService() {
        Device device = new Device();
        // P and C are plain markers, so the asserts can tell that the extras themselves were
        // stored.
        device.run("screen " + PHOTO, "start com.dortenia.projectx/.FaceTrackingSplash person_info_pkg=P person_info_component=C", "wait 3000");
        FaceTrackingService service = device.service(FaceTrackingService.class);
        assertNotNull(service);
        assertEquals("P", service.getSharedPreferences("settings", 0).getString("person_info_pkg", ""));
        assertEquals("C", service.getSharedPreferences("settings", 0).getString("person_info_component", ""));
        // The three-second wait gives the thread time to start before this check.
        assertTrue(service.detectionThread.isAlive());
        assertNotNull(service.faceManager.facesList);
    }
}
