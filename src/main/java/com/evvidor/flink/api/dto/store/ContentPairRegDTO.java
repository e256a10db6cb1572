/*
 * One key/value pair tied to a pick item id, used as content of a changed order line.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class ContentPairRegDTO {
    @SerializedName("pickitem_id")
    public String pickitem_id;

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;
}
