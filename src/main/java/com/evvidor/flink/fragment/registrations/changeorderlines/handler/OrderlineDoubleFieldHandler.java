/*
 * Edits a decimal order line field in a numeric text box. setFieldValue sets the keyboard type and
 * key listener, adds a decimal-digits filter when the content defines decimals, and fills the box
 * with the value passed through Utils.StringToDoubleToStringRounded. The decimals count is kept in
 * _decimals, so getFieldValue can format the typed text the same way. setFieldValue must therefore
 * run before getFieldValue. isFieldValue accepts either a comma or a dot as the separator.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines.handler;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;
import com.evvidor.flink.utils.DecimalDigitsInputFilter;
import android.text.method.DigitsKeyListener;
import com.evvidor.flink.utils.Utils;

/**
 * Handler for a OrderLineParameter.
 *
 */
public class OrderlineDoubleFieldHandler extends OrderlineFieldHandlerBase {

    /**
     * Stays 0 until setFieldValue sees a positive decimals count. It is not reset when a later
     * content has none, so an earlier value carries over.
     */
    int _decimals = 0;

    @Override
    public void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode) {
        super.setFieldValue(aq, value, orderLineContent, isAddMode);

        // editOrderLineItemValueDouble
        aq.id(R.id.editOrderLineItemValueDouble).visible();

        aq.id(R.id.editOrderLineItemValueDouble).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // getInstance(false, true) allows a decimal point but no sign; the five-argument overload
        // below passes true, true and also allows a leading minus.
        aq.id(R.id.editOrderLineItemValueDouble).getEditText().setKeyListener(DigitsKeyListener.getInstance(false, true));

        // With decimals of 0 or less no filter is set, and the box keeps whatever filters it
        // already had.
        if (orderLineContent.decimals > 0) {
            _decimals = orderLineContent.decimals;
            aq.id(R.id.editOrderLineItemValueDouble).getEditText().setFilters(new InputFilter[]{new DecimalDigitsInputFilter(orderLineContent.decimals)});
        }

        if (value != null) {
            // The stored value is reformatted with the content's decimals; e.g. decimals=2 is the
            // count handed to the helper.
            String newValue = Utils.StringToDoubleToStringRounded(value, orderLineContent.decimals);
            aq.id(R.id.editOrderLineItemValueDouble).text(newValue);
        }

        // Selecting all on focus lets a new entry replace the shown number instead of being added
        // to it.
        aq.id(R.id.editOrderLineItemValueDouble).getEditText().setSelectAllOnFocus(true);

        // Enabled unless the content is readonly while editing; the add mode always allows input.
        aq.id(R.id.editOrderLineItemValueDouble).enabled(!orderLineContent.readonly || isAddMode);
    }

    @Override
    public void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode, boolean isReadonlyMode) {
        super.setFieldValue(aq, value, orderLineContent, isAddMode, isReadonlyMode);

        // editOrderLineItemValueDouble
        aq.id(R.id.editOrderLineItemValueDouble).visible();

        aq.id(R.id.editOrderLineItemValueDouble).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        aq.id(R.id.editOrderLineItemValueDouble).getEditText().setKeyListener(DigitsKeyListener.getInstance(true, true));

        if (orderLineContent.decimals > 0) {
            _decimals = orderLineContent.decimals;
            aq.id(R.id.editOrderLineItemValueDouble).getEditText().setFilters(new InputFilter[]{new DecimalDigitsInputFilter(orderLineContent.decimals)});
        }

        if (value != null) {
            String newValue = Utils.StringToDoubleToStringRounded(value, orderLineContent.decimals);
            aq.id(R.id.editOrderLineItemValueDouble).text(newValue);
        }

        aq.id(R.id.editOrderLineItemValueDouble).getEditText().setSelectAllOnFocus(true);

        // Same rule driven by the passed isReadonlyMode; e.g. isReadonlyMode=true, isAddMode=false
        // disables the box.
        aq.id(R.id.editOrderLineItemValueDouble).enabled((isAddMode || !isReadonlyMode));
    }

    @Override
    public String getFieldValue(AQuery aq) {
        // The trimmed text is formatted with _decimals, the value saved by the last setFieldValue
        // with positive decimals.
        String modelValue = aq.id(R.id.editOrderLineItemValueDouble).getText().toString().trim();
        return Utils.StringToDoubleToStringRounded(modelValue, _decimals);
    }

    @Override
    public String getFieldPickitemId(AQuery aq) {
        return null;
    }

    @Override
    public boolean isFieldValue(AQuery aq) {
        try {
            String s = aq.id(R.id.editOrderLineItemValueDouble).getText().toString();
            // Commas become dots before parsing, so "3,5" parses as 3.5. Empty text throws
            // NumberFormatException and yields false.
            Double.parseDouble(s.replaceAll(",", "."));
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    @Override
    public boolean isValueValid(AQuery aq, StringBuilder errorMessage) {
        //todo: check that double is in given orderLineContent constraints
        return true;
    }

    @Override
    public void requestFocus(AQuery aq) {
        aq.id(R.id.editOrderLineItemValueDouble).getEditText().requestFocus();
    }

    @Override
    public void pickitemSelect(AQuery aq, PickitemDTO pickitem, String OrderlinePickItemName, View v) {
    }

}
