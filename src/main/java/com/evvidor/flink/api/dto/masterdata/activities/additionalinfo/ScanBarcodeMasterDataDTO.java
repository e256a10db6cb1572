/*
 * Holds barcode-scan input settings read by Gson: header, required and edit flags, an order-line
 * closing flag, string bounds, a confirm field, an input type, tab hiding, a confirm flag, and a
 * radius.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ScanBarcodeMasterDataDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("required")
    public boolean required;

    @SerializedName("allow_edit")
    public boolean allowEdit;

    @SerializedName("close_orderline")
    public boolean closeOrderline = false;

    @SerializedName("minvalue")
    public String minValue = "";

    @SerializedName("maxvalue")
    public String maxValue = "";

    public boolean onlyAcceptScan_From_AllOrdersInStop = false;


    @SerializedName("confirmfield")
    public String confirmField = "";

    /**
     * Defaults to "2" when the "inputtype" key is missing.
     */
    @SerializedName("inputtype")
    public String inputtype = "2";

    @SerializedName("hideTab")
    public boolean hideTab = false;

    @SerializedName("confirmok")
    public boolean confirmOk = false;

    /**
     * The JSON key "radius" fills geofence_radius, a string that defaults to "0".
     */
    @SerializedName("radius")
    public String geofence_radius = "0";


}
