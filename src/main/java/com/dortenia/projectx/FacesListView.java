/*
 * A floating strip of face thumbnails positioned through the WindowManager. refreshFaces keeps one
 * ImageView per face in a list of face containers, up to maxFaceCount, and trims any extra views
 * and list entries. Tapping a thumbnail opens that face's info through the manager and slides a
 * selector frame under it. A long press starts a drag that moves the whole window with the finger
 * and tells the tracking service; lifting the finger ends it. initialize must run after inflation
 * and before any refresh or touch, because it finds the child views and sets the manager, service,
 * window manager and sizes used everywhere else.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortenia.projectx.utils.VerticalTextView;

import java.util.ArrayList;

public class FacesListView extends FrameLayout {
	// Views
	ViewGroup mContainer;
	Button actionButton;
	ImageView overlayImage;
	ViewGroup sideContainer;
	VerticalTextView verticalLabel;
	ViewGroup faceContainer;
	ImageView selectorImage;

	FaceTrackingManager manager;
	WindowManager mWindowManager;
	FaceTracking mApplication;
	FaceTrackingService trackingService;

	/**
	 * When true, refreshFaces returns at once and leaves the thumbnails as they are.
	 */
	boolean mBlockPipe = false;	
	/**
	 * Static, so initialize raising it to 20 in the notFocusable mode affects every instance.
	 */
	public static int maxFaceCount = 6;
	
	/**
	 * The face last opened by a thumbnail tap.
	 */
	FaceContainer currentFace;
	
	/**
	 * Thumbnail size and spacing in pixels, set in initialize. faceWidth is also the selector's
	 * width and the visible width that computeFaceMatrix centres on.
	 */
	int faceWidth;
	int faceHeight;
	int faceMargin;
	int padding;

	ArrayList faceBuffer1 = new ArrayList();
	ArrayList faceBuffer2 = new ArrayList();
	ArrayList faceBuffer3 = new ArrayList();
	
	public FacesListView( Context context ) {
		super( context );
	}

	public FacesListView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	/**
	 * The info view the manager returned for the face opened last.
	 */
	FaceInfoView infoView;

	View.OnClickListener faceClickListener = new View.OnClickListener() {
		public void onClick( View v ) {
			// Thumbnail ids are their list positions (set in addFaceView), so the id indexes
			// the manager's face list directly.
			currentFace = manager.getFaceContainer( v.getId() );
			infoView = manager.setFaceInfoVisible( true, currentFace );
			// refreshFaces clears this flag again whenever it reuses a thumbnail for new content.
			currentFace.setReady( true );
			showSelector( v );
		}
	};

	// Starts dragging once the long press timeout has passed
	Handler longPressHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			// What 0 is the only value used. It is posted on ACTION_DOWN and removed on up, on
			// cancel, or on a move of 10 px or more.
			if ( msg.what == 0 ) {
				startDrag();
			}
		}
	};

	/**
	 * Replaced with this view's own window params before every position update.
	 */
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	/**
	 * touchRaw* are screen coordinates of the current drag touch. down* are the grab point inside
	 * this view, so subtracting them keeps that point under the finger.
	 */
	private float touchRawX, touchRawY, downX, downY;
	/**
	 * True from the long press firing until the finger lifts. While set, this view intercepts and
	 * consumes every touch.
	 */
	boolean dragging = false;

	boolean pendingFlag = false;

	/**
	 * Runs on the handler after the long-press delay. It shows the overlay as a drag cue and tells
	 * the tracking service a drag has started.
	 */
	final void startDrag() {
		dragging = true;
		overlayImage.setVisibility( View.VISIBLE );
		trackingService.setDragging(true);
	}

	/**
	 * Called on every up or cancel, even when no drag started, so the service can receive
	 * setDragging(false) several times.
	 */
	private void stopDrag() {
		dragging = false;
		overlayImage.setVisibility( View.INVISIBLE );
		trackingService.setDragging(false);
	}

	private void updateDragPosition() {
		// The cast requires this view to be attached through the WindowManager. Example: a touch
		// at raw (500, 300) that began at (40, 20) inside the view puts the window at (460, 280).
		layoutParams = (WindowManager.LayoutParams) getLayoutParams();
		layoutParams.x = (int) ( touchRawX - downX );
		layoutParams.y = (int) ( touchRawY - downY );
		mWindowManager.updateViewLayout( this, layoutParams );
	}

	/**
	 * Places the window at absolute coordinates, independent of any drag.
	 */
	public void moveTo( int x, int y ) {
		layoutParams = (WindowManager.LayoutParams) getLayoutParams();
		layoutParams.x = x;
		layoutParams.y = y;
		mWindowManager.updateViewLayout( this, layoutParams );
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev ) {
		Log.v("FacesListView", "Intercept, action: " + ev.getAction());
		switch ( ev.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();

			// Skips queuing a second timer when a down arrives while one is still pending or a
			// drag is already running.
			if ( !longPressHandler.hasMessages( 0 ) && !dragging ) {
				longPressHandler.sendEmptyMessageDelayed( 0,
						ViewConfiguration.getLongPressTimeout() );
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			longPressHandler.removeMessages( 0 );
			// Ends a drag here as well, in case onTouchEvent never receives the up.
			stopDrag();
			break;
		case MotionEvent.ACTION_MOVE:
			// A shift under 10 px on both axes counts as a still finger and keeps the long press
			// pending. For example, (6, 9) keeps it and (12, 0) cancels it.
			if ( Math.abs( ev.getX() - downX ) < 10
					&& Math.abs( ev.getY() - downY ) < 10 ) {
				break;
			}
			longPressHandler.removeMessages( 0 );
			break;
		}

		boolean ret = dragging ? true : super.onInterceptTouchEvent( ev );
		if ( !dragging ) {
			Log.v( "FacesListView", "Intercept, action: " + ev.getAction() + "; ret: " + ret
					+ "; x-y: " + touchRawX + "-" + touchRawY );
		}

		return ret;
	}

	@Override
	protected void onLayout( boolean changed, int l, int t, int r, int b ) {
		super.onLayout( changed, l, t, r, b );

		if ( mContainer == null || sideContainer == null ) {
			return;
		}

		Log.v( "FacesListView", "adjustUIComponent, width: " + sideContainer.getWidth() );
		mContainer.setPadding( sideContainer.getWidth(), 0, 0, 0 );
	}

	@Override
	public boolean onTouchEvent( MotionEvent ev ) {		
		boolean ret = false;
		int action = ev.getAction();
		
		if ( dragging ) {
			touchRawX = ev.getRawX();
			touchRawY = ev.getRawY();
			
			// When manager.onePixelExists is set, the status bar height is subtracted from the raw
			// Y before positioning.
			if ( manager.onePixelExists ) {
				touchRawY -= mApplication.getStatusBarHeight();
			}
			
			switch ( action & MotionEvent.ACTION_MASK ) {
			// The window takes its final position first; then the grab point is reset and the drag
			// ends.
			case MotionEvent.ACTION_UP:
				updateDragPosition();
				longPressHandler.removeMessages( 0 );
				downY = 0.0f;
				downX = 0.0f;
				stopDrag();
				break;
			case MotionEvent.ACTION_MOVE:
				updateDragPosition();
				if ( Math.abs( ev.getX() - downX ) < 10
						&& Math.abs( ev.getY() - downY ) < 10 ) {

					break;
				}
				longPressHandler.removeMessages( 0 );
				break;	
			// A new down during a drag records a fresh grab point for the moves that follow.
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			// Any other action is left to FrameLayout and skips the ret = true below.
			default:
				return super.onTouchEvent( ev );
			}

			ret = true;
		} else {
			if ( !( action == MotionEvent.ACTION_DOWN
					|| ( action == MotionEvent.ACTION_MOVE
							&& Math.abs( ev.getX() - downX ) < 10 && Math
								.abs( ev.getY() - downY ) < 10 ) ) ) {
				longPressHandler.removeMessages( 0 );
			}

			Log.v( "FacesListView", "onTouchEvent, action: " + ev.getAction()
					+ "; x-y: " + touchRawX + "-" + touchRawY );
			ret = super.onTouchEvent( ev );
		}
		return ret;
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		boolean super_result = super.onKeyUp( keyCode, event );
		// UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22

		Log.v( "FacesListView", "ONKY KEYCODE: " + keyCode );
		if ( keyCode == KeyEvent.KEYCODE_BACK ) { 
			// Back key pressed
			manager.setFaceInfoVisible( false );
			if (FaceTracking.notFocusable) {
				mApplication.getFaceService().stopDetection();
				this.mApplication.stopService( this.mApplication.getServiceIntent() );
			}
			return true;
		} else if ( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) { 
			// Right key
			requestFocus( FOCUS_RIGHT );
			return true;
		}
		return super_result;
	}

	/**
	 * Finds the child views by id, so it must run after the layout holding them is inflated.
	 */
	public void initialize( FaceTracking application,
			FaceTrackingManager manager ) {
		if ( FaceTracking.notFocusable ) {
			maxFaceCount = 20;
		}
		mApplication = application;
		trackingService = mApplication.getFaceService();
		this.manager = manager;
		mWindowManager = (WindowManager) mApplication
				.getSystemService( Context.WINDOW_SERVICE );

		sideContainer = (ViewGroup) findViewById( R.id.side_container );
		verticalLabel = (VerticalTextView) findViewById(R.id.verticaltext);
		if (FaceTracking.notFocusable) {
			verticalLabel.setTextSize(30.0f);
		}
		mContainer = (ViewGroup) findViewById( R.id.facelist_container );
		mContainer.setFocusable( false );
		
		if (FaceTracking.trackingEnabled) {
			mContainer.setBackgroundResource( R.drawable.bg_faces_tracking );
			verticalLabel.setTextColor(getResources().getColor(R.color.white90));
		}
		
		faceContainer = (ViewGroup) findViewById( R.id.face_container );
		overlayImage = (ImageView) findViewById( R.id.overlay_image );
		actionButton = (Button) findViewById(R.id.action_button);
		actionButton.setOnClickListener(new StopTrackingClickListener(this));
		
		faceWidth = (int) getResources().getDimension( R.dimen.face_width );
		faceHeight = (int) getResources().getDimension( R.dimen.face_height );
		if (FaceTracking.notFocusable) {
			// Integer division, left to right: a display size of 1080 gives 270, then 1080, then
			// 216; 1082 gives the same 216.
			faceWidth = mApplication.getDisplaySize() / 4 * 4 / 5;
			faceHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		faceMargin = (int) getResources().getDimension( R.dimen.face_margin );
		padding = (int) getResources().getDimension( R.dimen.facelist_padding );
		
		selectorImage = new ImageView( mApplication );
		selectorImage.setBackgroundResource( R.drawable.bg_face_selection );
		// The selector lives in this frame, not in the list, so showSelector offsets it by the
		// list's own left edge. It stays hidden until a thumbnail is tapped.
		LayoutParams lp = new LayoutParams( faceWidth, mApplication.getDisplaySize() / 4 );
		addView( selectorImage, lp );
		selectorImage.setVisibility( View.GONE );
		
		if (FaceTracking.notFocusable) {
			setFocusable(true);
			setFocusableInTouchMode(true);
		}
	}

	/**
	 * Updates thumbnails in place by index and appends views for new indices. In back mode each
	 * face's best bitmap is first stored into its slot 0, and the list animates. With 8 faces and
	 * a maximum of 6, six are shown and entries 6 and 7 are removed from the given list.
	 */
	public void refreshFaces(ArrayList faceBuffer, boolean backmode) {
		ArrayList fb = faceBuffer;
				
		int faceCount = fb.size();
		
		Log.v("FacesListView", "RESUME, face count: " + faceCount + "; mBlockPipe: " + mBlockPipe);
		
		if ( faceCount == 0 || mBlockPipe ) {
			return;
		}
	
		if (FaceTracking.notFocusable) {
			
			// In the notFocusable mode this view takes focus so key presses reach onKeyUp.
			this.requestFocus();
		}
		
		for (int i = 0; i < faceCount && i < maxFaceCount; i++) {
			FaceContainer face = (FaceContainer) fb.get(i);
			// getChildAt returns null past the last child, which marks a face that still needs a
			// new view.
			ImageView imageView = (ImageView) faceContainer.getChildAt(i);
			Bitmap bitmap = null;
			
			if (backmode) {
				bitmap = face.getBestBitmap();
				face.setBitmap(bitmap, 0);
			} else {
				bitmap = face.getBitmap(0);
			}
					
			if ( imageView == null ) {
				addFaceView(i, bitmap);
			} else {
				imageView.setImageBitmap(bitmap);
				// Skipped for a null bitmap because computeFaceMatrix reads the bitmap's width.
				if (bitmap != null)
					imageView.setImageMatrix(computeFaceMatrix(bitmap));
				face.setReady(false);
			}
		}
		
		// Walks backwards so removing a view does not shift the indices still to be visited.
		for (int i = faceContainer.getChildCount() - 1; i >= maxFaceCount; i--) {
			if (backmode) {
				faceContainer.getChildAt(i).startAnimation(AnimationUtils.loadAnimation(mApplication, R.anim.list_refresh));
			}
			faceContainer.removeViewAt(i);
		}
		
		// Shrinks the caller's own list in place, for example manager.faceContainers when called
		// from refresh.
		for (int i = fb.size() - 1; i >= maxFaceCount; i--) {
			fb.remove(i);
		}

		if (backmode) {
			faceContainer.clearAnimation();
			faceContainer.startAnimation(AnimationUtils.loadAnimation(mApplication, R.anim.list_refresh));
		}		
		
		faceContainer.invalidate();				
	}
	
	/**
	 * Scales the bitmap so its width equals the list container's height, then shifts it left by
	 * half the overflow past faceWidth. Example: height 300, bitmap width 150, faceWidth 200 gives
	 * scale 2.0 and a shift of -50.
	 */
	Matrix computeFaceMatrix( Bitmap bitmap ) {
		Matrix matrix = new Matrix();
		float viewHeight = (float) mContainer.getHeight();
		float bitmapWidth = (float) bitmap.getWidth();
		float scale = viewHeight / bitmapWidth;
		matrix.setScale( scale, scale );
		matrix.postTranslate( -( viewHeight - (float) faceWidth ) / 2.0f, 0.0f );

		return matrix;
	}

	/**
	 * When a slide ends, commits toX as the selector's left margin so the layout matches where the
	 * animation left the drawing.
	 */
	class SlideAnimationListener implements Animation.AnimationListener {
		int toX;

		SlideAnimationListener( int toX ) {
			this.toX = toX;
		}

		@Override
		public void onAnimationStart( Animation animation ) {
		}

		@Override
		public void onAnimationRepeat( Animation animation ) {
		}

		@Override
		public void onAnimationEnd( Animation animation ) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectorImage
					.getLayoutParams();
			lp.leftMargin = toX;
			updateViewLayout( selectorImage, lp );
		}
	}

	/**
	 * The target x is the list's left edge plus the tapped item's left inside it. A
	 * TranslateAnimation only moves the drawing, so the listener commits the margin when the slide
	 * ends. Example: list left 80 and item left 232 give 312; from a selector at 96 the slide
	 * covers 216 px.
	 */
	void showSelector( View itemContainer ) {
		selectorImage.setVisibility( View.VISIBLE );

		int faceContainerLeft = faceContainer.getLeft();
		int toX = faceContainerLeft + itemContainer.getLeft();

		// A left of 0 counts as never placed, so the selector jumps straight to the target without
		// animating.
		if ( selectorImage.getLeft() == 0 ) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectorImage
					.getLayoutParams();
			lp.leftMargin = toX;
			updateViewLayout( selectorImage, lp );
		} else {
			AnimationSet set = new AnimationSet( true );
			set.setAnimationListener( new com.dortenia.projectx.SlideAnimationListener( this, toX ) );

			Log.v( "FacesListView", "fromX: " + selectorImage.getLeft() + "; toX: "
					+ toX );

			TranslateAnimation slide = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
					(float) ( toX - selectorImage.getLeft() ),
					TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
					0 );

			slide.setDuration( 300 );
			set.addAnimation( slide );
			selectorImage.startAnimation( set );
		}
	}
	
	void addFaceView(int position, Bitmap bitmap) {
		ImageView imageView = new ImageView(mApplication);
		
		if (FaceTracking.notFocusable) {
			imageView.setFocusable(true);
			imageView.setFocusableInTouchMode(true);
		}
		
		imageView.setBackgroundResource(R.drawable.bg_face);
		// This overwrites the padding field read in initialize, so every thumbnail gets zero
		// padding.
		padding = 0;
		imageView.setPadding(padding, padding, padding, padding);
		// MATRIX makes the view draw with the matrix from computeFaceMatrix instead of fitting the
		// bitmap itself.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		if (bitmap != null) {			
			imageView.setImageMatrix(computeFaceMatrix(bitmap));
			imageView.setImageBitmap(bitmap);
		}

		// The id equals the list position, which is how click handling finds the matching face.
		imageView.setId(position);
		imageView.setOnClickListener(new FaceItemClickListener(this));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(faceWidth, faceHeight);
		// Horizontal margins are doubled: a faceMargin of 4 gives 8 px left and right and 4 px top
		// and bottom.
		lp.setMargins(faceMargin * 2, faceMargin, faceMargin * 2, faceMargin);
		lp.gravity = Gravity.CENTER;
		faceContainer.addView(imageView, lp);
		
		imageView.setOnKeyListener(new FaceItemKeyListener(this));
		imageView.setOnFocusChangeListener(new FaceItemFocusListener(this));
	}
		
	/**
	 * Affects thumbnails created afterwards and the centring shift in later computeFaceMatrix
	 * calls. A height of 0 or less keeps the current height.
	 */
	public void setItemSize(int width, int height) {
		faceWidth = width;
		if (height > 0)
			faceHeight = height;
	}

	public void refresh() {
		// A normal-mode refresh from the manager's own list, which refreshFaces may shorten.
		refreshFaces(manager.faceContainers, false);
	}

	public void onShow() {

	}
	
	public void onHide() {

	}
}
