/*
 * Edits an integer order line field with optional lower and upper bounds. Each setFieldValue first
 * rebuilds the bounds from the content's xminValue and xmaxValue, then configures the text box:
 * digits with an optional sign, an IntegerInputFilter given those bounds, and the stored value.
 * The bounds stay in fields, so isValueValid checks the typed number against the content most
 * recently passed to setFieldValue. isFieldValue checks that the text parses as an int, and
 * isValueValid then applies the bounds and writes a message.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines.handler;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;
import android.text.method.DigitsKeyListener;
import com.evvidor.flink.utils.IntegerInputFilter;

/**
 * Handler for a OrderLineParameter int field value
 */
public class OrderlineIntFieldHandler extends OrderlineFieldHandlerBase {
    /**
     * Defaults cover the whole int range, with both use flags false, so before any setFieldValue
     * no bound is enforced.
     */
    private int _minValue = Integer.MIN_VALUE;
    private int _maxValue = Integer.MAX_VALUE;
    private boolean _useminValue = false;
    private boolean _usemaxValue = false;

    /**
     * Each bound is parsed on its own; a null, empty, non-numeric or out-of-int-range string
     * clears only that bound.
     */
    public void setValueRestrictions(OrderLineContentDTO orderLineContent) {
        try {
            _minValue = Integer.parseInt(orderLineContent.xminValue);
            _useminValue = true;
        } catch (Exception e) {
            _minValue = Integer.MIN_VALUE;
            _useminValue = false;
        }

        try {
            _maxValue = Integer.parseInt(orderLineContent.xmaxValue);
            _usemaxValue = true;
        } catch (Exception e) {
            _maxValue = Integer.MAX_VALUE;
            _usemaxValue = false;
        }

        // drop both restrictions when min exceeds max
        if (_minValue > _maxValue) {
            _minValue = Integer.MIN_VALUE;
            _useminValue = false;
            _maxValue = Integer.MAX_VALUE;
            _usemaxValue = false;
        }
    }

    @Override
    public void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode) {
        super.setFieldValue(aq, value, orderLineContent, isAddMode);

        // Bounds must be computed before the input filter below is built, because the filter
        // receives _minValue and _maxValue.
        setValueRestrictions(orderLineContent);

        // editOrderLineItemValueInt
        aq.id(R.id.editOrderLineItemValueInt).visible();
        EditText editTextFirstAmount = aq.id(R.id.editOrderLineItemValueInt).getEditText();

        editTextFirstAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        // getInstance(true, false) allows a leading minus sign but no decimal point.
        editTextFirstAmount.setKeyListener(DigitsKeyListener.getInstance(true, false));
        editTextFirstAmount.setFilters(new InputFilter[]{new IntegerInputFilter(_minValue, _maxValue)});

        if (value != null) {
            // The stored value is shown as is, without parsing or range checking.
            aq.id(R.id.editOrderLineItemValueInt).text(value);
        }

        aq.id(R.id.editOrderLineItemValueInt).getEditText().setSelectAllOnFocus(true);

        // Enabled unless the content is readonly while editing; add mode always enables it.
        aq.id(R.id.editOrderLineItemValueInt).enabled(!orderLineContent.readonly || isAddMode);
    }

    @Override
    public void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode, boolean isReadonlyMode) {
        super.setFieldValue(aq, value, orderLineContent, isAddMode, isReadonlyMode);

        setValueRestrictions(orderLineContent);

        // editOrderLineItemValueInt
        aq.id(R.id.editOrderLineItemValueInt).visible();
        EditText editTextFirstAmount = aq.id(R.id.editOrderLineItemValueInt).getEditText();

        editTextFirstAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextFirstAmount.setKeyListener(DigitsKeyListener.getInstance(true, false));
        editTextFirstAmount.setFilters(new InputFilter[]{new IntegerInputFilter(_minValue, _maxValue)});

        if (value != null) {
            aq.id(R.id.editOrderLineItemValueInt).text(value);
        }

        aq.id(R.id.editOrderLineItemValueInt).getEditText().setSelectAllOnFocus(true);

        // Same rule driven by the passed isReadonlyMode instead of the content's flag.
        aq.id(R.id.editOrderLineItemValueInt).enabled((isAddMode || !isReadonlyMode));
    }

    @Override
    public String getFieldValue(AQuery aq) {
        // Returns the trimmed text unparsed, so the caller receives the digits as typed.
        return aq.id(R.id.editOrderLineItemValueInt).getText().toString().trim();
    }

    @Override
    public boolean isFieldValue(AQuery aq) {
        try {
            String s = aq.id(R.id.editOrderLineItemValueInt).getText().toString();
            // Empty text or a number beyond int range, e.g. "3000000000", throws and yields false.
            Integer.parseInt(s);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    @Override
    public String getFieldPickitemId(AQuery aq) {
        return null;
    }

    @Override
    public boolean isValueValid(AQuery aq, StringBuilder errorMessage) {
        // The text is parsed without a catch, so empty or non-numeric input throws here; call
        // isFieldValue first.
        String firstAmount = aq.id(R.id.editOrderLineItemValueInt).getText().toString();
        Integer am = Integer.parseInt(firstAmount);
        // e.g. min 5 and typed 3: the minimum message with 5 is appended and false is returned
        // before the maximum is checked.
        if (_useminValue && am < _minValue) {
            errorMessage.append("mindste værdi er: " + _minValue);
            return false;
        }
        if (_usemaxValue && am > _maxValue) {
            errorMessage.append("største værdi er: " + _maxValue);
            return false;
        }
        return true;
    }

    @Override
    public void requestFocus(AQuery aq) {
        aq.id(R.id.editOrderLineItemValueInt).getEditText().requestFocus();
    }

    @Override
    public void pickitemSelect(AQuery aq, PickitemDTO pickitem, String OrderlinePickItemName, View v) {
    }

}
