/*
 * Collects DlgPOILocationResult objects and writes them as JSON under the key "POI" with the
 * shared Gson instance. content stays null until init runs, and add casts every item, so it
 * accepts only DlgPOILocationResult.
 */
package com.evvidor.flink.utils.poiutils.dlgpoi;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.utils.poiutils.BasePOILocationResult;
import com.evvidor.flink.utils.poiutils.BasePOIResult;

import java.util.ArrayList;
import java.util.List;

public class DlgPOIResult extends BasePOIResult {
        @SerializedName(value = "POI")
        public List<DlgPOILocationResult> content;

        public String toJson() {
                return ApiConstants.GSON.toJson(this);
        }

        protected void init() {
                content = new ArrayList<>();
        }

        public void add(BasePOILocationResult locationResult) {
                content.add((DlgPOILocationResult) locationResult);
        }
}
