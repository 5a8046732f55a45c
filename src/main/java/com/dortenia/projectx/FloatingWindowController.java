/*
 * Manages the floating icon and menu panel windows added through WindowManager, and tracks in
 * state which surface is showing. One LayoutParams object, built by the FaceTracking context, is
 * shared by the icon's addView, moveView and setViewAlpha, so a position or alpha set for one view
 * is carried into the next update of any view. flags is a bit set that setIconFlag and
 * setPanelFlag change before refreshing the icon or panel. expand creates the icon on first use
 * and makes it the visible surface, while removeViews detaches both windows, cancels notification
 * 1 and returns state to 0.
 */
package com.dortenia.projectx;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dortenia.projectx.utils.BoundingBox;
import com.dortenia.projectx.utils.SharedConfig;

/**
 * Handles display and state of floating windows
 */
public class FloatingWindowController {

    private static Object mLock = new Object();

    private SharedConfig settings;

    NotificationManager mNotificationManager;

    private Context mContext;
    private WindowManager mWindowManager;
    private FaceInfoToggleView floatingIcon;
    private WindowManager.LayoutParams layoutParams;

    private PanelCallback listener;

    private ToggleMenuView panelView;

    // 0: hidden, 1: floating icon shown, 2: panel shown, 3: notification shown
    private int state;
    private int flags;

    public FloatingWindowController( Context context, PanelCallback callback ) {
        mContext = context;
        listener = callback;
        settings = SharedConfig.getInstance();
        mWindowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
        mNotificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        // The context must be a FaceTracking, or this cast throws ClassCastException.
        layoutParams = ( (FaceTracking) context ).createExcludedParams( new BoundingBox( 0, 0, -2, -2 ) );
    }

    /**
     * Moves the view's window; layoutParams is shared like in setViewAlpha.
     */
    public void moveView( View v, int x, int y ) {
        layoutParams.x = x;
        layoutParams.y = y;
        mWindowManager.updateViewLayout( v, layoutParams );
    }

    private void createFloatingIcon() {
        floatingIcon = new FaceInfoToggleView( mContext.getApplicationContext(), this );
        floatingIcon.setCallback( listener );

        ImageView iconView = floatingIcon.getIconView();
        // -3 marks that no custom size is set; the default comes from a dimension resource,
        // already in pixels, truncated to int.
        int size = settings.getIconSize();
        if ( size == -3 )
            size = (int)mContext.getResources().getDimension( R.dimen.floating_icon_default_size );

        ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
        iconParams.height = size;
        iconParams.width = size;
        iconView.setLayoutParams( iconParams );
        iconView.setImageAlpha( settings.getIconAlpha() );
        // Added hidden; expand is what makes it visible and starts its hide timer.
        floatingIcon.setVisibility( View.GONE );
        mWindowManager.addView( floatingIcon, layoutParams );
    }

    public void setViewAlpha( View v, float alpha ) {
        layoutParams.alpha = alpha;
        mWindowManager.updateViewLayout( v, layoutParams );
    }

    public void setFlag( boolean lock, int flag ) {
        if ( lock ) {
            // Example: with flags 0b0001, setFlag(true, 4) gives 0b0101, and setFlag(false, 1)
            // then gives 0b0100.
            flags |= flag;
        } else {
            flags &= ~( flag );
        }
    }

    public void setIconFlag( boolean lock, int flag ) {
        // Does nothing before the icon exists, so the flag stays unchanged until expand has
        // created it.
        if ( floatingIcon != null ) {
            setFlag( lock, flag );
            floatingIcon.setState( true );
            floatingIcon.scheduleHide();
        }
    }

    public void setPanelFlag( boolean lock, int flag ) {
        // Likewise skipped while no panel exists; the panel then rereads getFlags to update its
        // items.
        if ( panelView != null ) {
            setFlag( lock, flag );
            panelView.updateFlags( lock );
        }
    }

    public void removeViews() {
        if ( floatingIcon != null )
            mWindowManager.removeView( floatingIcon );
        if ( panelView != null )
            mWindowManager.removeView( panelView );
        // Cleared after removal so the next expand builds and adds a fresh icon.
        floatingIcon = null;
        panelView = null;
        // Notification 1 is cancelled whether or not it is showing.
        mNotificationManager.cancel( 1 );
        state = 0;
    }

    public int getFlags() {
        return flags;
    }

    public void expand() {
        if ( floatingIcon == null ) {
            createFloatingIcon();
        }
        // When the icon is already shown nothing changes, and its hide timer is not restarted.
        if ( state != 1 ) {
            // From state 2 the panel is hidden but kept attached; from 3 the notification is
            // cancelled; from 0 only the icon is shown.
            if ( state == 2 )
                panelView.setVisibility( View.GONE );
            else if ( state == 3 )
                mNotificationManager.cancel( 1 );
            floatingIcon.setVisibility( View.VISIBLE );
            state = 1;
            floatingIcon.scheduleHide();
        }
    }

}
