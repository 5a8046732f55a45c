/*
 * Menu panel whose item icons mirror bits of the controller's flag set. updateFlags keeps only
 * bits 1 and 4 and, when they differ from the copy held here, sets item 1 from bit 1 and item 7
 * from bit 4, then refreshes the adapter. A touch outside the panel asks the controller to switch
 * back to the floating icon.
 */
package com.dortenia.projectx;

import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ToggleMenuView extends LinearLayout {
    private int flags;
    private FloatingWindowController controller;

    private ToggleAdapter adapter;

    ItemClickCallback itemListener;
    boolean showTitles;

    @SuppressWarnings( "deprecation" )
    public void setItemFlag( int currentFlag, int position, int flag ) {
        if ( adapter != null ) {
            ToggleItem item = adapter.getItemAt( position );
            if ( item != null ) {
                // Example: currentFlag 5 with flag 4 gives 4 > 0, so the item shows state 1 and
                // bit 4 is set locally; currentFlag 1 with flag 4 gives 0, which clears it.
                if ( ( currentFlag & flag ) > 0 ) {
                    item.setState( 1 );
                    flags |= flag;
                } else {
                    item.setState( 0 );
                    flags &= ~flag;
                }
            }
        }
    }

    public void updateFlags( boolean lock ) {
        // only flags 1 and 4 are reflected in the menu
        int f = controller.getFlags() & 5;
        // Skipped when the masked bits already match the local copy, so unchanged flags cause no
        // adapter refresh.
        if ( f != flags ) {
            setItemFlag( f, 1, 1 );
            setItemFlag( f, 7, 4 );
            this.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if ( adapter != null )
            adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent ( MotionEvent event ) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch ( action ) {
            // ACTION_OUTSIDE reaches the view only if its window was set to watch outside touches.
            case  MotionEvent.ACTION_OUTSIDE:
                if ( controller != null ) {
                    controller.expand();
                }
                break;
        }
        return super.onTouchEvent( event );
    }

    protected ToggleMenuView() {
        super( null );
    }

}
