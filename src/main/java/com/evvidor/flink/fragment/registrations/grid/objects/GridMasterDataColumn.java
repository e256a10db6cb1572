package com.evvidor.flink.fragment.registrations.grid.objects;

/**
 * One grid column: width in dp, header text and whether its cells start a new subline.
 */
public class GridMasterDataColumn extends GridMasterDataBase {
    private int _width;
    private String _headerText;
    private boolean _lineBreak;

    public int getWidth() {
        return _width;
    }

    public void setWidth(int width) {
        _width = width;
    }

    public String getHeaderText() {
        return _headerText;
    }

    public void setHeaderText(String headerText) {
        _headerText = headerText;
    }

    public boolean isLineBreak() {
        return _lineBreak;
    }

    public void setLineBreak(boolean lineBreak) {
        _lineBreak = lineBreak;
    }
}
