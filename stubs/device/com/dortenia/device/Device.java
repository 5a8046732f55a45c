// Device stand-in (not served): the 2048x1536 landscape TV box under Robolectric that runs the app and takes commands.
package com.dortenia.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ComponentInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dortenia.projectx.FaceTracking;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class Device {
    public static final int WIDTH = 2048, HEIGHT = 1536;
    private static final long STEP = 10;
    private static Object savedWindowService;

    public final List<Intent> sent = new ArrayList<Intent>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
    private final Map<Object, Integer> states = new IdentityHashMap<Object, Integer>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<String, ServiceController<? extends Service>>();
    private int startId, broadcasts;

    /** Call before the Application is created (@BeforeClass): display size, and with a port the stand-in server. */
    public static void boot(int port) {
        savedWindowService = binderServices().get(Context.WINDOW_SERVICE);
        Object wm = Proxy.newProxyInstance(IWindowManager.class.getClassLoader(), new Class<?>[] {IWindowManager.class},
                (proxy, m, a) -> {
                    if (m.getName().equals("getInitialDisplaySize") || m.getName().equals("getBaseDisplaySize"))
                        ((Point) a[1]).set(WIDTH, HEIGHT);
                    Class<?> r = m.getReturnType();
                    // Only the two display-size queries do anything; every other IWindowManager
                    // call is ignored and returns its type's default (zero or false for a
                    // primitive, null for anything else), unlike a real window manager service,
                    // which answers each call.
                    return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
                });
        ShadowServiceManager.addBinderService(Context.WINDOW_SERVICE, IWindowManager.class, (IWindowManager) wm);
        if (port > 0) {
            FaceTracking.backupServerEnabled = true;
            FaceTracking.serverAddress = "127.0.0.1";
            FaceTracking.serverPort = String.valueOf(port);
            System.setProperty("facepp.url", "http://127.0.0.1:" + port + "/facepp");
        }
    }

    /** Undoes boot's display binder (@AfterClass). */
    public static void restore() {
        binderServices().put(Context.WINDOW_SERVICE, savedWindowService);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> binderServices() {
        try {
            Field f = ShadowServiceManager.class.getDeclaredField("binderServices");
            f.setAccessible(true);
            return (Map<String, Object>) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public Device() {
        shadowOf(app).checkActivities(true);
        // a TV box: landscape is its natural orientation
        shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(0);
        install("com.android.browser/.BrowserActivity", Intent.ACTION_VIEW, null, "http", "https");
        install("com.android.gallery3d/.app.Gallery", Intent.ACTION_VIEW, "image/*");
        install("com.android.packageinstaller/.PackageInstallerActivity", Intent.ACTION_VIEW,
                "application/vnd.android.package-archive");
        install("com.android.settings/.wifi.WifiPickerActivity", "android.net.wifi.PICK_WIFI_NETWORK", null);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        System.out.println("STORAGE " + storage.getAbsolutePath());
    }

    // the system apps every device has
    private void install(String component, String action, String type, String... schemes) {
        ComponentName cn = ComponentName.unflattenFromString(component);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            if (type != null) f.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalArgumentException(e);
        }
        for (String s : schemes) f.addDataScheme(s);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, f);
    }

    public void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) run(line);
    }

    public void run(String... commands) {
        for (String line : commands) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                exec(line.split("\\s+"), line);
                pump();
            } catch (Throwable t) {
                System.out.println("ERROR " + t);
                t.printStackTrace(System.out);
            }
        }
    }

    private void exec(String[] c, String line) throws Exception {
        switch (c[0]) {
            case "screen": System.setProperty("device.screen", new File(c[1]).getAbsolutePath()); break;
            case "launch": launch(); break;
            case "start": start(c); break;
            case "wait": idle(Long.parseLong(c[1])); break;
            case "tap": touch(f(c[1]), f(c[2]), f(c[1]), f(c[2]), 50, 0); break;
            case "longpress": // longpress X Y [X2 Y2]: held, then dragged to X2 Y2
                touch(f(c[1]), f(c[2]), f(c[c.length > 3 ? 3 : 1]), f(c[c.length > 3 ? 4 : 2]),
                        ViewConfiguration.getLongPressTimeout() + 200, c.length > 3 ? 500 : 0);
                break;
            case "drag": touch(f(c[1]), f(c[2]), f(c[3]), f(c[4]), 0, 500); break;
            case "key": key(c[1]); break;
            case "click": click(line.substring(c[0].length()).trim()); break;
            case "windows":
                for (View w : windows()) {
                    WindowManager.LayoutParams p = params(w);
                    Rect r = frame(w);
                    System.out.println("WINDOW " + owner(w) + " type=" + p.type + " " + r.left + "," + r.top + " "
                            + r.width() + "x" + r.height() + " " + p.getTitle());
                }
                break;
            case "texts": for (String t : texts()) System.out.println("TEXT " + t); break;
            case "shot": shot(new File(c[1])); break;
            default: throw new IllegalArgumentException("unknown command " + c[0]);
        }
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    /** Taps the launcher icon: the manifest's first MAIN/LAUNCHER activity. */
    public void launch() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ComponentInfo a = app.getPackageManager().queryIntentActivities(i, 0).get(0).activityInfo;
        app.startActivity(i.setPackage(null).setClassName(a.packageName, a.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
        pump();
    }

    // start COMPONENT [action=A] [data=URI] [key=value...]: a service when the manifest declares one there
    private void start(String[] c) {
        Intent i = new Intent().setComponent(ComponentName.unflattenFromString(c[1]));
        for (int k = 2; k < c.length; k++) {
            String key = c[k].substring(0, c[k].indexOf('=')), v = c[k].substring(key.length() + 1);
            if (key.equals("action")) i.setAction(v);
            else if (key.equals("data")) i.setData(Uri.parse(v));
            else if (v.equals("true") || v.equals("false")) i.putExtra(key, Boolean.parseBoolean(v));
            else i.putExtra(key, v);
        }
        if (app.getPackageManager().resolveService(i, 0) != null) app.startService(i);
        else app.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pump();
    }

    /** Time passes: main looper and clock in steps, background threads in real time. */
    public void idle(long ms) {
        for (long t = 0; t < ms; t += STEP) {
            long d = Math.min(STEP, ms - t);
            try {
                Thread.sleep(d);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(d, TimeUnit.MILLISECONDS);
            pump();
        }
    }

    // runs what is due and the components the app asked for
    private void pump() {
        ShadowApplication sa = shadowOf(app);
        for (boolean more = true; more; ) {
            shadowOf(Looper.getMainLooper()).idle();
            more = false;
            for (Intent i; (i = sa.getNextStartedActivity()) != null; more = true) startActivity(i);
            for (Intent i; (i = sa.getNextStartedService()) != null; more = true) startService(i);
            for (Intent i; (i = sa.getNextStoppedService()) != null; more = true) {
                ResolveInfo r = app.getPackageManager().resolveService(i, 0);
                ServiceController<? extends Service> s = r == null ? null : services.remove(r.serviceInfo.name);
                if (s != null) stop(s);
            }
            more |= reap();
        }
        for (List<Intent> b = shadowOf(app).getBroadcastIntents(); broadcasts < b.size(); broadcasts++)
            System.out.println("BROADCAST " + b.get(broadcasts).getAction() + " " + b.get(broadcasts).getDataString());
    }

    private boolean own(ResolveInfo r, Intent i) {
        ComponentInfo c = r == null ? null : r.activityInfo != null ? r.activityInfo : r.serviceInfo;
        if (c != null && c.packageName.equals(app.getPackageName())) return true;
        sent.add(i);
        Bundle b = i.getExtras();
        StringBuilder x = new StringBuilder("{");
        if (b != null) for (String k : b.keySet()) x.append(x.length() > 1 ? ", " : "").append(k).append('=').append(b.get(k));
        System.out.println("INTENT " + i.getAction() + " " + i.getDataString() + " "
                + (c == null ? i.getComponent() : c.packageName + "/" + c.name) + " " + x.append('}'));
        return false;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startActivity(Intent i) {
        ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
        if (!own(r, i)) return;
        ActivityController<? extends Activity> top = top();
        if (top != null) lower(top, 2);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                load(r.activityInfo.name).asSubclass(Activity.class), i).create();
        activities.add(c);
        states.put(c, 3);
        System.out.println("ACTIVITY " + r.activityInfo.name);
        if (!c.get().isFinishing()) {
            c.start().postCreate(null).resume().visible();
            states.put(c, 1);
        }
        if (top != null && !top.get().isFinishing()) lower(top, 3);
    }

    private void startService(Intent i) {
        ResolveInfo r = app.getPackageManager().resolveService(i, 0);
        if (!own(r, i)) return;
        ServiceController<? extends Service> s = services.get(r.serviceInfo.name);
        if (s == null) {
            s = Robolectric.buildService(load(r.serviceInfo.name).asSubclass(Service.class), i).create();
            services.put(r.serviceInfo.name, s);
            System.out.println("SERVICE " + r.serviceInfo.name);
        }
        // The start id counts up across every service this Device runs, so a service's first
        // command may not get 1, unlike Android, which numbers start ids separately for each
        // running service.
        s.withIntent(i).startCommand(0, ++startId);
    }

    private static void stop(ServiceController<? extends Service> s) {
        System.out.println("STOPPED " + s.get().getClass().getName());
        s.destroy();
    }

    // 1 resumed, 2 paused, 3 stopped, 4 destroyed
    private void lower(ActivityController<? extends Activity> c, int to) {
        int s = states.get(c);
        if (s < 2 && to >= 2) c.pause();
        if (s < 3 && to >= 3) {
            c.stop();
            c.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
        if (s < 4 && to >= 4) {
            View decor = c.get().getWindow().peekDecorView();
            c.destroy();
            if (decor != null && decor.isAttachedToWindow()) c.get().getWindowManager().removeViewImmediate(decor);
        }
        states.put(c, Math.max(s, to));
    }

    private boolean reap() {
        boolean any = false;
        for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(activities)) {
            if (!c.get().isFinishing()) continue;
            boolean wasTop = c == top();
            lower(c, 2);
            activities.remove(c);
            ActivityController<? extends Activity> next = top();
            if (wasTop && next != null && states.get(next) > 1) {
                if (states.get(next) > 2) next.restart();
                next.resume().visible();
                states.put(next, 1);
            }
            lower(c, 4);
            states.remove(c);
            System.out.println("FINISHED " + c.get().getClass().getName());
            any = true;
        }
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> s = it.next();
            if (shadowOf(s.get()).isStoppedBySelf()) {
                it.remove();
                stop(s);
                any = true;
            }
        }
        return any;
    }

    /** The resumed (top) activity, or null. */
    public ActivityController<? extends Activity> top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The running instance of a service, or null. */
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> s = services.get(cls.getName());
        return s == null ? null : cls.cast(s.get());
    }

    /** The visible windows, bottom to top. */
    public List<View> windows() {
        List<View> ws = new ArrayList<View>();
        for (View v : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (v.getVisibility() == View.VISIBLE && v.getWidth() > 0 && v.getHeight() > 0
                    && v.getLayoutParams() instanceof WindowManager.LayoutParams) ws.add(v);
        ws.sort(Comparator.comparingInt(v -> params(v).type));
        return ws;
    }

    public static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** The window's frame on the screen. */
    public static Rect frame(View window) {
        WindowManager.LayoutParams p = params(window);
        Rect r = new Rect();
        Gravity.apply(p.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, WIDTH, HEIGHT), p.x, p.y, r);
        return r;
    }

    public String owner(View window) {
        for (ActivityController<? extends Activity> c : activities)
            if (c.get().getWindow().peekDecorView() == window) return c.get().getClass().getName();
        return window.getClass().getName();
    }

    private static void walk(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), out);
    }

    /** The visible texts of all windows, bottom to top. */
    public List<String> texts() {
        List<String> out = new ArrayList<String>();
        for (View w : windows()) {
            List<View> vs = new ArrayList<View>();
            walk(w, vs);
            for (View v : vs)
                if (v instanceof TextView && v.getWidth() > 0 && ((TextView) v).getText().length() > 0)
                    out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The visible view whose resource entry name or text is name, topmost window first; null if none. */
    public View find(String name) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            List<View> vs = new ArrayList<View>();
            walk(ws.get(i), vs);
            for (View v : vs) {
                String entry = null;
                try {
                    if (v.getId() != View.NO_ID) entry = v.getResources().getResourceEntryName(v.getId());
                } catch (RuntimeException e) {
                }
                if (name.equals(entry) || v instanceof TextView && name.contentEquals(((TextView) v).getText())) return v;
            }
        }
        return null;
    }

    // performs the click that reaches the view: its own, its list item's or its clickable parent's
    private void click(String name) {
        View found = find(name);
        if (found == null) throw new IllegalStateException("no view " + name);
        for (View v = found; ; ) {
            ViewParent p = v.getParent();
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> a = (AdapterView<?>) p;
                int pos = a.getPositionForView(v);
                a.performItemClick(v, pos, a.getItemIdAtPosition(pos));
                return;
            }
            if (!(p instanceof View)) break;
            v = (View) p;
        }
        found.performClick();
    }

    // down on the topmost window there (ACTION_OUTSIDE to watching windows above it), held for hold ms, moved in move ms, up
    private void touch(float x1, float y1, float x2, float y2, long hold, long move) {
        List<View> ws = windows();
        View w = null;
        long down = SystemClock.uptimeMillis();
        for (int i = ws.size() - 1; i >= 0 && w == null; i--) {
            View v = ws.get(i);
            int fl = params(v).flags;
            if ((fl & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (frame(v).contains((int) x1, (int) y1)
                    || (fl & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0))
                w = v;
            else if ((fl & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) send(v, down, MotionEvent.ACTION_OUTSIDE, x1, y1);
        }
        if (w == null) {
            System.out.println("NOWINDOW " + x1 + "," + y1);
            return;
        }
        send(w, down, MotionEvent.ACTION_DOWN, x1, y1);
        idle(hold);
        for (int s = 1; move > 0 && s <= 10; s++) {
            idle(move / 10);
            send(w, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * s / 10, y1 + (y2 - y1) * s / 10);
        }
        send(w, down, MotionEvent.ACTION_UP, x2, y2);
        idle(50);
    }

    private void send(View w, long down, int action, float x, float y) {
        Rect f = frame(w);
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.offsetLocation(-f.left, -f.top);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        w.dispatchTouchEvent(e);
        e.recycle();
    }

    // KEYCODE_<name> down and up to the topmost focusable window
    private void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        List<View> ws = windows();
        if (code == KeyEvent.KEYCODE_UNKNOWN || ws.isEmpty()) throw new IllegalStateException("no key " + name + " or no window");
        View w = ws.get(ws.size() - 1);
        for (View v : ws) if ((params(v).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) w = v;
        if (w.findFocus() == null) w.requestFocusFromTouch();
        long t = SystemClock.uptimeMillis();
        w.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        idle(50);
        w.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
    }

    /** The screen picture (device.screen) with every visible window drawn over it at its frame, as PNG. */
    public void shot(File file) throws IOException {
        Bitmap b = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLACK);
        String screen = System.getProperty("device.screen");
        Bitmap s = null;
        if (screen != null && new File(screen).isFile())
            try (FileInputStream in = new FileInputStream(screen)) {
                s = BitmapFactory.decodeStream(in);
            }
        if (s != null) { // fitted like libscreenshot: centred, aspect kept
            float k = Math.min((float) WIDTH / s.getWidth(), (float) HEIGHT / s.getHeight());
            int w = Math.round(s.getWidth() * k), h = Math.round(s.getHeight() * k);
            c.drawBitmap(s, null, new Rect((WIDTH - w) / 2, (HEIGHT - h) / 2, (WIDTH + w) / 2, (HEIGHT + h) / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        for (View w : windows()) {
            WindowManager.LayoutParams p = params(w);
            Rect f = frame(w);
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb((int) (p.dimAmount * 255), 0, 0, 0));
            c.saveLayer(new RectF(f), null); // a layer of its own, as a window's surface: CLEAR holes show the screen below
            c.translate(f.left, f.top);
            c.clipRect(0, 0, f.width(), f.height());
            w.draw(c);
            c.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SHOT " + file.getAbsolutePath());
    }
}
