/*
 * Holds the settings of a decimal-number input read by Gson: header, hint, default value, decimal
 * count, keyboard flag, optional bounds, and jump-copy settings.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class DoubleNumberMasterDataDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("required")
    public boolean required;

    @SerializedName("hint")
    public String hint;

    @SerializedName("default_value")
    public String defaultValue = "";

    /**
     * Stays 0 when "decimal_number" is missing.
     */
    @SerializedName("decimal_number")
    public int decimalNumber;

    @SerializedName("show_softkeyboard")
    public boolean showSoftKeyboard = false;

    /**
     * The bounds arrive as strings. Null means the key was absent, which differs from the
     * empty-string defaults used elsewhere in this class.
     */
    @SerializedName("minvalue")
    public String min_value = null;

    @SerializedName("maxvalue")
    public String max_value = null;

    @SerializedName("copyifjump")
    public boolean copyIfJump = false;

    @SerializedName("usejumpid")
    public String jumpId = "";
}
