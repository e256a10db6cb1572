/*
 * Gson target for a header, a field name and a URL; required defaults to false when absent.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ShowMediaDTO {
    /**
     * Gson leaves this out of the JSON mapping because it is static.
     */
    private static final String TAG = "ShowMediaDAO";

    @SerializedName("header")
    public String header;
    @SerializedName("field")
    public String field;
    @SerializedName("url")
    public String url;
    @SerializedName("required")
    public boolean required = false;
}
