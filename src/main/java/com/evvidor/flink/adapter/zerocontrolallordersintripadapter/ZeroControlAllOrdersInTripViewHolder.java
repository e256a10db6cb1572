/*
 * Wraps one row layout and switches its background between light gray for a selected row and the
 * theme's light background for an unselected one.
 */
package com.evvidor.flink.adapter.zerocontrolallordersintripadapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ZeroControlAllOrdersInTripViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout _view;
    Context _context;
    private int _backColor;

    public LinearLayout getView(){
        return _view;
    }

    public ZeroControlAllOrdersInTripViewHolder(Context context, LinearLayout view) {
        super(view);
        _context = context;
        _view = view;
        // Resolved once here so that setUnselected can restore the colour without another context
        // lookup.
        _backColor = ContextCompat.getColor(context, android.R.color.background_light);

    }

    public void setSelected(){
        _view.setBackgroundColor(Color.LTGRAY);
    }

    public void setUnselected(){
        _view.setBackgroundColor(_backColor);
    }

}
