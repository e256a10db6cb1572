package com.evvidor.flink.fragment.registrations.grid.objects;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Base of the cells edited in an EditText; the keyboard's Next key moves to the next focusable
 * cell of the line.
 */
public abstract class GridEditTextBodyCell extends GridBodyCell {

    public GridEditTextBodyCell(Context context, GridMasterDataColumn masterDataColumn, GridMasterDataLine masterDataLine, GridMasterDataCell masterDataCell) {
        super(context, masterDataColumn, masterDataLine, masterDataCell);
    }

    @Override
    public void setNextTab(GridBodyCell nextCell) {
        View nextView = nextCell.getView();
        if (nextView.getId() == View.NO_ID)
            nextView.setId(View.generateViewId());

        EditText editText = (EditText) getView();
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setNextFocusForwardId(nextView.getId());
    }
}
