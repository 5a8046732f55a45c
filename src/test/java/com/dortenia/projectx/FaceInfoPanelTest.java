/*
 * Robolectric tests that drive the app through Device text commands ("screen", "start", "wait",
 * "tap", "click") and then check the texts on screen and the intents recorded in device.sent. Each
 * test starts from launch, which shows PHOTO and opens the splash with person-info extras. Tests
 * then open the service's FaceInfoView on a given tab, interact with it, and assert the outcome.
 */
package com.dortenia.projectx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemProperties;
import android.view.View;

import com.dortenia.device.Device;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceInfoPanelTest extends WithStandInServer {
    /**
     * The same image fills the device screen and is decoded as the bitmap passed to open.
     */
    static final String PHOTO = "/usr/share/matplotlib/mpl-data/sample_data/grace_hopper.jpg";
    Device device;
    FaceTrackingService service;
    Bitmap photo;

    @Before
    public void launch() {
        device = new Device();
        photo = BitmapFactory.decodeFile(PHOTO);
        // The extras point person info at org.people.Info, which the recognition test registers.
        // The three-second wait lets the service start.
        device.run("screen " + PHOTO, "start com.dortenia.projectx/.FaceTrackingSplash person_info_pkg=org.people"
                + " person_info_component=org.people.Info", "wait 3000");
        service = device.service(FaceTrackingService.class);
    }

    // as the manager opens it (onClick, FaceItemClickListener, RegionCapture)
    FaceInfoView open(Bitmap b, int tab, boolean fromCapture, long ms) {
        FaceInfoView v = service.faceManager.getFaceInfoView();
        v.showOnTab(b, tab, fromCapture);
        device.run("wait " + ms);
        return v;
    }

    // taps the tab's indicator
    void tab(FaceInfoView v, int i, long ms) {
        v.tabHost.getTabWidget().getChildTabViewAt(i).performClick();
        device.run("wait " + ms);
    }

    // the control panel's pause/resume sector
    void resume() {
        // For example, a panelSize of 200 sends "tap 90 10".
        device.run("tap " + (service.faceManager.controlPanel.panelSize / 2 - 10) + " 10", "wait 3000");
    }

    Intent last() {
        // This is the most recent intent sent; it throws if none has been recorded.
        return device.sent.get(device.sent.size() - 1);
    }

    @Test
    public void shareOpensWebPageOrSendsToApp() throws Exception {
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(service.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(service.getPackageManager()).addIntentFilterForActivity(wechat, send);
        FaceInfoView v = open(photo, 0, false, 500);
        device.run("click Weibo");
        // The first share choice opens a web page and hides the view. The second sends the image
        // written at tempPath, so the view is reopened before it.
        assertEquals("http://m.weibo.com/web/cellphone.php", last().getDataString());
        assertEquals(View.GONE, v.getVisibility());
        open(photo, 0, false, 500);
        device.run("click WeChat");
        assertEquals(Intent.ACTION_SEND, last().getAction());
        assertEquals(wechat, last().getComponent());
        assertEquals("file://" + v.tempPath, last().getExtras().get(Intent.EXTRA_STREAM).toString());
        assertTrue(new File(v.tempPath).length() > 0);
    }

    @Test
    public void searchShowsKeywordsOrNoResult() throws Exception {
        // Tab 1 runs a search: the photo yields the expected name, while a QR image yields "No
        // result".
        tab(open(photo, 0, false, 500), 1, 5000);
        assertTrue(device.texts().contains("Grace Hopper"));
        tab(open(qr("x"), 0, false, 500), 1, 5000);
        assertTrue(device.texts().contains("No result"));
    }

    @Test
    public void saveWritesJpegThenOpensIt() throws Exception {
        FaceInfoView v = open(photo, 0, false, 500);
        tab(v, 2, 500);
        // a file where the folder should be: the failure is shown and nothing is offered to open
        File folder = new File(Environment.getExternalStorageDirectory(), "Screencapture");
        // A plain file sitting at the folder's path makes the first save fail. Deleting it lets
        // the second save succeed.
        assertTrue(folder.createNewFile());
        device.run("click save_btn");
        assertTrue(device.texts().contains("Could not save to " + v.screenshotPath));
        assertFalse(device.texts().contains("Open"));
        assertTrue(folder.delete());
        device.run("click save_btn");
        assertTrue(device.texts().contains("Saved to " + v.screenshotPath));
        assertTrue(v.screenshotPath.startsWith(Environment.getExternalStorageDirectory() + "/Screencapture/"));
        // The saved JPEG keeps the photo's width.
        assertEquals(photo.getWidth(), BitmapFactory.decodeFile(v.screenshotPath).getWidth());
        device.run("click Open");
        assertEquals(Intent.ACTION_VIEW, last().getAction());
        assertEquals("file://" + v.screenshotPath, last().getDataString());
    }

    @Test
    public void faceRecognitionByServerTaskAndFacepp() throws Exception {
        shadowOf(service.getPackageManager()).addActivityIfNotPresent(new ComponentName("org.people", "org.people.Info"));
        // The test runs twice, first through the server task and then with detection disabled.
        // Only the second run must show a "Similarity: N%" line.
        for (boolean server : new boolean[] {true, false}) {
            FaceTracking.faceDetectionEnabled = server;
            resume();
            Rect r = Device.frame((View) service.faceManager.faceViews.get(0));
            device.run("tap " + r.centerX() + " " + r.centerY(), "wait 8000");
            assertTrue(device.texts().contains("Matches found"));
            assertTrue(device.texts().contains("Grace Hopper"));
            assertEquals(!server, device.texts().stream().anyMatch(t -> t.matches("Similarity: \\d+%")));
            // Clearing first makes the checks below see only the intents caused by this click.
            device.sent.clear();
            device.run("click Grace Hopper");
            assertTrue(device.sent.stream().anyMatch(i -> "Grace Hopper".equals(i.getStringExtra("actor_name"))
                    && i.getComponent().getClassName().equals("org.people.Info")));
            assertTrue(device.sent.stream().anyMatch(i -> "https://www.google.com/search?q=Grace%20Hopper".equals(i.getDataString())));
        }
        // Tab 3 on a QR image finds no face.
        open(qr("x"), 3, false, 3000);
        assertTrue(device.texts().contains("No face found"));
    }

    @Test
    public void failingServerGivesNoResult() throws Exception {
        HttpServer failing = failingServer();
        try {
            FaceTracking.faceDetectionEnabled = true;
            // Opening tab 3 with fromCapture true runs recognition at once against the failing
            // server.
            FaceInfoView v = open(photo, 3, true, 5000);
            assertEquals("No result", v.titleView.getText().toString());
            tab(open(photo, 0, false, 500), 1, 5000);
            assertEquals("No result", v.statusText.getText().toString());
        } finally {
            FaceTracking.faceDetectionEnabled = false;
            FaceTracking.serverPort = String.valueOf(server.port());
            failing.stop(0);
        }
    }

    @Test
    public void qrCodeTabReadsTheCode() throws Exception {
        FaceInfoView v = open(photo, 4, false, 500);
        // Tab 4 reports "none" for the photo. For a QR image it shows the format and the decoded
        // text.
        assertEquals("none", v.hintText.getText().toString());
        open(qr("https://example.org/qr"), 4, false, 500);
        assertTrue(v.hintText.getText().toString().matches("(?s).*QR_CODE.*https://example.org/qr"));
    }

    @Test
    public void virtualCameraWritesRawFrame() throws Exception {
        FaceInfoView v = open(photo, 4, false, 500);
        device.run("click search_thumb", "wait 1000");
        assertEquals("fakecamera", SystemProperties.get("sys.cam_hal.type"));
        // 240 * 240 * 4 = 230400 bytes, which is one 240 by 240 frame at four bytes per pixel.
        assertEquals(240 * 240 * 4, new File(Environment.getExternalStorageDirectory(), "Screencapture/camera").length());
        // After the click the thumbnail is fully opaque (alpha 255).
        assertEquals(255, v.thumbView.getImageAlpha());
    }

    @Test
    public void noNetworkBackOpensWifiSettingsAndStops() throws Exception {
        ConnectivityManager cm = service.getSystemService(ConnectivityManager.class);
        // Clearing Wi-Fi, mobile and Ethernet info leaves the device with no network, so the
        // search tab shows networkPanel.
        for (int t : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET})
            shadowOf(cm).setNetworkInfo(t, null);
        resume();
        assertFalse(service.isPaused());
        FaceInfoView v = open(photo, 0, false, 500);
        tab(v, 1, 500);
        assertEquals(View.VISIBLE, v.networkPanel.getVisibility());
        // Back opens the Wi-Fi picker, hides the view and pauses tracking.
        device.run("click btn_back");
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", last().getAction());
        assertEquals(View.GONE, v.getVisibility());
        assertTrue(service.isPaused());
    }

    static Bitmap qr(String text) throws Exception {
        return BitmapFactory.decodeFile(RegionCaptureTest.qrScreen(text));
    }
}
