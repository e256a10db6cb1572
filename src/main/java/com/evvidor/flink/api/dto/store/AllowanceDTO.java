/*
 * Holds one allowance row mapped to JSON by Gson: a date range, type and salary-registration ids,
 * and two optional numbers.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.adapter.BaseAdditionalInfo;

import java.util.Date;
import java.util.Map;

public class AllowanceDTO extends BaseAdditionalInfo {

    @SerializedName("row_id")
    public Long rowId;

    @SerializedName("start_date")
    public Date start_date;

    @SerializedName("stop_date")
    public Date stop_date;

    /**
     * Primitive long, so a missing key reads as 0, while the two Double fields below stay null
     * when their keys are absent.
     */
    @SerializedName("allowance_type_system_id")
    public long allowance_type_system_id;

    @SerializedName("salary_registration_row_id")
    public long salary_registration_row_id;

    @SerializedName("additioinal_number")
    public Double additioinal_number;

    @SerializedName("additioinal_number2")
    public Double additioinal_number2;

    /**
     * Transient, so Gson skips it in both directions and it is null after parsing until code sets
     * it.
     */
    public transient Map<String, String> additionalInfo;
    @Override
    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }


}
