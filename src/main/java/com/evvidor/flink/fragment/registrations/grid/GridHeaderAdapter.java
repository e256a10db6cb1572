/*
 * Header-row adapter that shows the manager's header lines with the base binding unchanged and no
 * tab linking.
 */
package com.evvidor.flink.fragment.registrations.grid;

import android.content.Context;

import com.evvidor.flink.fragment.registrations.grid.objects.GridLine;

import java.util.List;

public class GridHeaderAdapter extends GridBaseAdapter {

    public GridHeaderAdapter(Context context, GridManager gridManager)
    {
        super(context, gridManager);
    }

    @Override
    public List<GridLine> getLines() {
        return getGridManager().getHeaderLines();
    }
}
