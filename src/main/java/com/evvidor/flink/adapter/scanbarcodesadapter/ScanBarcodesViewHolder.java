/*
 * Holds one scanned-barcode row and switches its background. setSelected paints it light gray, and
 * setUnselected restores the platform light background color.
 */
package com.evvidor.flink.adapter.scanbarcodesadapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ScanBarcodesViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout _view;
    public LinearLayout getView() { return _view; }

    Context _context;
    private int _backColor;

    public ScanBarcodesViewHolder(Context context, LinearLayout view) {
        super(view);
        _context = context;
        _view = view;

        // This is resolved once per holder, so every later setUnselected call paints the same
        // cached color.
        _backColor = ContextCompat.getColor(context, android.R.color.background_light);
    }

    public void setSelected() {
        _view.setBackgroundColor(Color.LTGRAY);
    }
    public void setUnselected() {
        // This undoes setSelected by restoring the color read in the constructor.
        _view.setBackgroundColor(_backColor);
    }
}
