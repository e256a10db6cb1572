/*
 * Describes one salary registration type read through Gson.
 */
package com.evvidor.flink.api.dto.masterdata;

import com.google.gson.annotations.SerializedName;

public class SalaryRegistrationTypeDTO {

    @SerializedName("system_id")
    public long systemId;

    @SerializedName("name")
    public String name;

    /**
     * Boxed Long, so a missing interval stays null instead of 0.
     */
    @SerializedName("max_interval_between_dates")
    public Long maxIntervalBetweenDates;

    @SerializedName("allow_multi")
    public boolean allowMulti;

    /**
     * Transient, so Gson skips this local row id.
     */
    public transient Long rowId;
}
