/*
 * Common base for the field handlers. Both setFieldValue overloads set the display name label from
 * the translated displayname, and subclasses call super before configuring their own widget. The
 * remaining interface methods are left to each subclass.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines.handler;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;
import com.evvidor.flink.dao.TranslationsDAO;

/**
 * Handler for a OrderLineParameter field value
 */
public abstract class OrderlineFieldHandlerBase implements IOrderlineFieldHandler  {

    public void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode) {
        // editOrderLineItemDisplayName
        aq.id(R.id.editOrderLineItemDisplayName).text(TranslationsDAO.getTranslationSpanned(orderLineContent.displayname));
    }

    /**
     * The label is set the same way whatever the add and readonly flags are.
     */
    @Override
    public void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode, boolean isReadonlyMode) {
        // editOrderLineItemDisplayName
        aq.id(R.id.editOrderLineItemDisplayName).text(TranslationsDAO.getTranslationSpanned(orderLineContent.displayname));
    }
}
