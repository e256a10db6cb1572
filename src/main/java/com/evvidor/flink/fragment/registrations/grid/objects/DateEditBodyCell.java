package com.evvidor.flink.fragment.registrations.grid.objects;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evvidor.flink.fragment.registrations.grid.GridPropertySelector;

import java.util.Calendar;

/**
 * Date cell picked with a date picker: the field takes no typing and no focus, a tap opens the
 * picker on the current date (today when there is none). Shown and saved as dd-MM-yyyy, as the
 * read-only date cell.
 */
public class DateEditBodyCell extends DateViewBodyCell {

    private boolean _edited = false;
    private EditText _editText = null;

    public DateEditBodyCell(Context context, GridMasterDataColumn masterDataColumn, GridMasterDataLine masterDataLine, GridMasterDataCell masterDataCell) {
        super(context, masterDataColumn, masterDataLine, masterDataCell);
    }

    @Override
    public View createView() {
        _editText = new EditText(getContext());
        setBasicViewSettings(_editText);
        setTextViewSettings(_editText, GridPropertySelector.getType(getMasterDataColumn(), getMasterDataCell()));
        _editText.setFocusable(false);

        if(_value == null)
            _value = GridPropertySelector.getDefaultValueDate(getMasterDataColumn(), getMasterDataCell());

        _editText.setText(GridPropertySelector.dateToString(_value));
        _editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        return _editText;
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        if(_value != null && _value.getTime() != 0)
            calendar.setTime(_value);

        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                _value = picked.getTime();
                _edited = true;
                _editText.setText(GridPropertySelector.dateToString(_value));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public boolean isEdited() {
        return _edited;
    }

    /**
     * The picker sets the value directly, so only a cell that was never shown needs its default.
     */
    @Override
    public boolean saveViewValue() {
        if(_value == null)
            _value = GridPropertySelector.getDefaultValueDate(getMasterDataColumn(), getMasterDataCell());

        return true;
    }
}
