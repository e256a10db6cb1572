package com.evvidor.flink.fragment.registrations.grid.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the grid: its cells in column order.
 */
public class GridLine {
    private List<GridCell> _cells = new ArrayList<GridCell>();

    public List<GridCell> getCells() {
        return _cells;
    }
}
