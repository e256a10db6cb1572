package com.evvidor.flink.fragment.registrations.grid.objects;

/**
 * Properties for the one cell where the line with LineKeyId meets the column with ColumnKeyId.
 */
public class GridMasterDataCell extends GridMasterDataBase {
    private String _lineKeyId;
    private String _columnKeyId;

    public String getLineKeyId() {
        return _lineKeyId;
    }

    public void setLineKeyId(String lineKeyId) {
        _lineKeyId = lineKeyId;
    }

    public String getColumnKeyId() {
        return _columnKeyId;
    }

    public void setColumnKeyId(String columnKeyId) {
        _columnKeyId = columnKeyId;
    }
}
