/*
 * Maps an icon item id to the URL string given for it.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class IconitemDTO {
    @SerializedName("iconitemId")
    public String iconitemId;

    @SerializedName("iconitemUrl")
    public String iconitemUrl;
}
