/*
 * Turns each detection result into on-screen state and owns the floating windows around it. The
 * service handler calls onFacesDetected, which sorts the faces and matches them against the
 * previous frame and the faceContainers list by width ratio and centre distance. It then either
 * keeps the last overlay positions or calls refreshFaceWindows to add, move and remove
 * CircleImageView overlays through the WindowManager, and refreshes the faces list. The create
 * methods and getFaceInfoView add the list, tracking layout, control panel and info windows, which
 * release removes again; clicking an overlay pauses detection and shows that face in the info
 * view.
 */
package com.dortenia.projectx;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dortenia.projectx.utils.BoundingBox;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps one CircleImageView overlay per detected face, the face list entries (faceContainers), the
 * info view and the panel flags in step with each detection result.
 */
public class FaceTrackingManager
        implements View.OnClickListener, View.OnLongClickListener {
    ControlPanel controlPanel;
    FacesListView facesList;
    FaceTrackingLayout trackingLayout;
    FaceInfoView faceInfoView;
    /**
     * Face list entries, newest first: onFacesDetected inserts new entries at the front and marks
     * existing ones done when too few faces match them.
     */
    ArrayList faceContainers;
    /**
     * Faces of the current frame, sorted by comparator; index i is also the index of the overlay
     * in faceViews and that overlay's view id.
     */
    ArrayList faces;
    private RecordScreenView recorder;
    FaceOrderComparator comparator = new FaceOrderComparator(this);
    int faceCount = 0;
    /**
     * Face count of the previous unpaused frame; when it equals faceCount, faces and oldFaces are
     * compared index by index.
     */
    int lastFaceCount = 0;
    /**
     * Counts state-2 frames that directly follow a state-2 frame; a state-2 frame after any other
     * state resets it to 0.
     */
    int stableFrames = 0;
    int lastState = 0;
    /**
     * Updated only on frames with no faces, so it holds the state of the last empty frame, unlike
     * lastState, which every unpaused frame updates.
     */
    int previousState = 0;
    /**
     * Set when an empty frame arrives and the previous empty frame had state 2; the next frame
     * with faces clears it.
     */
    boolean pendingReset = false;
    public boolean onePixelExists = false;
    FaceTracking mApplication;
    FaceTrackingService mService;
    WindowManager mWindowManager;
    Bitmap screenshot;
    ArrayList oldFaces;
    ArrayList pendingFaces;
    /**
     * Overlay windows, one per face index; refreshFaceWindows grows or shrinks this list to match
     * faceCount.
     */
    ArrayList faceViews;
    ArrayList unusedFaces;
    Bitmap faceImage;
    FloatingWindowController panelController;
    /**
     * Set when a face's box is held at its previous extent; while set, refreshFaceWindows places
     * overlays at scaled(1.0F) copies of the boxes. onFacesDetected clears it before returning on
     * a frame with faces.
     */
    boolean layoutAdjusted = false;
    String personInfoPkg;
    String personInfoComponent;

    /**
     * Only the lists and the panel controller are created here; the overlay, list, layout, panel
     * and info windows are added later by their create methods, getFaceInfoView and
     * addOnePixelView.
     */
    public FaceTrackingManager(FaceTracking application, FaceTrackingService service, WindowManager windowManager) {
        this.faceViews = new ArrayList();
        this.unusedFaces = new ArrayList();
        this.faces = new ArrayList();
        this.oldFaces = new ArrayList();
        this.pendingFaces = new ArrayList();
        this.faceContainers = new ArrayList();
        this.mApplication = application;
        this.mService = service;
        this.mWindowManager = windowManager;
        this.panelController = new FloatingWindowController(application, new FloatingPanelCallback(this));
    }

    /**
     * Both values fall back to an empty string when the keys are absent from the "settings"
     * preferences.
     */
    private void loadPersonInfoSettings() {
        SharedPreferences prefs = this.mApplication.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.personInfoPkg = prefs.getString("person_info_pkg", "");
        this.personInfoComponent = prefs.getString("person_info_component", "");
    }

    // Takes a new detection result, matches it against the previous frame and the face list entries
    void onFacesDetected(FaceEntry[] detectedFaces, int state) {
        // A paused service drops the whole frame, so faces, counts and both state fields keep
        // their previous values.
        if (!this.mService.isPaused()) {
            int prevState = this.lastState;
            this.lastState = state;
            // The previous frame is copied into oldFaces before faces is replaced, so the
            // comparison further down sees both frames.
            this.oldFaces.clear();
            this.lastFaceCount = this.faceCount;
            this.oldFaces.addAll(this.faces);
            this.faces.clear();
            Collections.addAll(this.faces, detectedFaces);
            // Sorting left to right, then top to bottom puts both frames in the same positional
            // order, so equal indices are compared position by position.
            Collections.sort(this.faces, this.comparator);
            this.faceCount = this.faces.size();
            if (this.faceCount > 0) {
                if (this.pendingReset) {
                    this.pendingReset = false;
                }
                // size is the entry count before this frame adds any, so both matching passes look
                // only at entries that existed already.
                int size = this.faceContainers.size();
                switch (state) {
                    // State 0 only repositions the overlays and returns, skipping entry matching
                    // and the list refresh.
                    case 0:
                        refreshFaceWindows();
                        return;
                    case 2: {
                        // list entries are marked expired when fewer than half of the faces match one of them
                        int matched = 0;
                        for (int i = 0; i < this.faceCount; i++) {
                            BoundingBox faceBox = ((FaceEntry) this.faces.get(i)).getBox();
                            boolean found = false;
                            // Only the first min(faceCount, size) entries are checked. A face
                            // matches when its width is within 20% of the entry's and its centre
                            // lies within a fifth of the entry width. For example, an entry 110
                            // wide allows faces 88 to 132 wide whose centres are at most 22 pixels
                            // away.
                            for (int j = 0; j < this.faceCount && j < size; j++) {
                                BoundingBox entryBox = ((FaceContainer) this.faceContainers.get(j)).getBox();
                                if (isWidthWithin(faceBox, entryBox, 0.2F) && isCloseEnough(faceBox, entryBox, entryBox.width / 5)) {
                                    found = true;
                                }
                            }
                            if (found) {
                                matched++;
                            }
                        }
                        // For example, 3 faces with 1 match give 0.33, below 0.5, so every
                        // existing entry is marked done and none of them can take a face in the
                        // pass below.
                        float ratio = 1.0F * matched / this.faceCount;
                        if (ratio < 0.5F) {
                            for (int i = 0; i < size; i++) {
                                ((FaceContainer) this.faceContainers.get(i)).setDone(true);
                            }
                        }
                        // prevState is the state of the frame before this one, read before
                        // lastState was overwritten.
                        if (prevState == 2) {
                            this.stableFrames++;
                        } else {
                            this.stableFrames = 0;
                        }
                        if (this.stableFrames >= 3 && ratio < 0.5F) {
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Second pass: each face joins the first entry that is not done and is close
                // enough, or else becomes a new entry.
                ArrayList newContainers = new ArrayList();
                boolean added = false;
                for (int i = 0; i < this.faceCount; i++) {
                    if (((FaceEntry) this.faces.get(i)).getScore() == 0.0F) {
                    }
                    Bitmap bitmap = ((FaceEntry) this.faces.get(i)).getBitmap();
                    BoundingBox faceBox = ((FaceEntry) this.faces.get(i)).getBox();
                    float score = ((FaceEntry) this.faces.get(i)).getScore();
                    if (size > 0) {
                        boolean found = false;
                        FaceContainer container = (FaceContainer) this.faceContainers.get(0);
                        for (int j = 0; j < size; j++) {
                            container = (FaceContainer) this.faceContainers.get(j);
                            if (!container.isDone()) {
                                BoundingBox entryBox = container.getBox();
                                // The width may differ by up to 40% here, and the centre distance
                                // limit is half the entry's diagonal. For an 80 by 60 entry that
                                // is sqrt((6400 + 3600) / 4) = 50, so a face 100 wide (|100 - 80|
                                // / 80 = 0.25) whose centre is within 50 pixels matches.
                                if (isWidthWithin(faceBox, entryBox, 0.4F)
                                        && isCloseEnough(faceBox, entryBox, (int) Math.sqrt((entryBox.width * entryBox.width + entryBox.height * entryBox.height) / 4))) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        // The matched entry takes the new bitmap and score, moves to the face's
                        // box and is marked ready; continue keeps the face from also becoming a
                        // new entry.
                        if (found) {
                            container.addBitmap(bitmap, score);
                            container.setBox(faceBox);
                            container.setReady(true);
                            continue;
                        }
                    }
                    // A face that fails the size check against FacesListView.maxFaceCount gets no
                    // entry on this frame.
                    if (this.faceContainers.size() + newContainers.size() <= FacesListView.maxFaceCount) {
                        // Inserting at index 0 reverses the order of new faces, and addAll(0, ...)
                        // below puts them ahead of older entries. New faces A then B give [B, A,
                        // older entries...].
                        newContainers.add(0, new FaceContainer(faceBox, bitmap, score));
                        added = true;
                    }
                }
                this.faceContainers.addAll(0, newContainers);
                newContainers.clear();
                // The index-by-index comparison only runs when both frames have the same number of
                // faces, so oldFaces.get(i) is in range.
                if (this.faceCount == this.lastFaceCount) {
                    for (int i = 0; i < this.faceCount; i++) {
                        BoundingBox box = ((FaceEntry) this.faces.get(i)).getBox();
                        BoundingBox oldBox = ((FaceEntry) this.oldFaces.get(i)).getBox();
                        // When the width changed by at most 20%, a box lying strictly inside the
                        // old box enlarged by scaleIndependent(1.1F, 1.2F) keeps the old
                        // horizontal extent, and likewise for the vertical extent. For example, an
                        // old width of 100 and a new width of 115 pass the width test.
                        if (isWidthStable(box, oldBox)) {
                            if (isLeftExpanded(box, oldBox)) {
                                box.x = oldBox.x;
                                box.width = oldBox.width;
                                this.layoutAdjusted = true;
                                ((FaceEntry) this.faces.get(i)).xStable = true;
                            }
                            if (isTopExpanded(box, oldBox)) {
                                box.y = oldBox.y;
                                box.height = oldBox.height;
                                this.layoutAdjusted = true;
                                ((FaceEntry) this.faces.get(i)).yStable = true;
                            }
                        } else {
                            // Any face whose width changed by more than 20% clears the flag for
                            // the frames compared so far.
                            this.layoutAdjusted = false;
                        }
                    }
                }
                // layoutAdjusted ends true only when every face has both xStable and yStable set;
                // the first face missing either sets it false and stops the loop.
                for (int i = 0; i < this.faces.size(); i++) {
                    if (!((FaceEntry) this.faces.get(i)).xStable || !((FaceEntry) this.faces.get(i)).yStable) {
                        this.layoutAdjusted = false;
                        break;
                    }
                    this.layoutAdjusted = true;
                }
                // When every face was held, the overlays stay where they are and the flag is
                // cleared; otherwise refreshFaceWindows moves them to the new boxes.
                if (this.layoutAdjusted) {
                    this.layoutAdjusted = false;
                } else {
                    refreshFaceWindows();
                }
                // Both branches above leave layoutAdjusted false, so the list is refreshed on each
                // frame with faces; added tells it whether new entries were inserted.
                if (!this.layoutAdjusted) {
                    this.facesList.refreshFaces(this.faceContainers, added);
                }
                this.layoutAdjusted = false;
                // System.gc only asks the runtime to collect; it may do nothing.
                System.gc();
                // The tracking layout exists only after createTrackingLayout has run.
                if (this.trackingLayout != null) {
                    this.trackingLayout.invalidate();
                }
                return;
            }
            // With zero faces, refreshFaceWindows removes every overlay, which is needed only when
            // the last frame showed some.
            if (this.lastFaceCount > 0) {
                refreshFaceWindows();
            }
            if (this.previousState == 2) {
                this.pendingReset = true;
            }
            this.previousState = state;
        }
    }

    /**
     * Adds a probe window one pixel wide whose laid-out height OnePixelLayoutListener compares
     * with the screen height to set onePixelExists. The faces list is created at the end of this
     * step.
     */
    void addOnePixelView() {
        View probe = new View(this.mApplication);
        BoundingBox bounds = new BoundingBox(-1, 0, 1, -1);
        WindowManager.LayoutParams params = this.mApplication.createExcludedParams(bounds);
        // The probe's height is not clipped to the screen decorations.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.mWindowManager.addView(probe, params);
        probe.getViewTreeObserver().addOnGlobalLayoutListener(new OnePixelLayoutListener(this, probe));
        createFacesList();
    }

    /**
     * With both counts at 0, refreshFaceWindows places nothing and removes every overlay;
     * faceContainers and the list are left as they are.
     */
    public void clearFaces() {
        this.faces.clear();
        this.faceCount = 0;
        this.oldFaces.clear();
        this.lastFaceCount = 0;
        refreshFaceWindows();
    }

    /**
     * index must be a valid index into faceContainers, or this throws IndexOutOfBoundsException.
     */
    public FaceContainer getFaceContainer(int index) {
        return (FaceContainer) this.faceContainers.get(index);
    }

    public Bitmap getFaceImage() {
        return this.faceImage;
    }

    public void setFaceImage(Bitmap faceImage) {
        this.faceImage = faceImage;
    }

    /**
     * The recorder is created once and reused; later calls only reset it. Showing it always pauses
     * detection.
     */
    public void showRecorder() {
        if (this.recorder == null) {
            this.recorder = new RecordScreenView(this.mApplication);
            this.recorder.setup(this, this.mService, this.mApplication);
            // initialize(true) runs only when the recorder is first created; an existing recorder
            // is restored instead.
            this.recorder.initialize(true);
        } else {
            this.recorder.restore();
        }
        this.mApplication.setRecorder(this.recorder);
        this.mApplication.getFaceService().setPaused(true);
        this.recorder.setVisibility(View.VISIBLE);
    }

    /**
     * showRecorder must have run first, or recorder is null. Hiding does not resume
     * detection.
     */
    public void hideRecorder() {
        this.recorder.setVisibility(View.GONE);
        this.mApplication.setRecorder(null);
    }

    public void openFaceInfo() {
        // The screenshot is taken from the service before the info activity starts and is kept in
        // this field.
        this.screenshot = this.mApplication.getFaceService().getScreenshot();
        Intent intent = new Intent();
        // In box mode the faces list is hidden and the tracking layout's hideOverlays(false) runs
        // before FaceInfoActivityBox opens.
        if (FaceTracking.boxMode) {
            intent.setClass(this.mApplication, FaceInfoActivityBox.class);
            hideOverlays(false);
        } else {
            intent.setClass(this.mApplication, FaceInfoActivity.class);
        }
        // A new task is needed to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.mApplication.startActivity(intent);
    }

    public boolean hasOnePixel() {
        return this.onePixelExists;
    }

    boolean isWidthStable(BoundingBox box, BoundingBox reference) {
        // Same test as isWidthWithin with a 0.2 tolerance, relative to the reference width: 118
        // against 100 gives 0.18, which is stable. A zero reference width gives Infinity, which is
        // unstable, unless both widths are 0, where NaN compares false and counts as stable.
        return !((float) Math.abs(box.width - reference.width) / reference.width > 0.2F);
    }

    boolean isWidthWithin(BoundingBox box, BoundingBox reference, float tolerance) {
        return !((float) Math.abs(box.width - reference.width) / reference.width > tolerance);
    }

    boolean isCloseEnough(BoundingBox box, BoundingBox reference, int maxDistance) {
        // The limit is inclusive: a distance equal to maxDistance still counts as close.
        return faceDistance(box, reference) <= maxDistance;
    }

    boolean isLeftExpanded(BoundingBox box, BoundingBox reference) {
        // True only when the box lies strictly inside the enlarged reference on the x axis; the
        // top test below does the same on the y axis.
        BoundingBox enlarged = reference.scaleIndependent(1.1F, 1.2F);
        return (enlarged.x < box.x) && (enlarged.x + enlarged.width > box.x + box.width);
    }

    boolean isTopExpanded(BoundingBox box, BoundingBox reference) {
        BoundingBox enlarged = reference.scaleIndependent(1.1F, 1.2F);
        return (enlarged.y < box.y) && (enlarged.y + enlarged.height > box.y + box.height);
    }

    int faceDistance(BoundingBox box, BoundingBox reference) {
        // Gives the distance between the two box centres, since box.x - reference.x + (box.width -
        // reference.width) / 2 is the centre offset on x, and the same holds on y. Halving uses
        // integer division and the root is truncated. A box at (10, 20) sized 100 by 100 against
        // (0, 0) sized 80 by 80 gives offsets 20 and 30 and sqrt(1300), which becomes 36.
        return (int) Math.sqrt(Math.abs(box.x - reference.x + (box.width - reference.width) / 2) * Math.abs(box.x - reference.x + (box.width - reference.width) / 2) + Math.abs(box.y - reference.y + (box.height - reference.height) / 2) * Math.abs(box.y - reference.y + (box.height - reference.height) / 2));
    }

    public void startPersonInfo(String packageName, String className, String name) {
        // Starts the configured component explicitly by package and class, passing the name under
        // "actor_name".
        ComponentName component = new ComponentName(packageName, className);
        Intent intent = new Intent();
        intent.setComponent(component);
        intent.putExtra("actor_name", name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.mApplication.startActivity(intent);
    }

    public void onFaceInfoVisibility(boolean visible, int flag) {
        if (this.panelController != null) {
            // Does nothing until the panel controller exists; the visibility and flag go to it
            // unchanged.
            this.panelController.setIconFlag(visible, flag);
        }
    }

    public void onFaceListVisibility(boolean visible, int flag) {
        if (this.panelController != null) {
            this.panelController.setPanelFlag(visible, flag);
        }
    }

    public FaceInfoView getFaceInfoView() {
        // The info view is inflated and added as a window only on the first call; later calls
        // return the same view. Its width comes from info_panel_width.
        if (this.faceInfoView == null) {
            this.faceInfoView = (FaceInfoView) View.inflate(this.mApplication, R.layout.face_info_view, null);
            this.faceInfoView.init(this.mApplication);
            int i = (int) this.mApplication.getResources().getDimension(R.dimen.info_panel_width);
            BoundingBox bounds = new BoundingBox(0, 0, i, -1);
            this.mWindowManager.addView(this.faceInfoView, this.mApplication.createTopRightParams("excluded-window-KEEP", bounds));
        }
        return this.faceInfoView;
    }

    public FacesListView createFacesList() {
        this.facesList = (FacesListView) View.inflate(this.mApplication, R.layout.faces_list, null);
        this.facesList.initialize(this.mApplication, this);
        int i = (int) this.mApplication.getApplicationContext().getResources().getDimension(R.dimen.facelist_width);
        int j = (int) this.mApplication.getApplicationContext().getResources().getDimension(R.dimen.facelist_height);
        // In box mode the list spans the width and a quarter of the screen height, so on a
        // 1920-pixel screen it is 480 high at y = 1440, along the bottom edge.
        if (FaceTracking.boxMode) {
            i = -1;
            j = this.mApplication.getScreenHeight() / 4;
        }
        int k = this.mApplication.getScreenHeight() - j;
        BoundingBox bounds = new BoundingBox(0, k, i, j);
        Log.v("FaceTrackingManager", "face list w: " + i + "; h: " + j);
        this.mWindowManager.addView(this.facesList, this.mApplication.createNotFocusableParams("excluded-window-KEEP", bounds));
        DisplayMetrics metrics = new DisplayMetrics();
        this.mWindowManager.getDefaultDisplay().getMetrics(metrics);
        // Each item is a fifth of the display width, for example 216 pixels on a 1080-pixel
        // display.
        this.facesList.setItemSize(metrics.widthPixels / 5, 0);
        // Outside box mode the list starts hidden, which also reports flag 4 to the panel
        // controller.
        if (!FaceTracking.boxMode) {
            setFacesListVisible(false);
        }
        this.facesList.refresh();
        return this.facesList;
    }

    public FaceTrackingLayout createTrackingLayout() {
        this.trackingLayout = (FaceTrackingLayout) View.inflate(this.mApplication, R.layout.tracking_layout, null);
        this.trackingLayout.initialize(this.mApplication, this.mService);
        int i = this.trackingLayout.collapsedWidth;
        // The window sits at the right edge: on a 1080-pixel screen with a collapsedWidth of 120
        // it starts at x = 960.
        this.mWindowManager.addView(this.trackingLayout, this.mApplication.createExcludedParams(new BoundingBox(this.mApplication.getScreenWidth() - i, 0, i, -1)));
        this.trackingLayout.setLabels();
        return this.trackingLayout;
    }

    public ControlPanel createControlPanel() {
        // The panel's collaborators are set as fields after construction, and its icon view is
        // added before the panel window is shown as a panelSize square at the top left.
        this.controlPanel = new ControlPanel(this.mApplication, null);
        this.controlPanel.mApplication = this.mApplication;
        this.controlPanel.mService = this.mService;
        this.controlPanel.controller = this;
        this.controlPanel.mWindowManager = this.mWindowManager;
        this.controlPanel.iconBitmap = BitmapFactory.decodeResource(this.mApplication.getResources(), R.drawable.icon);
        this.controlPanel.menuIcon = new ImageView(this.mApplication);
        this.controlPanel.menuIcon.setImageResource(R.drawable.oval_selector);
        this.controlPanel.addView(this.controlPanel.menuIcon);
        int i = this.controlPanel.panelSize;
        this.mWindowManager.addView(this.controlPanel, this.mApplication.createExcludedParams(new BoundingBox(0, 0, i, i)));
        this.mApplication.setFloatView(this.controlPanel);
        return this.controlPanel;
    }

    /**
     * Returns the new visibility: true when the list was just shown. createFacesList must have run
     * first.
     */
    public boolean toggleFacesList() {
        boolean bool = false;
        if (this.facesList.getVisibility() == View.VISIBLE) {
            setFacesListVisible(false);
        } else {
            setFacesListVisible(true);
            bool = true;
        }
        return bool;
    }

    /**
     * Returns true when detection was resumed and false when it was paused.
     */
    public boolean togglePause() {
        boolean bool = true;
        if (this.mService.isPaused()) {
            this.mService.setPaused(false);
        } else {
            this.mService.setPaused(true);
            bool = false;
        }
        return bool;
    }

    public void onClick(View v) {
        if ((!(v instanceof CircleImageView)) || (this.faces.size() == 0)) {
            return;
        }
        // refreshFaceWindows sets each overlay's id to its face index, so the id selects the
        // clicked face in faces.
        int i = v.getId();
        FaceEntry face = (FaceEntry) this.faces.get(i);
        // Detection is paused so the shown face is not replaced by later frames while the info
        // view is open.
        this.mService.setPaused(true);
        Bitmap bitmap = face.getBitmap();
        ((CircleImageView) v).setFaceSelected(true);
        if (this.faceInfoView == null) {
            this.faceInfoView = getFaceInfoView();
        }
        this.faceInfoView.showOnTab(bitmap, 3, true);
        this.faceInfoView.setVisibility(View.VISIBLE);
    }

    public FaceInfoView setFaceInfoVisible(boolean visible, FaceContainer container) {
        // Uses the entry's best bitmap; getFaceInfoView creates the view if needed, so the
        // visibility call below always finds it.
        getFaceInfoView().showOnTab(container.getBestBitmap(), 3, true);
        setFaceInfoVisible(visible);
        return this.faceInfoView;
    }

    public void setFaceInfoVisible(boolean visible) {
        if (this.faceInfoView != null) {
            this.faceInfoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onControllerReady() {
        if (this.panelController != null) {
            this.panelController.expand();
        }
    }

    public boolean onLongClick(View v) {
        boolean handled = false;
        // Returning true consumes the long press, so the view does not also deliver a click for
        // it.
        if ((v instanceof CircleImageView)) {
            setFacesListVisible(true);
            handled = true;
        }
        return handled;
    }

    void pause() {
        if (this.trackingLayout != null) {
            this.trackingLayout.pause();
        }
        if (this.facesList != null) {
            this.facesList.onShow();
        }
    }

    public void release() {
        int i = 0;
        // Every overlay window is removed before the list is cleared; the other windows are
        // removed only if they were created.
        while (i < this.faceViews.size()) {
            this.mWindowManager.removeView((View) this.faceViews.get(i));
            i++;
        }
        this.faceViews.clear();
        if (this.faceInfoView != null) {
            this.mWindowManager.removeView(this.faceInfoView);
        }
        if (this.trackingLayout != null) {
            this.trackingLayout.release();
        }
        if (this.controlPanel != null) {
            this.mWindowManager.removeView(this.controlPanel);
        }
        if (this.facesList != null) {
            this.mWindowManager.removeView(this.facesList);
        }
        if (this.panelController != null) {
            this.panelController.removeViews();
        }
    }

    public void setOverlayHidden(boolean hidden) {
        if (this.trackingLayout != null) {
            this.trackingLayout.setOverlayVisible(!hidden);
        }
    }

    public void hideOverlays(boolean gone) {
        setFacesListVisible(false);
        if (this.trackingLayout != null) {
            this.trackingLayout.hideOverlays(gone);
        }
    }

    /**
     * A hidden list is GONE, so it takes no layout space. The panel controller
     * receives flag 4 either way.
     */
    public void setFacesListVisible(boolean visible) {
        if (visible) {
            this.facesList.setVisibility(View.VISIBLE);
        } else {
            this.facesList.setVisibility(View.GONE);
        }
        onFaceListVisibility(visible, 4);
    }

    public void searchPerson(String name) {
        loadPersonInfoSettings();
        // The configured component is started only when both preference values are non-empty; the
        // web search always follows, so two activities can start.
        if (this.personInfoPkg != null && !this.personInfoPkg.equals("") && this.personInfoComponent != null && !this.personInfoComponent.equals("")) {
            startPersonInfo(this.personInfoPkg, this.personInfoComponent, name);
        }
        searchWeb(name);
    }

    public void searchWeb(String name) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.encode escapes spaces and reserved characters in the name before it is put into the
        // query.
        intent.setData(Uri.parse("https://www.google.com/search?q=" + Uri.encode(name)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.mApplication.startActivity(intent);
    }

    // Places one overlay view per detected face, reusing existing ones and removing the rest
    void refreshFaceWindows() {
        int i;
        // After this loop i equals faceCount, so the loop below removes exactly the surplus views.
        for (i = 0; i < this.faceCount; i++) {
            CircleImageView view = null;
            BoundingBox box;
            // While the flag is set, each overlay gets the box returned by scaled(1.0F) instead of
            // the face's own box.
            if (this.layoutAdjusted) {
                box = ((FaceEntry) this.faces.get(i)).getBox().scaled(1.0F);
            } else {
                box = ((FaceEntry) this.faces.get(i)).getBox();
            }
            if (i < this.faceViews.size()) {
                view = (CircleImageView) this.faceViews.get(i);
            }
            if (view == null) {
                CircleImageView newView = new CircleImageView(this.mApplication, false);
                newView.setOnClickListener(this);
                newView.setOnLongClickListener(this);
                // The view id is the face index, which onClick uses to look the face up.
                newView.setId(i);
                newView.updateBounds(box);
                this.faceViews.add(newView);
                this.mWindowManager.addView(newView, this.mApplication.createPrivateParams("excluded-window-KEEP", box));
            } else {
                view.setId(i);
                view.updateBounds(box);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                // Only views that already have layout params are moved; otherwise just their
                // bounds are updated.
                if (params != null) {
                    params.x = box.x;
                    params.y = box.y;
                    params.width = box.width;
                    params.height = box.height;
                    this.mWindowManager.updateViewLayout(view, params);
                }
            }
        }
        // Removing from the end backwards keeps lower indices stable: with 5 views and 3 faces it
        // removes indices 4, then 3.
        for (int j = this.faceViews.size() - 1; j >= i; j--) {
            this.mWindowManager.removeViewImmediate((View) this.faceViews.get(j));
            this.faceViews.remove(j);
        }
    }
}
