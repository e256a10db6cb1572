/*
 * Text-input settings mapped from JSON by Gson, where absent keys keep the initializers below.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class TextDataMasterData {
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
    @SerializedName("use_not_present")
    public boolean useNotPresent = false;
    /**
     * The input type and limits are strings: inputtype defaults to "1", minValue to "-9999" and
     * maxValue to null, so code reading the upper bound must handle null.
     */
    @SerializedName("inputtype")
    public String inputtype = "1";
    @SerializedName("minvalue")
    public String minValue = "-9999";
    @SerializedName("maxvalue")
    public String maxValue = null;
    /**
     * jumpId and requiredif default to empty strings rather than null.
     */
    @SerializedName("copyifjump")
    public boolean copyIfJump = false;
    @SerializedName("usejumpid")
    public String jumpId = "";
    @SerializedName("requiredif")
    public String requiredif = "";
}
