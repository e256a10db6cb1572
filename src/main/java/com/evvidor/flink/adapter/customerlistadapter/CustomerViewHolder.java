/*
 * Holds one customer row and switches its background. setSelected paints it light gray, and
 * setUnselected restores the platform light background color.
 */
package com.evvidor.flink.adapter.customerlistadapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class CustomerViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout _view;
    public LinearLayout getView() { return _view; }

    Context _context;
    private int _backColor;

    public CustomerViewHolder(Context context, LinearLayout view) {
        super(view);
        _context = context;
        _view = view;

        // The unselected color is resolved once per holder, so each setUnselected call reuses this
        // value instead of looking it up again.
        _backColor = ContextCompat.getColor(context, android.R.color.background_light);
    }

    public void setSelected() {
        _view.setBackgroundColor(Color.LTGRAY);
    }
    /**
     * This undoes setSelected by painting back the color cached at construction.
     */
    public void setUnselected() {
        _view.setBackgroundColor(_backColor);
    }
}
