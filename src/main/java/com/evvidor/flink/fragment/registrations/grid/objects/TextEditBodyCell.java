/*
 * Free-text grid cell backed by an EditText. createView fills the field from the stored value or
 * the column default, then attaches a watcher that copies every later change into _value and marks
 * the cell edited. The stored value therefore follows the text as it is typed. saveViewValue
 * copies the text once more, and the getters and the required check read the stored string.
 */
package com.evvidor.flink.fragment.registrations.grid.objects;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evvidor.flink.fragment.registrations.grid.GridPropertySelector;

public class TextEditBodyCell extends GridEditTextBodyCell {

    private String _value = null;
    private boolean _edited = false;
    private boolean _initializing = true;
    private EditText _editText = null;

    public TextEditBodyCell(Context context, GridMasterDataColumn masterDataColumn, GridMasterDataLine masterDataLine, GridMasterDataCell masterDataCell) {
        super(context, masterDataColumn, masterDataLine, masterDataCell);
    }

    @Override
    public View createView() {
        _editText = new EditText(getContext());
        setBasicViewSettings(_editText);
        setTextViewSettings(_editText, GridPropertySelector.getType(getMasterDataColumn(), getMasterDataCell()));

        int inputMode = InputType.TYPE_CLASS_TEXT;
        _editText.setInputType(inputMode);

        //Value
        if(_value == null)
            _value = GridPropertySelector.getDefaultValueString(getMasterDataColumn(), getMasterDataCell());

        _editText.setText(_value);
        // Cleared before the watcher is attached, so the watcher never sees the initial setText
        // and only changes after setup count as edits.
        _initializing = false;

        _editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!_initializing) {
                    _value = s.toString();
                    _edited = true;
                }
            }
        });

        return _editText;
    }

    @Override
    public String getValueAsString() {
        return _value != null ? _value : "";
    }

    @Override
    public boolean checkRequired() {
        if(!GridPropertySelector.getRequired(getMasterDataColumn(), getMasterDataCell()))
            return true;

        // An empty string counts as missing, just like null.
        return _value != null && !_value.equals("");
    }

    @Override
    public boolean saveViewValue() {
        // With no view yet, the default fills an unset value and is kept. Once a view exists, its
        // text always overwrites the stored value and nothing is rejected.
        if(_value == null)
            _value = GridPropertySelector.getDefaultValueString(getMasterDataColumn(), getMasterDataCell());

        if(_editText == null)
            return true;

        _value = _editText.getText().toString();

        return true;
    }

    @Override
    public void setValueFromString(String value) {
        _value = value;
    }

    @Override
    public Object getValue() {
        // Unlike getValueAsString, this may return null when nothing has been set and no view was
        // created.
        return _value;
    }

    @Override
    public boolean isEdited() {
        return _edited;
    }
}
