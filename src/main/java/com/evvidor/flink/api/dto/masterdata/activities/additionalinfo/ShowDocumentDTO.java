/*
 * Gson target for a header, a field name and a URL, with required defaulting to false when its key
 * is missing.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ShowDocumentDTO {
    @SerializedName("header")
    public String header;
    @SerializedName("field")
    public String field;
    @SerializedName("url")
    public String url;
    @SerializedName("required")
    public boolean required = false;
}
