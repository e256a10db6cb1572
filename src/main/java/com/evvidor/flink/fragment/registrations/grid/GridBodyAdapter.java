/*
 * Body-row adapter that binds rows from the manager's body lines. After the base class has added
 * the cell views, it links the focusable cells of the bound line for tab navigation.
 */
package com.evvidor.flink.fragment.registrations.grid;

import android.content.Context;

import com.evvidor.flink.fragment.registrations.grid.objects.GridBodyCell;
import com.evvidor.flink.fragment.registrations.grid.objects.GridBodyLine;
import com.evvidor.flink.fragment.registrations.grid.objects.GridCell;
import com.evvidor.flink.fragment.registrations.grid.objects.GridLine;

import java.util.List;

public class GridBodyAdapter extends GridBaseAdapter {

    public GridBodyAdapter(Context context, GridManager gridManager)
    {
        super(context, gridManager);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The cast assumes each body line is a GridBodyLine made of GridBodyCell cells; it runs
        // after super so the row's views are already in place.
        setTabOrder((GridBodyLine)getLines().get(position));
    }

    @Override
    public List<GridLine> getLines() {
        return getGridManager().getBodyLines();
    }

    // chains focusable cells of the line so that tab moves to the next one
    private void setTabOrder(GridBodyLine line)
    {
        GridBodyCell prevCell = null;

        for (GridCell c : line.getCells())
        {
            GridBodyCell cell = (GridBodyCell)c;

            // Non-focusable cells are skipped completely, so they neither receive a tab link nor
            // pass one on.
            if(!cell.getView().isFocusable())
                continue;

            // Example: focusable A, non-focusable B and focusable C give A→C; the last focusable
            // cell gets no next link here.
            if(prevCell != null)
                prevCell.setNextTab(cell);

            prevCell = cell;
        }

    }
}
