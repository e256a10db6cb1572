/*
 * Read-only grid cell that shows a long value in a TextView. createView falls back to the column
 * default when nothing was set through setValueFromString, and blanks out a zero when the
 * blank-zero property asks for it. The other methods read the same stored value. Since nothing can
 * be typed, the cell never reports an edit and saving always succeeds.
 */
package com.evvidor.flink.fragment.registrations.grid.objects;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvidor.flink.fragment.registrations.grid.GridPropertySelector;

public class LongViewBodyCell extends GridBodyCell {

    private Long _value = null;

    public LongViewBodyCell(Context context, GridMasterDataColumn masterDataColumn, GridMasterDataLine masterDataLine, GridMasterDataCell masterDataCell) {
        super(context, masterDataColumn, masterDataLine, masterDataCell );
    }

    @Override
    public View createView() {
        TextView textView = new TextView(getContext());

        setBasicViewSettings(textView);
        setTextViewSettings(textView, GridPropertySelector.getType(getMasterDataColumn(), getMasterDataCell()));

        if(_value == null)
            _value = GridPropertySelector.getDefaultValueLong(getMasterDataColumn(), getMasterDataCell());

        boolean blankZero = GridPropertySelector.getBlankZero(getMasterDataColumn(), getMasterDataLine(), getMasterDataCell());
        // Unlike the editable cell, there is no edited state here, so a zero is blanked whenever
        // the property is set.
        textView.setText(_value == 0 && blankZero ? "" : Long.toString(_value));

        return textView;
    }

    @Override
    public String getValueAsString() {
        if(_value != null)
            return Long.toString(_value);
        else
            return "0";
    }

    @Override
    public boolean checkRequired() {
        if(!GridPropertySelector.getRequired(getMasterDataColumn(), getMasterDataCell()))
            return true;

        return _value != null && _value != 0;
    }

    @Override
    public boolean isEdited() {
        return false;
    }

    @Override
    public boolean saveViewValue() {
        return true;
    }

    @Override
    public void setValueFromString(String value) {
        try {
            // Strings that are not whole numbers, including null and decimals such as "1.5", fall
            // back to 0.
            _value = Long.parseLong(value);
        } catch (Exception ex) {
            _value = 0L;
        }
    }

    @Override
    public void setNextTab(GridBodyCell nextCell) {

    }

    @Override
    public Object getValue() {
        return _value != null ? (Number) _value : Integer.valueOf(0);
    }
}
