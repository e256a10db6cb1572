/*
 * Holds the settings of a whole-number input read by Gson: header, hint, required flag, default
 * value, keyboard flag, optional bounds, and jump-copy settings.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class LongNumberMasterDataDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("hint")
    public String hint;

    @SerializedName("required")
    public boolean required;

    @SerializedName("default_value")
    public String defaultValue = "";

    @SerializedName("show_softkeyboard")
    public boolean showSoftKeyboard = false;

    /**
     * The bounds are kept as strings; null means the key was missing, not that it was empty.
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
