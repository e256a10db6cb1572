/*
 * Number cell of the registration grid that edits a long value in an EditText. createView builds
 * the field, fills it from the stored value or the column default, and installs two listeners.
 * Losing focus parses and range-checks the text, and any text change after setup marks the cell
 * edited. saveViewValue repeats the same parse-and-validate step on demand. getValue,
 * getValueAsString and checkRequired read the stored _value, so the stored number only follows the
 * text after a focus loss or a save.
 */
package com.evvidor.flink.fragment.registrations.grid.objects;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvidor.flink.fragment.registrations.grid.GridPropertySelector;
import com.evvidor.flink.translations.GridTranslations;

public class LongEditBodyCell extends GridEditTextBodyCell {

    /**
     * Null until createView, saveViewValue or setValueFromString fills it; the getters and the
     * required check treat null as zero.
     */
    private Long _value = null;
    private boolean _edited = false;
    /**
     * True only while createView sets the initial text, so that filling the field is not counted
     * as a user edit.
     */
    private boolean _initializing = true;
    private EditText _editText = null;

    public LongEditBodyCell(Context context, GridMasterDataColumn masterDataColumn, GridMasterDataLine masterDataLine, GridMasterDataCell masterDataCell) {
        super(context, masterDataColumn, masterDataLine, masterDataCell);
    }

    @Override
    public View createView() {
        _editText = new EditText(getContext());
        setBasicViewSettings(_editText);
        setTextViewSettings(_editText, GridPropertySelector.getType(getMasterDataColumn(), getMasterDataCell()));

        // Signed columns allow a minus sign on the number keyboard; otherwise only digits can be
        // typed.
        int inputMode = GridPropertySelector.getSignedNumber(getMasterDataColumn(), getMasterDataCell()) ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_NUMBER;
        _editText.setInputType(inputMode);
        _editText.setSelectAllOnFocus(true);

        //Value
        if(_value == null)
            _value = GridPropertySelector.getDefaultValueLong(getMasterDataColumn(), getMasterDataCell());

        boolean blankZero = GridPropertySelector.getBlankZero(getMasterDataColumn(), getMasterDataLine(), getMasterDataCell());
        // A zero is shown as an empty field when the blank-zero property is set and the user has
        // not edited the cell. An empty field parses back to 0 on focus loss, so the value
        // round-trips.
        String fillText = _value == 0 && blankZero && !_edited ? "" :  Long.toString(_value);
        _editText.setText(fillText);
        _editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    // The previous value is kept so that a bad entry can be undone. For example,
                    // with min 1 and max 10, typing 12 shows the illegal-value toast and puts the
                    // old number back. Text that does not parse, such as a lone minus sign or a
                    // number beyond the long range, takes the same path.
                    long newValue = _value;
                    EditText editText = (EditText)v;
                    try {
                        String editTextValue = editText.getText().toString();
                        if(editTextValue.isEmpty()) {
                            _value = 0L;
                        } else {
                            _value = Long.parseLong(editTextValue);
                        }

                        if(!validate(_value))
                            throw new Exception("Invalid value");

                    } catch (Exception ex) {
                        Toast.makeText(getContext(), GridTranslations.illegalValue(getContext()), Toast.LENGTH_SHORT).show();
                        _value = newValue;
                        // Resetting the text fires the watcher below, which marks the cell edited
                        // because setup has already finished.
                        editText.setText(Long.toString(_value));
                    }
                }
            }
        });

        _editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!_initializing)
                    _edited = true;
            }
        });
        // Cleared only after the initial setText and the watcher are in place, so every later text
        // change counts as an edit.
        _initializing = false;
        return _editText;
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

        // A required number counts as missing when it is zero, so 0 never satisfies a required
        // column.
        return _value != null && _value != 0;
    }

    /**
     * Runs the same parse and check as focus loss, but without a toast. When the entry is invalid
     * it restores the previous value and text and returns false. When no view was created it
     * returns true without reading any text, after filling an unset value from the default.
     */
    @Override
    public boolean saveViewValue() {
        if(_value == null)
            _value = GridPropertySelector.getDefaultValueLong(getMasterDataColumn(), getMasterDataCell());

        if(_editText == null)
            return true;

        long newValue = _value;

        try {
            String editTextValue = _editText.getText().toString();
            if(editTextValue.isEmpty()) {
                _value = 0L;
            } else {
                _value = Long.parseLong(editTextValue);
            }
            if(!validate(_value))
                throw new Exception("Invalid value");

        } catch (Exception ex) {
            _value = newValue;
            _editText.setText(Long.toString(_value));
            return false;
        }

        return true;
    }

    @Override
    public void setValueFromString(String value) {
        try {
            _value = Long.parseLong(value);
        } catch (Exception ex) {
            _value = 0L;
        }
    }

    @Override
    public Object getValue() {
        // Boxes the value as a Long when set and as Integer 0 when unset, so callers must treat
        // the result as a Number.
        return _value != null ? (Number) _value : Integer.valueOf(0);
    }

    @Override
    public boolean isEdited() {
        return _edited;
    }

    /**
     * The range check is inclusive on both ends, so with min 1 and max 10 both 1 and 10 pass. It
     * is skipped entirely when the column does not use min and max.
     */
    private boolean validate(long newValue) {
        if(!GridPropertySelector.getUseMinMax(getMasterDataColumn(), getMasterDataCell()))
            return true;

        return GridPropertySelector.getMin(getMasterDataColumn(), getMasterDataCell()) <= newValue
                && newValue <= GridPropertySelector.getMax(getMasterDataColumn(), getMasterDataCell());
    }
}
