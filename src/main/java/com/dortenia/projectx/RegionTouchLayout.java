/*
 * Touch layer for the recorder's selection rectangle. Touches on the four edge handles resize it,
 * and touches on the layout itself pan it with one finger or zoom it with two. All gesture state
 * lives on the recorder, including mSavedRect, the touch mode, offsets and scale. Each move writes
 * a new mSavedRect clamped to displayRect, then asks the recorder to refresh. setupTouchListeners
 * must run first, because onTouch tells the layout from the handles by the ids it assigns.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class RegionTouchLayout extends FrameLayout implements View.OnTouchListener{

	final RecordScreenView recorder;
	
	public RegionTouchLayout(RecordScreenView recorder, Context context) {
		super(context);
		this.recorder = recorder;
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// Distance between pointers 0 and 1, so the event must hold at least two pointers; offsets
		// of 30 and 40 give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Integer division floors odd sizes: left 100 and width 201 give a center x of 200.
	 */
	private void centerOfSavedRect(PointF centerPoint) {
		centerPoint.set(
				recorder.mSavedRect.left + recorder.mSavedRect.width()/2,
				recorder.mSavedRect.top + recorder.mSavedRect.height()/2);
	}
	
	/** Calculate the mid point of the first two fingers */
	private void midPointOfFingers(PointF mid, MotionEvent event) {
		// Event coordinates are local to the touched view, so the rect's top-left is added to put
		// the midpoint in mSavedRect's space.
		float x = event.getX(0) + event.getX(1); 
		float y = event.getY(0) + event.getY(1);
		mid.set(x/2 + recorder.mSavedRect.left, y/2 + recorder.mSavedRect.top);
	}
	
	final void updateLayoutParams(boolean stateChanged) {
		// A state change sizes the layout from the selection dimensions; otherwise the recorder
		// refreshes first and the layout follows mSavedRect.
		if (stateChanged) {
			//set clip window size
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					recorder.selectionWidth, recorder.selectionHeight);
			if (recorder.viewState == 1) {
				// In state 1, the layout is inset by half the selection size: a 400x300 selection
				// gives margins of 200 left and 150 top.
				params.setMargins(recorder.selectionWidth/2,
						recorder.selectionHeight/2, 0, 0);
				params.width = recorder.selectionWidth;
				params.height = recorder.selectionHeight;
			} else {
				params.setMargins(0,0,0,0);
				params.width = recorder.mSavedRect.width();
				params.height = recorder.mSavedRect.height();
			}
			setLayoutParams(params);
		} else {
			recorder.refreshLayout();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					recorder.mSavedRect.width(), recorder.mSavedRect.height());
			// The right and bottom margins receive the rect's right and bottom coordinates as they
			// stand.
			params.setMargins(recorder.mSavedRect.left, recorder.mSavedRect.top, 
					recorder.mSavedRect.right, recorder.mSavedRect.bottom);
			setLayoutParams(params);
		}
	}
	
	public void setControlsVisibility(int visibility) {
		recorder.leftHandle.setVisibility(visibility);
		recorder.topHandle.setVisibility(visibility);
		recorder.rightHandle.setVisibility(visibility);
		recorder.bottomHandle.setVisibility(visibility);
	}
	
	public void setupTouchListeners() {
		// Id 0 marks the layout itself, and onTouch treats any non-zero id as a handle, so the
		// handle ids must stay non-zero and distinct.
		this.setId(0);
		recorder.leftHandle.setId(1);
		recorder.topHandle.setId(2);
		recorder.rightHandle.setId(3);
		recorder.bottomHandle.setId(4);
		recorder.leftHandle.setOnTouchListener(this);
		recorder.rightHandle.setOnTouchListener(this);
		recorder.topHandle.setOnTouchListener(this);
		recorder.bottomHandle.setOnTouchListener(this);
		this.setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		final int action = ev.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		Log.v(RecordScreenView.TAG, "onTouch action: " + actionCode);
		// The raw pointer-0 position is recorded on every event before branching, so downX and
		// downY always hold the latest touch.
		recorder.downX = (int) ev.getRawX();
		recorder.downY = (int) ev.getRawY();
		recorder.resizeEdge = v.getId();
		if (recorder.resizeEdge != 0) {
			if (recorder.faceManager.onePixelExists) {
				recorder.downY -= recorder.mApplication.getStatusBarHeight();
			}
			//resize
			switch (action & MotionEvent.ACTION_MASK) {
			// For handle drags, this listener only records the grab point and mode, requests a
			// layout on move and commits through updateLayoutParams on release; mSavedRect is not
			// changed here.
			case MotionEvent.ACTION_DOWN:
				recorder.offsetX = (int)ev.getX();
				recorder.offsetY = (int)ev.getY();
				recorder.mTouchMode = 1;
				break;
			case MotionEvent.ACTION_UP:
				recorder.mTouchMode = 0;
				updateLayoutParams(false);
				break;
			case MotionEvent.ACTION_MOVE:
				requestLayout();
				break;
			}
		} else {
			switch (actionCode) {
			case MotionEvent.ACTION_DOWN:
				// Single finger down, ready to pan
				recorder.offsetX = (int)ev.getX();
				recorder.offsetY = (int)ev.getY();
				Log.v(RecordScreenView.TAG, "set start x-y: "+recorder.offsetX + "-" + recorder.offsetY);
				// The offsets are the finger's position inside the touched view, so panning keeps
				// that same point under the finger.
				recorder.mTouchMode = 1;
				break;

			case MotionEvent.ACTION_UP:
				recorder.offsetX = 0;
				recorder.offsetY = 0;
				recorder.mTouchMode = 0;
				// Lifting the finger re-applies the layout params only in state 1.
				if (recorder.viewState == 1) {
					updateLayoutParams(false);
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// Two fingers on the screen, start zooming if they are far enough apart.
				recorder.scale = spacing(ev);
				// Below 10 px the mode is left unchanged, so the gesture keeps panning.
				if (recorder.scale > 10f) {
					recorder.tempMatrix.set(recorder.matrix);
					recorder.mSavedRect.set(
						recorder.mSavedRect.left, 
						recorder.mSavedRect.top,
						recorder.mSavedRect.right,
						recorder.mSavedRect.bottom
						);
					centerOfSavedRect(recorder.touchPrev);
					midPointOfFingers(recorder.touchCurrent, ev);
					recorder.dragX = recorder.touchCurrent.x;
					recorder.dragY = recorder.touchCurrent.y;
					recorder.mTouchMode = 2;
				}
				break;
			// Panning resumes from the finger that stays down: if pointer 0 lifted, pointer 1's
			// local position becomes the new offset.
			case MotionEvent.ACTION_POINTER_UP:
				// Switch back to pan, setup parameters of panning.
				recorder.offsetX = (int)((ev.getActionIndex() == 0) ? ev.getX(1): ev.getX(0));
				recorder.offsetY = (int)((ev.getActionIndex() == 0) ? ev.getY(1): ev.getY(0));
				recorder.mTouchMode = 1;
				break;

			case MotionEvent.ACTION_MOVE:
				// Firstly, variable initialization.
				if (recorder.faceManager.onePixelExists) {
					// This is the same status-bar correction as in the handle branch, applied
					// before downY sets the pan position.
					recorder.downY -= recorder.mApplication.getStatusBarHeight();
				}
				Rect rect = new Rect(recorder.mSavedRect);
				
				// The rect's top-left follows the raw finger minus the grab offset, and its size
				// is kept. A raw position of 500,800 with an offset of 50,40 gives left 450 and
				// top 760.
				if (recorder.mTouchMode == 1) {
					
					// Single Finger moving, panning the layout.
					rect.left = recorder.downX - recorder.offsetX;
					rect.top = recorder.downY - recorder.offsetY;
					rect.right = rect.left + recorder.mSavedRect.width();
					rect.bottom = rect.top + recorder.mSavedRect.height();
					
				} else if (recorder.mTouchMode == 2) {
					
					// Fingers moving, zooming the layout.
					float newScale = 1f;
					// The scale is the new finger distance over the last one, and scale is updated
					// so each move is incremental. Going from 200 to 220 gives 1.1, so a width of
					// 300 becomes 330. A distance of 10 px or less keeps the scale at 1.
					float newDistance = spacing(ev);
					if (newDistance > 10f) {
						newScale = newDistance / recorder.scale;
						recorder.scale = newDistance;
					}
					
					centerOfSavedRect(recorder.touchPrev);
					midPointOfFingers(recorder.touchCurrent, ev);
					
					float x0 = recorder.touchCurrent.x; 
					float y0 = recorder.touchCurrent.y;
					int newWidth = (int) (recorder.mSavedRect.width() * newScale);
					int newHeight = (int) (recorder.mSavedRect.height() * newScale);
					// The rect is resized about its own center, touchPrev; the finger midpoint is
					// only stored into dragX and dragY here.
					rect.left = (int) (recorder.touchPrev.x - newWidth / 2);
					rect.top = (int) (recorder.touchPrev.y - newHeight / 2);
					rect.right = rect.left + newWidth;
					rect.bottom = rect.top + newHeight;
					
					Log.v(RecordScreenView.TAG, "new Rect: "+rect+"; mid: "+recorder.touchPrev+"; fingerMid: "+recorder.touchCurrent+"; scale: "+newScale + "; mSavedRect: " + recorder.mSavedRect);
					Log.v(RecordScreenView.TAG, "new-oldx:: "+(x0 - recorder.dragX)+"; new-oldy: "+(y0-recorder.dragY));
					recorder.dragX = x0;
					recorder.dragY = y0;
				}
				// Clamping shifts the rect back inside displayRect. On the right or bottom, the
				// overflowing edge is pinned, and a rect larger than the display is cut to the
				// display's size. With a display right of 1080, left 900 and width 300 become left
				// 780 and right 1080.
				if (rect.left < 0) {
					rect.offsetTo(0, rect.top);
				}
				if (rect.top < 0) {
					rect.offsetTo(rect.left, 0);
				}
				if (rect.right > recorder.displayRect.right) {
					rect.offsetTo(recorder.displayRect.right-(rect.width()<recorder.displayRect.width()?rect.width():recorder.displayRect.width()), rect.top);
					rect.right = recorder.displayRect.right;
				}
				if (rect.bottom > recorder.displayRect.bottom) {
					rect.offsetTo(rect.left, recorder.displayRect.bottom-(rect.height()<recorder.displayRect.height()?rect.height():recorder.displayRect.height()));
					rect.bottom = recorder.displayRect.bottom;
				}
				Log.v(RecordScreenView.TAG, "raw x-y: "+recorder.downX+"-"+recorder.downY+"; startx-y: "+recorder.offsetX+"-"+recorder.offsetY+"; cur pos rect: "+rect);
				// The clamped rect becomes the new saved selection before the recorder redraws
				// from it.
				recorder.mSavedRect.set(rect);
				recorder.refreshLayout();
				break;
			}
		}
		// Returning true consumes every event, so this listener keeps receiving the rest of each
		// gesture.
		return true;
	}

}
