/*
 * Describes one allowance type read through Gson, linked to a salary registration type by its
 * system id. Boolean flags turn on optional start/end dates and up to two extra numbers, each with
 * optional bounds.
 */
package com.evvidor.flink.api.dto.masterdata;

import com.google.gson.annotations.SerializedName;

public class AllowanceTypeDTO {
    @SerializedName("system_id")
    public long systemId;

    @SerializedName("salary_registration_type_system_id")
    public long salaryRegistrationTypeSystemId;

    @SerializedName("required")
    public boolean required;

    @SerializedName("allow_multi")
    public boolean allowMulti;

    @SerializedName("name")
    public String name;

    @SerializedName("start_end_date_enable")
    public boolean startEndDateEnable;

    @SerializedName("start_end_date_required")
    public boolean startEndDateRequired;

    /**
     * The key "additional_number" maps to the enable flag, not to a number.
     */
    @SerializedName("additional_number")
    public boolean additionalNumberEnable;

    /**
     * The bounds are boxed Double, so a missing bound stays null rather than 0.0.
     */
    @SerializedName("additional_number_min")
    public Double additionalNumberMin;

    @SerializedName("additional_number_max")
    public Double additionalNumberMax;

    @SerializedName("additional_number_2")
    public boolean additionalNumber2Enable;

    @SerializedName("additional_number_2_min")
    public Double additionalNumber2Min;

    @SerializedName("additional_number_2_max")
    public Double additionalNumber2Max;

    @SerializedName("additional_number_end_gt_start")
    public boolean additionalNumberEndGtStart;

    /**
     * Transient, so Gson skips this local row id.
     */
    public transient Long rowId;
}
