/*
 * Wraps one inflated row layout and switches its background for drag feedback: light grey while
 * selected, then back to the colour read at construction.
 */
package com.evvidor.flink.fragment.registrations.newtrip.handler;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class NewTripViewHolder
        extends RecyclerView.ViewHolder
        implements NewTripItemTouchHelperViewHolder {

    private LinearLayout _view;
    private int _backColor;
    private Context _context;

    public View getView() {
        return _view;
    }

    public NewTripViewHolder(Context context, LinearLayout v) {
        super(v);
        _view = v;
        _context = context;
        // Resolved once here so onItemClear can restore it after the grey highlight.
        _backColor = ContextCompat.getColor(_context, android.R.color.background_light);
    }

    // Highlight the item while it is being dragged or swiped
    @Override
    public void onItemSelected() {
        _view.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onItemClear() {
        _view.setBackgroundColor(_backColor);
    }

}
