/*
 * Maps a free-text note order line field onto a text box. A null value leaves the box text
 * unchanged. The box is enabled unless the field is readonly while editing an existing line.
 * Reading back returns the trimmed text, and any text, empty included, counts as present and
 * valid.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines.handler;

import android.view.View;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;

/**
 * Handler for a OrderLineParameter.note field value
 */
public class OrderlineNoteFieldHandler extends OrderlineFieldHandlerBase {

    @Override
    public void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode) {
        super.setFieldValue(aq, value, orderLineContent, isAddMode);

        // editOrderLineItemValueNote
        aq.id(R.id.editOrderLineItemValueNote).visible();
        if (value != null) {
            aq.id(R.id.editOrderLineItemValueNote).text(value);
        }
        // Enabled when the content is not readonly or the line is being added.
        aq.id(R.id.editOrderLineItemValueNote).enabled(!orderLineContent.readonly || isAddMode);
    }

    @Override
    public void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode, boolean isReadonlyMode) {
        super.setFieldValue(aq, value, orderLineContent, isAddMode, isReadonlyMode);

        // editOrderLineItemValueNote
        aq.id(R.id.editOrderLineItemValueNote).visible();
        if (value != null) {
            aq.id(R.id.editOrderLineItemValueNote).text(value);
        }
        // Same rule, using the passed isReadonlyMode flag.
        aq.id(R.id.editOrderLineItemValueNote).enabled(!isReadonlyMode || isAddMode);
    }

    @Override
    public String getFieldValue(AQuery aq) {
        // Trimming means a note of only spaces comes back as an empty string.
        return aq.id(R.id.editOrderLineItemValueNote).getText().toString().trim();
    }

    @Override
    public String getFieldPickitemId(AQuery aq) {
        return null;
    }

    @Override
    public boolean isFieldValue(AQuery aq) {
        // Any text is accepted, so no parse or length check is made here or in isValueValid.
        return true;
    }

    @Override
    public boolean isValueValid(AQuery aq, StringBuilder errorMessage) {
        return true;
    }

    @Override
    public void requestFocus(AQuery aq) {
        aq.id(R.id.editOrderLineItemValueNote).getEditText().requestFocus();
    }

    @Override
    public void pickitemSelect(AQuery aq, PickitemDTO pickitem, String OrderlinePickItemName, View v) {
    }

}
