/*
 * Maps a boolean order line field onto a checkbox. The stored string is parsed with
 * Boolean.valueOf, so only "true" in any letter case checks the box. Reading back always yields
 * "true" or "false", so the field needs no parse or range check.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines.handler;

import android.view.View;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;

public class OrderlineBooleanFieldHandler extends OrderlineFieldHandlerBase {

    @Override
    public void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode) {
        super.setFieldValue(aq, value, orderLineContent, isAddMode);

        // editOrderLineItemValueBoolean
        aq.id(R.id.editOrderLineItemValueBoolean).visible();
        // A null value leaves the checkbox in its current state instead of clearing it.
        if (value != null) {
            aq.id(R.id.editOrderLineItemValueBoolean).checked(Boolean.valueOf(value));
        }
        // Disabled only when the content is readonly and the line is not being added, e.g.
        // readonly=true, isAddMode=false gives enabled(false).
        aq.id(R.id.editOrderLineItemValueBoolean).enabled(!(orderLineContent.readonly && !isAddMode));
    }

    @Override
    public void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode, boolean isReadonlyMode) {
        super.setFieldValue(aq, value, orderLineContent, isAddMode);

        // editOrderLineItemValueBoolean
        aq.id(R.id.editOrderLineItemValueBoolean).visible();
        if (value != null) {
            aq.id(R.id.editOrderLineItemValueBoolean).checked(Boolean.valueOf(value));
        }
        // Same rule, but it uses the passed isReadonlyMode instead of orderLineContent.readonly.
        aq.id(R.id.editOrderLineItemValueBoolean).enabled(!(isReadonlyMode && !isAddMode));
    }

    @Override
    public String getFieldValue(AQuery aq) {
        // A checkbox state can always be turned into text, which is why isFieldValue and
        // isValueValid simply return true.
        return Boolean.toString(aq.id(R.id.editOrderLineItemValueBoolean).getCheckBox().isChecked());
    }

    @Override
    public String getFieldPickitemId(AQuery aq) {
        return null;
    }

    @Override
    public boolean isFieldValue(AQuery aq) {
        return true;
    }

    @Override
    public boolean isValueValid(AQuery aq, StringBuilder errorMessage) {
        return true;
    }

    @Override
    public void requestFocus(AQuery aq) {
        aq.id(R.id.editOrderLineItemValueBoolean).getCheckBox().requestFocus();
    }

    @Override
    public void pickitemSelect(AQuery aq, PickitemDTO pickitem, String OrderlinePickItemName, View v) {
    }

}
