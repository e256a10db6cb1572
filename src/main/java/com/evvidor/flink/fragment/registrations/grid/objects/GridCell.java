package com.evvidor.flink.fragment.registrations.grid.objects;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvidor.flink.utils.Utils;

/**
 * One cell of the grid in one column. createView builds a new view on every bind; the view passed
 * to setBasicViewSettings becomes the cell's view.
 */
public abstract class GridCell {

    /**
     * Called when a cell has changed its height after layout.
     */
    public interface AdjustSizeListener {
        void onSizeAdjusted(GridCell cell);
    }

    private Context _context;
    private GridMasterDataColumn _masterDataColumn;
    private View _view = null;

    public GridCell(Context context, GridMasterDataColumn masterDataColumn) {
        _context = context;
        _masterDataColumn = masterDataColumn;
    }

    public abstract View createView();

    public View getView() {
        return _view;
    }

    public Context getContext() {
        return _context;
    }

    public GridMasterDataColumn getMasterDataColumn() {
        return _masterDataColumn;
    }

    /**
     * Makes the view this cell's view, as wide as the column (width in dp) with 5dp padding, so
     * one line of text is its font height plus 10dp high.
     */
    protected void setBasicViewSettings(TextView view) {
        _view = view;
        view.setLayoutParams(new LinearLayout.LayoutParams(
                Utils.convertDpToPixel(_context, _masterDataColumn.getWidth()),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        int padding = Utils.convertDpToPixel(_context, 5.0F);
        view.setPadding(padding, padding, padding, padding);
    }
}
