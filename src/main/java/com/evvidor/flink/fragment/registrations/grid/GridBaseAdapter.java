/*
 * RecyclerView adapter that draws grid lines from a shared GridManager, one row per line. Each row
 * is the inflated line layout, filled with sublines that hold the views each cell creates.
 * Subclasses choose which line list to show through getLines, and both the row count and the
 * binding read that list.
 */
package com.evvidor.flink.fragment.registrations.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.R;
import com.evvidor.flink.fragment.registrations.grid.objects.GridCell;
import com.evvidor.flink.fragment.registrations.grid.objects.GridLine;

import java.util.List;

public abstract class GridBaseAdapter extends RecyclerView.Adapter<GridViewHolder> {

    private Context _context;
    private GridManager _gridManager;

    public GridManager getGridManager() {
        return _gridManager;
    }

    public Context getContext() {
        return _context;
    }

    public GridBaseAdapter(Context context, GridManager gridManager)
    {
        _context = context;
        _gridManager = gridManager;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = inflater.inflate(R.layout.fragment_reg_grid_line, parent, false);
        return new GridViewHolder(getContext(), (LinearLayout)v);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        boolean isfirst = true;
        LinearLayout parentView = holder.getView();
        LinearLayout subline = null;

        GridLine line = getLines().get(position);
        for (GridCell cell : line.getCells())
        {
            // A new subline starts at the first cell and at every cell whose column is marked as a
            // line break. Example: cells a, b (break), c give two sublines, [a] and [b, c].
            // Because the first cell always opens one, subline is never null when a view is added.
            if(isfirst || cell.getMasterDataColumn().isLineBreak())
            {
                subline = (LinearLayout)inflater.inflate(R.layout.fragment_reg_grid_line_subline, parentView, false);
                parentView.addView(subline);
            }

            subline.addView(cell.createView());

            isfirst = false;
        }

        // Cell views are appended on every bind and never removed, so the holder is kept out of
        // the recycle pool instead of being reused with its old children.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return getLines().size();
    }

    public abstract List<GridLine> getLines();
}
