/*
 * Holds one RecyclerView row whose item view is a LinearLayout, returned by getView, and keeps the
 * context alongside it.
 */
package com.evvidor.flink.fragment.registrations.grid;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class GridViewHolder extends RecyclerView.ViewHolder  {
    private LinearLayout _linearLayout;
    private Context _context;

    public LinearLayout getView() {
        return (_linearLayout);
    }

    public GridViewHolder(Context context, LinearLayout linearLayout) {
        super(linearLayout);
        _linearLayout = linearLayout;
        _context=context;
    }
}
