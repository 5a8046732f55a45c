/*
 * Robolectric tests of the screens that show a recognised face. Each test calls pick, which shows
 * the photo as the device screen, starts the splash, resumes tracking, waits, and clicks the first
 * face in the strip; the test then checks the screen that opens. The static FaceTracking flags
 * choose the mode: boxMode picks the result screen and faceDetectionEnabled picks the search path.
 * These flags are static, so modesOff clears them for later classes in the same JVM. The app talks
 * to the class-wide server that WithStandInServer starts.
 */
package com.dortenia.projectx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.dortenia.device.Device;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecognitionScreensTest extends WithStandInServer {
    /**
     * Image file read from the local filesystem; every test here needs it to exist on the machine
     * running the tests.
     */
    static final String PHOTO = "/usr/share/matplotlib/mpl-data/sample_data/grace_hopper.jpg";
    Device device;
    FaceTrackingService service;

    @BeforeClass
    public static void tvMode() {
        // Set once for the whole class because every test here runs in the mode the pick comment
        // calls TV mode.
        FaceTracking.notFocusable = true;
    }

    @AfterClass
    public static void modesOff() {
        // Also clears boxMode and faceDetectionEnabled, which individual tests set and never reset
        // themselves.
        FaceTracking.notFocusable = FaceTracking.boxMode = FaceTracking.faceDetectionEnabled = false;
    }

    @After
    public void stopThread() {
        // Needs service, which pick sets, so every test must call pick before it ends.
        service.stopDetection();
    }

    // TV mode: tracking runs (the control panel's resume), then the first face of the strip is picked
    void pick(boolean box) {
        // false leads to FaceInfoActivity and true to FaceInfoActivityBox, as the tests below cast
        // device.top() to one or the other.
        FaceTracking.boxMode = box;
        device = new Device();
        // the person-info app that the splash's extras name is installed
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.example.people", "com.example.people.Person"));
        device.run("screen " + PHOTO, "start com.dortenia.projectx/.FaceTrackingSplash person_info_pkg=com.example.people "
                + "person_info_component=com.example.people.Person", "wait 2000");
        // The service has to exist after the 2000 ms wait, because togglePause is called on its
        // faceManager straight away.
        service = device.service(FaceTrackingService.class);
        service.faceManager.togglePause();
        device.run("wait 3000");
        // Needs at least one face in the strip after the 3000 ms wait; with none, getChildAt(0)
        // returns null and the click throws.
        service.faceManager.facesList.faceContainer.getChildAt(0).performClick();
        device.run("wait 5000");
    }

    @Test
    public void faceInfoActivityRecognisesFace() {
        pick(false);
        assertTrue(device.top().get() instanceof FaceInfoActivity);
        assertEquals("Grace Hopper", ((FaceInfoActivity) device.top().get()).nameText.getText().toString());
        // The similarity is shown as the plain text 90.0 on this screen, not as a percentage.
        assertTrue(device.texts().contains("90.0"));
    }

    @Test
    public void faceDetailShowsRecognisedPerson() {
        pick(false);
        device.run("click face_info_photo_zoombutton", "wait 3000");
        FaceDetail detail = (FaceDetail) device.top().get();
        assertTrue(device.texts().containsAll(List.of("Grace Hopper", "female", "1906-12-09")));
        device.run("click Works", "wait 1000");
        // Clicking the Works tab must move the pager to page 1, and setting the pager back to 0
        // must move the tab host back too, so both directions of the tab and pager link are
        // checked.
        assertEquals(1, detail.viewPager.getCurrentItem());
        assertEquals(2, ((FaceDetailWorks) detail.fragments.get(1)).worksLayout.getChildCount());
        detail.viewPager.setCurrentItem(0);
        assertEquals(0, detail.tabHost.getCurrentTab());
    }

    // results with photo, name and similarity; a tap on one searches that person
    void boxSearch(boolean server, String last) {
        // true takes the server search and false the other path; the two differ in results and
        // formatting (3 items with 90.0% against 6 with 90%).
        FaceTracking.faceDetectionEnabled = server;
        pick(true);
        FaceInfoActivityBox box = (FaceInfoActivityBox) device.top().get();
        assertEquals(server ? 3 : 6, box.gridView.getChildCount());
        assertTrue(device.texts().contains(server ? "Similarity: 90.0%" : "Similarity: 90%"));
        // The result is clicked by its visible name text, so last must match the displayed name
        // exactly.
        device.run("click " + last);
        assertEquals(2, device.sent.size());
        // Exactly two intents go out: one aimed at a component, which must carry last as
        // actor_name, and one with no component, whose data must hold last URL-encoded; Uri.encode
        // matters for the non-ASCII name.
        for (Intent i : device.sent)
            assertTrue(i.getComponent() != null ? last.equals(i.getStringExtra("actor_name")) : i.getDataString().contains(Uri.encode(last)));
    }

    @Test
    public void faceSearchScreenWithServer() {
        // The name as the server path returns it, which differs from the one the other path
        // returns.
        boxSearch(true, "利昂内尔·梅西");
    }

    @Test
    public void faceSearchScreenWithFacepp() {
        boxSearch(false, "Lionel Messi");
    }

    @Test
    public void faceSearchScreenShowsServerFailure() throws Exception {
        // failingServer points FaceTracking.serverPort at the failing server, so the finally block
        // must point it back to the class server before the next test runs.
        HttpServer failing = failingServer();
        try {
            FaceTracking.faceDetectionEnabled = true;
            pick(true);
            // Extra time for the failed search call to come back and reach the hint text.
            device.run("wait 3000");
            assertEquals("Face search failed", ((FaceInfoActivityBox) device.top().get()).hintText.getText().toString());
        } finally {
            FaceTracking.serverPort = String.valueOf(server.port());
            failing.stop(0);
        }
    }
}
