/*
 * JSON envelope for TrapX export: add() collects TrapXPOILocationResult entries into the list
 * written under "POI", and toJson serialises the whole object with the shared Gson instance.
 */
package com.evvidor.flink.utils.poiutils;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.ApiConstants;

import java.util.ArrayList;
import java.util.List;

public class TrapXPOIResult extends BasePOIResult {
    @Override
    public String toJson() {
        return ApiConstants.GSON.toJson(this);
    }

    @SerializedName("POI")
    public List<TrapXPOILocationResult> content;

    @Override
    protected void init() {
        // add() appends to this list, so it must exist before the first add.
        content = new ArrayList<>();
    }

    @Override
    public void add(BasePOILocationResult p) {
        // Entries must be TrapXPOILocationResult, or the cast throws ClassCastException.
        content.add((TrapXPOILocationResult)p);
    }
}
