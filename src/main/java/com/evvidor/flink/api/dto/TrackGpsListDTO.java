/*
 * Wraps a list of track points under the JSON key "tracks".
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackGpsListDTO {
    @SerializedName("tracks")
    public List<TrackGpsDTO> tracks;
}
