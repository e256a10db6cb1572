package com.evvidor.flink.fragment.registrations.grid.objects;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A body cell: one column of one line, with the master cell where line and column meet (null when
 * the cell picklist has none). It holds the entered value; the views only show it.
 */
public abstract class GridBodyCell extends GridCell {

    private GridMasterDataLine _masterDataLine;
    private GridMasterDataCell _masterDataCell;
    private AdjustSizeListener _adjustSizeListener = null;
    /**
     * Height in pixels set once the text has been laid out over several lines; -1 until then.
     */
    private int _recalculatedHeight = -1;

    public GridBodyCell(Context context, GridMasterDataColumn masterDataColumn, GridMasterDataLine masterDataLine, GridMasterDataCell masterDataCell) {
        super(context, masterDataColumn);
        _masterDataLine = masterDataLine;
        _masterDataCell = masterDataCell;
    }

    public abstract String getValueAsString();

    public abstract Object getValue();

    public abstract boolean checkRequired();

    public abstract boolean isEdited();

    /**
     * Takes the value from the view; false when the entered text was rejected.
     */
    public abstract boolean saveViewValue();

    public abstract void setValueFromString(String value);

    /**
     * Links this cell's view to the next focusable cell of the line.
     */
    public abstract void setNextTab(GridBodyCell nextCell);

    public GridMasterDataLine getMasterDataLine() {
        return _masterDataLine;
    }

    public GridMasterDataCell getMasterDataCell() {
        return _masterDataCell;
    }

    public AdjustSizeListener getAdjustSizeListener() {
        return _adjustSizeListener;
    }

    public void setAdjustSizeListener(AdjustSizeListener adjustSizeListener) {
        _adjustSizeListener = adjustSizeListener;
    }

    public int getRecalculatedHeight() {
        return _recalculatedHeight;
    }

    public void setRecalculatedHeight(int recalculatedHeight) {
        _recalculatedHeight = recalculatedHeight;
    }

    /**
     * Height of one line of the view's text.
     */
    public int getFontHeight() {
        return ((TextView) getView()).getLineHeight();
    }

    /**
     * As the base, but a recalculated height, once known, fixes the view's height.
     */
    @Override
    protected void setBasicViewSettings(TextView view) {
        super.setBasicViewSettings(view);
        if (_recalculatedHeight != -1)
            view.getLayoutParams().height = _recalculatedHeight;
    }

    /**
     * Numbers are right-aligned, everything else left-aligned.
     */
    protected void setTextViewSettings(TextView view, String type) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int horizontal = type.equalsIgnoreCase("long") ? Gravity.END : Gravity.START;
        view.setGravity(horizontal | Gravity.CENTER_VERTICAL);
    }
}
