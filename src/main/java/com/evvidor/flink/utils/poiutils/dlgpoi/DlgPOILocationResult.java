/*
 * Serializable result of one DlgPOILocation, adding type, amount and planning area under the JSON
 * keys "Type", "Amount" and "PlanningArea". DlgPOILocation.copyToResult fills these fields.
 */
package com.evvidor.flink.utils.poiutils.dlgpoi;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.utils.poiutils.BasePOILocationResult;

public class DlgPOILocationResult extends BasePOILocationResult {
        @SerializedName(value = "Type")
        public String _type;

        @SerializedName(value = "Amount")
        public String _amount;

        @SerializedName(value = "PlanningArea")
        public String _planningArea;
}
