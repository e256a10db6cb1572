package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

/**
 * A worklist entry referring to a trip id.
 */
public class WorklistItemRegDTO {

    @SerializedName("trip_id")
    public String tripId;
}
