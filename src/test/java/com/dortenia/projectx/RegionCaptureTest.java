/*
 * Robolectric tests of the two region-capture screens. RegionCapture is started directly: a box is
 * dragged and double-tapped, and the service's faceInfoView opens on tab 4 when the region holds a
 * QR code and on tab 0 otherwise. RegionCapture2 opens from a tap on the control panel; a stroke
 * followed by OK saves a PNG under screencaptures and broadcasts a media scan for it. qrScreen
 * builds a screen image with ZXing, and running starts the service on that image.
 */
package com.dortenia.projectx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.dortenia.device.Device;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegionCaptureTest extends WithStandInServer {
    static final String PHOTO = "/usr/share/matplotlib/mpl-data/sample_data/grace_hopper.jpg";

    // a white 2048x1536 screen with a QR code of text at (200,200)-(600,600)
    static String qrScreen(String text) throws Exception {
        // A 400x400 matrix, matching the 200 to 600 square it is copied into.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage img = new BufferedImage(Device.WIDTH, Device.HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < Device.HEIGHT; y++)
            for (int x = 0; x < Device.WIDTH; x++) {
                // Inside the square, matrix cell (x - 200, y - 200) decides the pixel: e.g. screen
                // (250, 210) reads cell (50, 10); set cells are black (0), the rest white.
                boolean in = x >= 200 && x < 600 && y >= 200 && y < 600;
                img.setRGB(x, y, in && m.get(x - 200, y - 200) ? 0 : 0xffffff);
            }
        File f = File.createTempFile("screen", ".png");
        // Deleted when the JVM exits.
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f.getPath();
    }

    static Device running(String screen) {
        Device device = new Device();
        device.run("screen " + screen, "start com.dortenia.projectx/.FaceTrackingService", "wait 500");
        return device;
    }

    // starts RegionCapture, drags its box to (x,y) and double taps it
    static FaceInfoView doubleTap(Device device, int x, int y) {
        // The drag starts at (1024,768), half of 2048x1536, and two taps at the box's new position
        // make the double tap.
        device.run("start com.dortenia.projectx/.RegionCapture", "wait 500", "drag 1024 768 " + x + " " + y, "wait 600",
                "tap " + x + " " + y, "tap " + x + " " + y, "wait 500");
        // RegionCapture must be gone afterwards; the result is read from the service's
        // faceInfoView instead.
        assertNull(device.top());
        return device.service(FaceTrackingService.class).faceManager.faceInfoView;
    }

    @Test
    public void dragAndDoubleTapOpensQrTab() throws Exception {
        // (400,400) is the centre of the QR square, so the box covers the code.
        FaceInfoView info = doubleTap(running(qrScreen("hello region")), 400, 400);
        assertEquals(4, info.tabHost.getCurrentTab());
        assertTrue(info.hintText.getText().toString().endsWith("hello region"));
    }

    @Test
    public void regionWithoutCodeOpensShareTab() throws Exception {
        // (1200,900) lies outside the 200 to 600 square, so the box holds no code.
        FaceInfoView info = doubleTap(running(qrScreen("elsewhere")), 1200, 900);
        assertEquals(0, info.tabHost.getCurrentTab());
    }

    // the capture sector of the control panel at (0,0)
    static Device capture2() {
        Device device = running(PHOTO);
        int s = device.service(FaceTrackingService.class).faceManager.controlPanel.panelSize;
        // Multiplying before dividing keeps integer precision: with panelSize 150 the tap lands at
        // (22, 60).
        device.run("tap " + s * 15 / 100 + " " + s * 40 / 100, "wait 500");
        assertTrue(device.top().get() instanceof RegionCapture2);
        return device;
    }

    @Test
    public void strokeAndYesSavesRegionWithStroke() {
        Device device = capture2();
        // The drag spans 700 - 300 = 400 by 600 - 300 = 300, the size the saved bitmap must have.
        device.run("drag 300 300 700 600", "click OK", "wait 1000");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "screencaptures").listFiles();
        assertEquals(1, saved.length);
        Bitmap b = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(400, b.getWidth());
        assertEquals(300, b.getHeight());
        // The region centre (200,150) is screen (500,450), which lies on the straight line dragged
        // from (300,300) to (700,600), so it must show the red-dominant stroke colour.
        int p = b.getPixel(200, 150);
        assertTrue(Color.red(p) > Color.green(p) + 80);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must ask the media scanner to scan exactly the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        assertEquals(Uri.fromFile(saved[0]), sent.get(sent.size() - 1).getData());
        assertNull(device.top());
    }

    @Test
    public void strokeUnder10pxCloses() {
        Device device = capture2();
        // A 5-pixel-wide stroke, below 10, closes the screen without showing OK.
        device.run("drag 300 300 305 600");
        assertNull(device.top());
        assertNull(device.find("OK"));
    }

    @Test
    public void noRegionalSavesFixedRegion() {
        Device device = capture2();
        // shot draws a frame, which sizes the fixed region; the corner button confirms
        device.run("drag 300 300 700 600", "click No regional", "shot " + new File(Environment.getExternalStorageDirectory(), "s.png"),
                "tap 2040 20", "click OK", "wait 1000");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "screencaptures").listFiles();
        Bitmap b = BitmapFactory.decodeFile(saved[0].getPath());
        // 2048 - 8 = 2040 pixels wide.
        assertEquals(Device.WIDTH - 8, b.getWidth());
    }
}
