package com.evvidor.flink.fragment.registrations.grid.objects;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvidor.flink.fragment.registrations.grid.GridPropertySelector;

import java.util.Date;

/**
 * Read-only date cell, shown and saved as dd-MM-yyyy; no date (the epoch) is shown blank.
 */
public class DateViewBodyCell extends GridBodyCell {

    protected Date _value = null;

    public DateViewBodyCell(Context context, GridMasterDataColumn masterDataColumn, GridMasterDataLine masterDataLine, GridMasterDataCell masterDataCell) {
        super(context, masterDataColumn, masterDataLine, masterDataCell);
    }

    @Override
    public View createView() {
        TextView textView = new TextView(getContext());
        setBasicViewSettings(textView);
        setTextViewSettings(textView, GridPropertySelector.getType(getMasterDataColumn(), getMasterDataCell()));

        if(_value == null)
            _value = GridPropertySelector.getDefaultValueDate(getMasterDataColumn(), getMasterDataCell());

        textView.setText(GridPropertySelector.dateToString(_value));

        return textView;
    }

    @Override
    public String getValueAsString() {
        return GridPropertySelector.dateToString(_value);
    }

    @Override
    public Object getValue() {
        return _value;
    }

    @Override
    public boolean checkRequired() {
        if(!GridPropertySelector.getRequired(getMasterDataColumn(), getMasterDataCell()))
            return true;

        return _value != null && _value.getTime() != 0;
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
        _value = GridPropertySelector.stringToDate(value);
    }

    @Override
    public void setNextTab(GridBodyCell nextCell) {

    }
}
