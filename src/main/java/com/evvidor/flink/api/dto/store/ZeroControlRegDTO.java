/*
 * Gson-mapped record of a barcode, order line, count and flags, with two barcode lists and a flag
 * kept only in memory.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class ZeroControlRegDTO {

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
     * Neither list has a SerializedName, so under default naming the field names are the JSON
     * keys.
     */
    public java.util.List<String> serienr_barcodes;
    public java.util.List<String> label_barcodes;


    /**
     * Transient, so it never appears in the JSON.
     */
    public transient boolean checked;

}
