package com.evvidor.flink.fragment.registrations.grid.objects;

/**
 * A body row, made of GridBodyCells, for one master data line.
 */
public class GridBodyLine extends GridLine {
    private GridMasterDataLine _masterDataLine;

    public GridBodyLine(GridMasterDataLine masterDataLine) {
        _masterDataLine = masterDataLine;
    }

    public GridMasterDataLine getMasterDataLine() {
        return _masterDataLine;
    }
}
