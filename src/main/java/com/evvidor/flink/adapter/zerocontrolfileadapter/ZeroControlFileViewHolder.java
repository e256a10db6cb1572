/*
 * Holds one row layout and toggles its background between light gray when selected and the
 * resolved light background when not.
 */
package com.evvidor.flink.adapter.zerocontrolfileadapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ZeroControlFileViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout _view;
    Context _context;
    private int _backColor;

    public LinearLayout getView() {
        return _view;
    }

    public ZeroControlFileViewHolder(Context context, LinearLayout view) {
        super(view);
        _context = context;
        _view = view;
        // Cached at construction so unselecting needs no further context access.
        _backColor = ContextCompat.getColor(context, android.R.color.background_light);

    }

    public void setSelected() {
        _view.setBackgroundColor(Color.LTGRAY);
    }

    public void setUnselected() {
        _view.setBackgroundColor(_backColor);
    }

}
