/*
 * Text-entry settings read through Gson; the table and field name default to StopAddInfo and
 * DriverComment when their JSON keys are absent, while hint and default_value stay null.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class TextDataDBMasterData {
    @SerializedName("header")
    public String header;
    @SerializedName("required")
    public boolean required;
    @SerializedName("table")
    public String dbTable = "StopAddInfo";
    @SerializedName("field")
    public String dbFieldName = "DriverComment";

    @SerializedName("hint")
    public String hint;
    @SerializedName("default_value")
    public String defaultValue;
}
