/*
 * Signature settings that Gson reads from JSON; every boolean flag is false unless the JSON sets
 * it.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class SignatureMasterData {
    @SerializedName("required")
    public boolean required;
    @SerializedName("use_not_present")
    public boolean useNotPresent = false;
    @SerializedName("confirm_not_present")
    public boolean useConfirmNotPresent = false;
    @SerializedName("use_precaution")
    public boolean usePrecaution = false;
    @SerializedName("use_qr")
    public boolean useQR = false;
    /**
     * This field and the radius below are strings, so callers parse them rather than reading a
     * boolean or a number directly.
     */
    @SerializedName("vejeseddel")
    public String vejeseddel = "true";
    @SerializedName("radius")
    public String geofence_radius = "0";
}
