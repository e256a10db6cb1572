/*
 * Text-input settings plus the names of the order, stop and trip fields to update, read from JSON
 * by Gson.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class TextDataUpdateMasterDataDTO {
    @SerializedName("header")
    public String header;
    @SerializedName("required")
    public boolean required;
    @SerializedName("show_softkeyboard")
    public boolean showSoftKeyboard = false;
    @SerializedName("hint")
    public String hint;
    @SerializedName("default_value")
    public String defaultValue;
    /**
     * Each update target arrives under its own key (order, stop_field, trip_field and their _id
     * pairs) and is null when its key is missing.
     */
    @SerializedName("order")
    public String updateFieldOrder;
    @SerializedName("stop_field")
    public String updateFieldStop;
    @SerializedName("stop_field_id")
    public String updateFieldStopId;
    @SerializedName("trip_field")
    public String updateFieldTrip;
    @SerializedName("trip_field_id")
    public String updateFieldTripId;
    /**
     * These use the same string-typed defaults as TextDataMasterData: "1", "-9999" and a null
     * maximum.
     */
    @SerializedName("inputtype")
    public String inputtype = "1";
    @SerializedName("minvalue")
    public String minValue = "-9999";
    @SerializedName("maxvalue")
    public String maxValue = null;
}
