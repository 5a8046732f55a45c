/*
 * Robolectric tests of the screen recorder: its settings screen and a short recording written as
 * an animated GIF. The settings live in the "settings" SharedPreferences under elapsed_time,
 * frame_rate and format. The recording test draws its own two-colour screen, records a dragged
 * selection, then reads the GIF back with ImageIO and checks frame count, size and colours on both
 * sides of the edge. Device.boot gets port 0 here, unlike the classes built on WithStandInServer,
 * which pass their server's port.
 */
package com.dortenia.projectx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dortenia.device.Device;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {
    /**
     * Instance fields, so JUnit's new instance per test gives each test its own Device.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("settings", 0);
    final Device device = new Device();

    @BeforeClass
    public static void boot() {
        Device.boot(0);
    }

    @AfterClass
    public static void restore() {
        Device.restore();
    }

    // opens the settings from the recorder's menu, sets the pickers, closes with button
    private void settings(int time, int rate, String button) {
        device.run("click Settings");
        RecordScreenSettings s = (RecordScreenSettings) device.top().get();
        // While the settings screen is open the recorder view is hidden; after either button it
        // must be visible again.
        assertEquals(View.INVISIBLE, ((FaceTracking) app).getRecorder().getVisibility());
        // The pickers start from the stored values, with 5 seconds and 10 fps assumed when nothing
        // is stored yet.
        assertEquals(prefs.getInt("elapsed_time", 5), s.elapsedPicker.getValue());
        assertEquals(prefs.getInt("frame_rate", 10), s.frameRatePicker.getValue());
        s.elapsedPicker.setValue(time);
        s.frameRatePicker.setValue(rate);
        device.run("click " + button);
        assertEquals(View.VISIBLE, ((FaceTracking) app).getRecorder().getVisibility());
    }

    @Test
    public void confirmStoresCancelLeaves() {
        device.run("start com.dortenia.projectx/.RecordScreenActivity");
        settings(2, 15, "OK");
        // Cancel must leave the 2 and 15 that OK stored, not 7 and 30, and format must read GIF
        // although the test never writes it.
        settings(7, 30, "Cancel");
        assertEquals(2, prefs.getInt("elapsed_time", 0));
        assertEquals(15, prefs.getInt("frame_rate", 0));
        assertEquals("GIF", prefs.getString("format", ""));
    }

    @Test
    public void recordingWritesAnimatedGifOfSelection() throws Exception {
        // the screen: red left of x 900, blue right of it
        BufferedImage screen = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = screen.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 450, 768);
        g.setColor(Color.BLUE);
        g.fillRect(450, 0, 574, 768);
        File png = File.createTempFile("screen", ".png");
        ImageIO.write(screen, "png", png);
        // commit writes synchronously, so the activity started next reads 1 second at 10 fps,
        // which allows at most 1 x 10 = 10 frames.
        prefs.edit().putInt("elapsed_time", 1).putInt("frame_rate", 10).commit();
        // The drag from (1024,768) to (900,700) moves the selection by -124 across and -68 down.
        device.run("screen " + png, "start com.dortenia.projectx/.RecordScreenActivity",
                "drag 1024 768 900 700", "click Start", "wait 3000");
        // After the 3000 ms wait the recording is over and the recorder is gone.
        assertNull(((FaceTracking) app).getRecorder());
        ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(
                new File(Environment.getExternalStorageDirectory(), "Screencapture/demo.gif"))) {
            r.setInput(in);
            // getNumImages(true) scans the whole stream, since a GIF does not state its frame
            // count up front.
            int n = r.getNumImages(true);
            assertTrue(n + " frames", n > 1 && n <= 10);
            // A 320-pixel frame covering 320 x 3.2 = 1024 screen pixels across; 240 x 3.2 = 768
            // down.
            assertEquals(320, r.getWidth(n - 1));
            assertEquals(240, r.getHeight(n - 1));
            // the selection moved from x 512 to 388: 900 lies at (900 - 388) / 3.2 = 160 in the frame
            BufferedImage last = r.read(n - 1);
            // Frame x 150 maps to 388 + 150 x 3.2 = 868, left of 900, so red; x 170 maps to 932,
            // so blue; the mask drops the alpha byte.
            assertEquals(0xFF0000, last.getRGB(150, 120) & 0xFFFFFF);
            assertEquals(0x0000FF, last.getRGB(170, 120) & 0xFFFFFF);
        }
        // The notification with id 0 uses a custom contentView; apply inflates it so textPercent
        // can be read, and it must show 100% once recording ends.
        View note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0).contentView.apply(app, null);
        assertEquals("100%", ((TextView) note.findViewById(R.id.textPercent)).getText().toString());
    }
}
