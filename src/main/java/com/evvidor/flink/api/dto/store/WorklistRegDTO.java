package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps a list of worklist entries.
 */
public class WorklistRegDTO {

    @SerializedName("worklist")
    public List<WorklistItemRegDTO> worklist;
}
