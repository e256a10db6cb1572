/*
 * Gson-mapped record of a barcode and order line with a count, flags and several barcode lists,
 * one of them held only in memory.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class ZeroControlMSRegDTO {

    @SerializedName("picklist_value")
    public String picklist_value = "";

    @SerializedName("picklist_keyid")
    public String picklist_keyid = "";

    @SerializedName("manual_edited")
    public boolean manualEdited;

    @SerializedName("barcode")
    public String barcode;

    @SerializedName("orderlineid")
    public String orderlineid;

    @SerializedName("number")
    public double number;

    @SerializedName("added")
    public boolean added;

    /**
     * Gson leaves a list field null when its key is missing from the JSON, so readers should allow
     * for null.
     */
    @SerializedName("serienr_barcodes")
    public java.util.List<String> serienr_barcodes;
    @SerializedName("label_barcodes")
    public java.util.List<String> label_barcodes;

    /**
     * It has no SerializedName, so under Gson's default naming the field name itself is the JSON
     * key.
     */
    public java.util.List<String> labelnr_barcodes;

    /**
     * Transient, so it is never sent or received.
     */
    public transient boolean checked;

    /**
     * Starts as null, so Gson's default settings leave it out of the output until a list is
     * assigned.
     */
    public java.util.List<String> debug_barcodes = null;

}
