package com.evvidor.flink.fragment.registrations.grid.objects;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evvidor.flink.fragment.registrations.grid.GridPropertySelector;

/**
 * Yes/no cell shown as a check box; a read-only one can be neither changed nor focused. Its value
 * is saved as "true" or "false".
 */
public class BoolBodyCell extends GridBodyCell {

    private Boolean _value = null;
    private boolean _readOnly;
    private boolean _edited = false;
    private CheckBox _checkBox = null;

    public BoolBodyCell(Context context, GridMasterDataColumn masterDataColumn, GridMasterDataLine masterDataLine, GridMasterDataCell masterDataCell, boolean readOnly) {
        super(context, masterDataColumn, masterDataLine, masterDataCell);
        _readOnly = readOnly;
    }

    @Override
    public View createView() {
        _checkBox = new CheckBox(getContext());
        setBasicViewSettings(_checkBox);

        if(_value == null)
            _value = GridPropertySelector.getDefaultValueBool(getMasterDataColumn(), getMasterDataCell());

        _checkBox.setChecked(_value);
        _checkBox.setEnabled(!_readOnly);
        _checkBox.setFocusable(!_readOnly);
        _checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _value = isChecked;
                _edited = true;
            }
        });

        return _checkBox;
    }

    @Override
    public String getValueAsString() {
        return _value != null && _value ? "true" : "false";
    }

    @Override
    public Object getValue() {
        return _value;
    }

    /**
     * A required check box counts as filled only when it is checked.
     */
    @Override
    public boolean checkRequired() {
        if(!GridPropertySelector.getRequired(getMasterDataColumn(), getMasterDataCell()))
            return true;

        return _value != null && _value;
    }

    @Override
    public boolean isEdited() {
        return _edited;
    }

    @Override
    public boolean saveViewValue() {
        if(_value == null)
            _value = GridPropertySelector.getDefaultValueBool(getMasterDataColumn(), getMasterDataCell());

        if(_checkBox != null)
            _value = _checkBox.isChecked();

        return true;
    }

    @Override
    public void setValueFromString(String value) {
        _value = value != null && value.equalsIgnoreCase("true");
    }

    @Override
    public void setNextTab(GridBodyCell nextCell) {

    }
}
