/*
 * Floating control panel that sits at the right edge of the screen and switches between a
 * collapsed strip and an expanded width. It must already be added to the WindowManager before
 * collapse, expand or updatePosition run, since they cast getLayoutParams to
 * WindowManager.LayoutParams. initialize must run before any handler, because it looks up the
 * child views and sets screenWidth and collapsedWidth. After a long press, moving on the handle
 * image changes its vertical position and saves it to preferences; otherwise movement is
 * horizontal, and on release the panel is expanded or collapsed. Taps toggle the panel, open
 * region capture, or stop detection and the service.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

public class FaceTrackingLayout extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener {

    FaceTrackingService mService;

    FaceTracking mApplication;
    ImageView captureImage;
    GifImageView gifImage;

    Button stopButton;
    Switch faceSwitch, panelSwitch;
    int valueA = 0, valueB = 0, valueC = 0, valueD = 0, valueE = 0;
    /**
     * dragging is set by a long press on the handle and cleared on ACTION_UP. It switches
     * ACTION_MOVE from horizontal sliding to vertical repositioning.
     */
    boolean flagS = false, dragging = false;
    /**
     * downX and downY are the touch point inside the handle at ACTION_DOWN, and pressRawX is the
     * screen x at that moment. On release, rawX minus pressRawX separates a tap from a swipe.
     */
    private float downX, downY, rawX, rawY, pressRawX;

    WindowManager mWindowManager;
    /**
     * titleTopMargin mirrors the last margin applied by setTopMargin; it is the value saved when a
     * drag ends.
     */
    int screenWidth, topPadding, bottomPadding, titleTopMargin;
    int collapsedWidth;

    TextView labelText;
    TextView hintText;
    private SharedPreferences prefs;

    /**
     * True after expand and false after collapse. Taps use it to toggle, and outside touches use
     * it to decide whether to collapse.
     */
    boolean expanded = false;

    public FaceTrackingLayout(Context context) {
        super(context);
    }

    public FaceTrackingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceTrackingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor, also reached through the two-argument one used when inflating
        // from XML, fetches the WindowManager. A view built with the one-argument constructor has
        // none.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void initialize(FaceTracking app, FaceTrackingService service) {
        mApplication = app;
        mService = service;
        // This is the same "settings" file the splash screen writes to; here it stores the
        // handle's vertical position.
        prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        gifImage = (GifImageView) findViewById(R.id.handle_image);
        captureImage = (ImageView) findViewById(R.id.capture_image);
        stopButton = (Button) findViewById(R.id.stop_button);
        faceSwitch = (Switch) findViewById(R.id.face_switch);
        panelSwitch = (Switch) findViewById(R.id.panel_switch);
        labelText = (TextView) findViewById(R.id.label_text);
        hintText = (TextView) findViewById(R.id.hint_text);
        // The handle gets click, long-click and touch listeners. Because onTouch returns false,
        // the view's own click and long-click detection still sees every event.
        gifImage.setOnClickListener(this);
        gifImage.setOnLongClickListener(this);
        gifImage.setOnTouchListener(this);
        captureImage.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        screenWidth = app.getScreenWidth();
        // getDimensionPixelSize rounds to whole pixels, unlike the truncating getDimension casts
        // used elsewhere.
        collapsedWidth = getResources().getDimensionPixelSize(R.dimen.control_panel_size);
    }

    /**
     * Assumes the control's parent is a LinearLayout so the params cast succeeds. It records the
     * margin so that ACTION_UP can persist it.
     */
    private void setTopMargin(View control, int margin) {
        LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) control.getLayoutParams();
        rlParams.topMargin = margin;
        control.setLayoutParams(rlParams);
        titleTopMargin = margin;
    }

    private void updatePosition(int x, int y) {
        WindowManager.LayoutParams l = (WindowManager.LayoutParams) this.getLayoutParams();
        l.x = x;
        // A negative y leaves the vertical position unchanged, so callers pass -1 to move
        // horizontally only.
        if (y >= 0)
            l.y = y;
        mWindowManager.updateViewLayout(this, l);
    }

    public void setLabels() {
        // collapse runs first, so this method also needs the view to be attached to the window
        // manager.
        collapse();
        labelText.setText(R.string.app_name);
        hintText.setText(R.string.label_hint);
        faceSwitch.setText(R.string.label_detection);
        panelSwitch.setText(R.string.label_panel);
        stopButton.setText(R.string.label_stop);
    }

    public void removeLayout() {
        mWindowManager.removeView(this);
    }

    public void expand() {
        WindowManager.LayoutParams l = (WindowManager.LayoutParams) this.getLayoutParams();
        // The expanded state differs from the collapsed one only in x moving to 0 and the width
        // being one pixel larger. The flag is set after the window update.
        l.x = 0;
        l.width = collapsedWidth + 1;
        mWindowManager.updateViewLayout(this, l);
        expanded = true;
    }

    public void collapse() {
        WindowManager.LayoutParams l = (WindowManager.LayoutParams) this.getLayoutParams();
        // Example: with screenWidth 1080 and collapsedWidth 96 the panel goes to x = 984, so with
        // x counted from the left its right edge meets the screen edge.
        l.x = screenWidth - collapsedWidth;
        l.width = collapsedWidth;
        mWindowManager.updateViewLayout(this, l);
        expanded = false;
    }

    public void pause() {
        collapse();
    }

    public void release() {
        removeLayout();
    }

    public void setOverlayVisible(boolean visible) {
        setFaceChecked(visible);
    }

    public void hideOverlays(boolean gone) {
        // true removes the whole panel from layout with GONE. false only collapses it and does not
        // make a GONE panel visible again.
        if (gone)
            setVisibility(View.GONE);
        else
            collapse();
    }

    public void setFaceChecked(boolean check) {
        faceSwitch.setChecked(check);
    }

    @Override
    public void onClick(View v) {
        if (v == gifImage) {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        } else if (v == captureImage) {
            Intent intent = new Intent();
            intent.setClass(mApplication, RegionCapture2.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(intent);
            collapse();
        } else if (v == stopButton) {
            // The stop flag is set and queued detection messages are removed before the service
            // itself is stopped, using the shared service Intent.
            mService.stopDetection();
            mApplication.stopService(mApplication.getServiceIntent());
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on a CircleImageView turns the panel switch on and consumes the event. On
        // the handle it only starts dragging and returns false, so click handling still continues.
        if (v instanceof CircleImageView) {
            panelSwitch.setChecked(true);
            return true;
        } else if (v == gifImage) {
            // start dragging, but let the long click pass on
            dragging = true;
            return false;
        } else
            return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        rawX = event.getRawX();
        rawY = event.getRawY();

        if (v == gifImage) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    pressRawX = rawX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // A move is accepted only if the new height stays above getTopMargin()
                        // and, together with the paddings, below the screen height. Moves outside
                        // that band are ignored.
                        int minHeight = mApplication.getTopMargin();
                        // Example: rawY 600, downY 40 and minHeight 100 give toHeight 560, which
                        // passes the first test, and a margin of 600 - 100 - 40 = 460.
                        int toHeight = (int) (rawY - downY);
                        if (toHeight > minHeight &&
                                (toHeight + topPadding + bottomPadding) < mApplication
                                        .getScreenHeight()) {
                            setTopMargin(v, (int) (rawY - minHeight - downY));
                        }
                    } else {
                        if ((rawX + screenWidth - downX) < collapsedWidth) {
                            updatePosition((int) (rawX - downX + screenWidth -
                                    collapsedWidth), -1);
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // This is the horizontal distance from the press, not a rate. Under 3 pixels
                    // counts as a tap and is left to onClick. A longer swipe compares rawX +
                    // screenWidth - downX with one third of collapsedWidth when moving right, or
                    // with two thirds when moving left.
                    float speed = Math.abs(rawX - pressRawX);
                    if (dragging) {
                        // Saves the margin from the last accepted move under
                        // title_image_position_y; apply writes it asynchronously.
                        prefs.edit().putInt("title_image_position_y", titleTopMargin).apply();
                        dragging = false;
                    } else if (0 <= speed && speed < 3) {
                        ;
                    } else {
                        if (rawX - pressRawX > 0) {

                            if ((rawX + screenWidth - downX) > (collapsedWidth / 3)) {
                                expand();
                            } else {
                                collapse();
                            }
                        } else {
                            if ((rawX + screenWidth - downX) < (collapsedWidth * 2 / 3)) {
                                collapse();
                            } else {
                                expand();
                            }
                        }
                        downX = downY = 0;
                    }
                    break;
            }
        }

        // Returning false lets the handle keep processing the event, so taps and long presses
        // still reach onClick and onLongClick.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = (e.getAction() & MotionEvent.ACTION_MASK);
        switch (action) {
            // This arrives when the window has FLAG_WATCH_OUTSIDE_TOUCH, as the application's base
            // params set. A touch elsewhere on the screen collapses an expanded panel.
            case MotionEvent.ACTION_OUTSIDE:
                if (expanded) {
                    collapse();
                }
                break;
        }

        return false;
    }

    public void setPanelChecked(boolean check) {
        panelSwitch.setChecked(check);
    }

}
