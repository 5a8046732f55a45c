/*
 * Tests face tracking against three 400 by 300 screens built once per class: two faces side by
 * side, one face near the right edge, and a blank image. They check that face frames and binder
 * callbacks follow screen changes and that pausing clears them. They also check that the floating
 * icon resumes tracking and snaps left when dragged, that stop is requested, that the side panel
 * reacts to taps, and that the strip label fits in Chinese.
 */
package com.dortenia.projectx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;

import com.dortenia.device.Device;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FaceTrackingTest extends WithStandInServer {
    static File twoFaces, noFace, edgeFace;

    @BeforeClass
    public static void images() throws Exception {
        BufferedImage a = ImageIO.read(new File("stubs/server-data/hopper/1.jpg"));
        BufferedImage b = ImageIO.read(new File("stubs/server-data/collins/1.jpg"));
        BufferedImage both = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // The two faces sit at x 0 and x 200, both at y 50.
        both.getGraphics().drawImage(a, 0, 50, null);
        both.getGraphics().drawImage(b, 200, 50, null);
        twoFaces = File.createTempFile("faces", ".png");
        ImageIO.write(both, "png", twoFaces);
        // a face a few pixels from the right edge
        BufferedImage edge = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // The face image's width decides how close its right side comes to x 400.
        edge.getGraphics().drawImage(a, 250, 50, null);
        edgeFace = File.createTempFile("edge", ".png");
        ImageIO.write(edge, "png", edgeFace);
        noFace = File.createTempFile("empty", ".png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", noFace);
    }

    @Test
    public void facesGetFramesThatFollowThemAndPauseClears() throws Exception {
        Device device = new Device();
        device.run("screen " + twoFaces, "launch", "wait 1000");
        FaceTrackingService service = device.service(FaceTrackingService.class);
        FaceTrackingManager manager = service.faceManager;
        final List<FaceRegionData> received = new ArrayList<FaceRegionData>();
        // The callback is registered through the binder, and received collects every
        // FaceRegionData reported.
        FaceTrackingServiceStub.asInterface((IBinder) service.onBind(null)).registerCallback(new FaceCallbackStub() {
            public void onFaceResult(FaceRegionData data) {
                received.add(data);
            }
        });
        // the control panel's pause/resume sector
        int half = manager.controlPanel.panelSize / 2;
        // This sector toggles tracking: the first tap starts it here, and the same tap pauses it
        // again further down.
        device.run("tap " + (half - 10) + " 10", "wait 3000");
        assertEquals(2, manager.faceViews.size());
        assertEquals(2, manager.facesList.faceContainer.getChildCount());
        assertTrue(received.size() > 0);
        // The latest callback carries one region per face.
        assertEquals(2, received.get(received.size() - 1).getRegions().length);

        // A blank screen removes every frame, and the edge face still gets one.
        device.run("screen " + noFace, "wait 2000");
        assertEquals(0, manager.faceViews.size());
        device.run("screen " + edgeFace, "wait 2000");
        assertEquals(1, manager.faceViews.size());

        device.run("screen " + twoFaces, "wait 2000");
        assertEquals(2, manager.faceViews.size());
        device.run("tap " + (half - 10) + " 10", "wait 500");
        assertTrue(service.isPaused());
        // Pausing also removes the face frames.
        assertEquals(0, manager.faceViews.size());
    }

    @Test
    public void floatingIconAndSidePanelControlTracking() {
        Device device = new Device();
        // The assistive_dot_notify action makes the service show the floating icon, which is then
        // found among the windows.
        device.run("screen " + noFace, "launch", "wait 500",
                "start com.dortenia.projectx/.FaceTrackingService action=com.dortenia.projectx.assistive_dot_notify", "wait 100");
        FaceTrackingService service = device.service(FaceTrackingService.class);
        View icon = null;
        for (View w : device.windows())
            if (w instanceof FaceInfoToggleView) icon = w;
        Rect r = Device.frame(icon);
        device.run("tap " + r.centerX() + " " + r.centerY(), "wait 600");
        assertFalse(service.isPaused());
        device.run("drag " + r.centerX() + " " + r.centerY() + " 600 700", "wait 100");
        assertEquals(0, Device.params(icon).x);
        // After a drop at 600,700 the icon snaps to x 0, with its bottom at the drop point. For
        // example, a height of 100 gives y 600.
        assertEquals(700 - icon.getHeight(), Device.params(icon).y);

        // onDestroy ends the process, so the stop request is checked rather than run
        device.find("stop_button").performClick();
        assertTrue(service.stopRequested);
        assertEquals(FaceTrackingService.class.getName(),
                shadowOf(service.getApplication()).getNextStoppedService().getComponent().getClassName());

        // the side panel's handle moves it to the left edge; its capture image answers a tap there
        FaceTrackingLayout panel = service.faceManager.trackingLayout;
        // A tap on the handle moves the panel to x 0.
        device.run("tap " + onScreen(panel.gifImage));
        assertEquals(0, Device.params(panel).x);
        device.run("tap " + onScreen(panel.captureImage), "wait 300");
        // A tap on the capture image opens RegionCapture2 on top.
        assertTrue(device.top().get() instanceof RegionCapture2);
    }

    // in Chinese the strip's label is not turned, and it keeps to the strip's height
    @Test
    @Config(qualifiers = "+zh")
    public void stripLabelInChinese() {
        Device device = new Device();
        device.run("screen " + noFace, "launch", "wait 500", "tap 160 10", "wait 500");
        FacesListView strip = device.service(FaceTrackingService.class).faceManager.facesList;
        assertTrue(strip.verticalLabel.getHeight() > 0);
        assertTrue(strip.verticalLabel.getHeight() <= strip.getHeight());
    }

    // the centre of a view on the screen, as "x y"
    static String onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Rect window = Device.frame(v.getRootView());
        // For example, a window left of 0, at[0] of 20 and width 40 give x = 0 + 20 + 20 = 40.
        return (window.left + at[0] + v.getWidth() / 2) + " " + (window.top + at[1] + v.getHeight() / 2);
    }
}
