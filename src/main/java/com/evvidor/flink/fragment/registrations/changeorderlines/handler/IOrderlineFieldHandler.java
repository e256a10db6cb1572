/*
 * Contract for each order line field type. Every method receives the fragment's AQuery and finds
 * its widgets by id, so a handler holds only per-field settings such as bounds or decimals.
 * setFieldValue fills and configures the widgets. getFieldValue, isFieldValue and isValueValid
 * read them back.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines.handler;

import android.view.View;

import com.androidquery.AQuery;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;

/**
 * Handler for a OrderLineParameter field value
 */
public interface IOrderlineFieldHandler {

    void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode);
    /**
     * The overload the fragment calls; isReadonlyMode replaces the content's own readonly flag.
     */
    void setFieldValue(AQuery aq, String value, OrderLineContentDTO orderLineContent, boolean isAddMode, boolean isReadonlyMode);
    String getFieldValue(AQuery aq);
    String getFieldPickitemId(AQuery aq);
    boolean isFieldValue(AQuery aq);
    boolean isValueValid(AQuery aq, StringBuilder errorMessage);
    void requestFocus(AQuery aq);
    void pickitemSelect(AQuery aq, PickitemDTO pickitem, String OrderlinePickItemName, View v);

}
