/*
 * List adapter for the toggle menu rows. getView inflates a row and caches its title, icon and row
 * views in a ToggleViewHolder stored as the row's tag, reusing a recycled row when it carries one.
 * Each bound row gets a fresh click listener for its position and item, and shows its title only
 * when the menu has titles turned on and the item's title is not empty.
 */
package com.dortenia.projectx;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class ToggleAdapter extends BaseAdapter {
    /**
     * Raw list; each element is cast to ToggleItem when read, so an element of another type throws
     * ClassCastException.
     */
    private List mList;
    private LayoutInflater inflater;
    ToggleMenuView parent;

    public ToggleItem getItemAt ( int position ) {
        return (ToggleItem)mList.get( position );
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem( int position ) {
        return getItemAt( position );
    }

    @Override
    public long getItemId( int position ) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        View v = null;
        ToggleViewHolder holder;
        // A recycled row without a holder tag is handled like no row at all, and a new one is
        // inflated.
        if ( convertView == null || convertView.getTag() == null ) {
            // Inflated without a parent, so the layout params on the row XML root are not applied.
            v = inflater.inflate( R.layout.item_toggle_view, null, false );
            holder = new ToggleViewHolder( this );
            holder.title = (TextView)v.findViewById( R.id.title );
            holder.icon = (ImageView)v.findViewById( R.id.icon );
            holder.rowView = v.findViewById( R.id.row_view );
            v.setTag( holder );
        } else {
            v = convertView;
            holder = (ToggleViewHolder)v.getTag();
        }

        ToggleItem entry = getItemAt( position );

        // Reset on every bind because a recycled row may still have its title hidden from an
        // earlier item.
        holder.title.setVisibility( this.parent.showTitles ? View.VISIBLE : View.GONE );

        // A null entry blanks the row's title and icon.
        if ( entry == null ) {
            holder.title.setText( "" );
            holder.icon.setImageBitmap( null );
        } else {
            holder.rowView.setOnClickListener( new ItemClickListener( this.parent, position, entry ) );
            holder.rowView.setBackgroundResource( R.drawable.default_text_selector );

            String title = entry.getTitle();
            if ( title == null || title.equals( "" ) ) {
                holder.title.setVisibility( View.GONE );
            } else {
                holder.title.setText( entry.getTitle() );
            }
            // The icon shown depends on the item's current state, 0 or 1.
            holder.icon.setImageDrawable( entry.getIcon() ) ;
        }
        return v;
    }
}
