/*
 * Holds one POI row and keeps its LinearLayout root so adapters can look up child views through
 * getView.
 */
package com.evvidor.flink.fragment.registrations.poi;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class POIItemViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout _view;
    private Context _context;
    private int _backColor;

    public View getView() {
        return _view;
    }

    public POIItemViewHolder(Context context, LinearLayout v) {
        super(v);
        this._view = v;
        this._context = context;
        // The light background colour is read from the context once for each holder, when it is
        // created.
        _backColor = ContextCompat.getColor(context, android.R.color.background_light);
    }
}
