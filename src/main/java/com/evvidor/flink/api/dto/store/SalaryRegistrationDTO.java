/*
 * Holds one salary registration row for Gson: a date range, a type id and its allowances, plus a
 * local map exposed through the BaseAdditionalInfo override.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.adapter.BaseAdditionalInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SalaryRegistrationDTO extends BaseAdditionalInfo {

    @SerializedName("row_id")
    public Long rowId;

    @SerializedName("start_date")
    public Date start_date;

    @SerializedName("stop_date")
    public Date stop_date;

    @SerializedName("salary_registration_type_system_id")
    public long salary_registration_type_system_id;

    @SerializedName("allowances")
    public List<AllowanceDTO> allowances;

    /**
     * Transient, like userId, so Gson never fills it; getAdditionalInfo returns null until code
     * sets it.
     */
    public transient Map<String, String> additionalInfo;
    public transient String userId;
    @Override
    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

}
