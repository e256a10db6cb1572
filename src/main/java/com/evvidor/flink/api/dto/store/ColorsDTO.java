/*
 * Maps a named color, from JSON keys name and value, to two strings.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class ColorsDTO {
    @SerializedName("name")
    public String colorName;
    @SerializedName("value")
    public String colorValue;
}
