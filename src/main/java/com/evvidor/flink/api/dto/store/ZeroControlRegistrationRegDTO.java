/*
 * Gson-mapped record for one order line, carrying nested order data: extra info, order lines, two
 * tuple lists and a cmr number.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.dao.OrderDAO;

public class ZeroControlRegistrationRegDTO {

    /**
     * Transient, so the row id stays local and is never serialized.
     */
    public transient long requestrowid;


    @SerializedName("manual_edited")
    public boolean manualEdited;

    @SerializedName("barcode")
    public String barcode;

    @SerializedName("order_id")
    public String orderid;

    @SerializedName("orderlineid")
    public String orderlineid;

    @SerializedName("number")
    public double number;

    @SerializedName("added")
    public boolean added;

    /**
     * Unannotated fields here use their own names as JSON keys under Gson's default naming.
     */
    public boolean completed;


    /**
     * Nested collections are serialized in full with the record, and stay null when their keys are
     * absent from the JSON.
     */
    public java.util.Map<String, String> orderaddinfoOrder;


    public java.util.List<RegistrationAdditionalInfoDTO> additionalInfoListReg;

    public java.util.List<OrderLineDTO> orderlines;
    public java.util.List<OrderDAO.type_val1_val2> tuple_emballage;
    public java.util.List<OrderDAO.type_val1_val2> tuple_bundpaller;


    /**
     * Transient, so it is neither sent nor restored.
     */
    public transient boolean checked;

    public String cmrno;

}
