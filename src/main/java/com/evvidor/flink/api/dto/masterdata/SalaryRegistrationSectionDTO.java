/*
 * Groups the salary registration types and allowance types that come under the
 * "salary_registration" key.
 */
package com.evvidor.flink.api.dto.masterdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalaryRegistrationSectionDTO {
    @SerializedName("salary_registration_types")
    public List<SalaryRegistrationTypeDTO> salaryRegistrationTypes;

    @SerializedName("allowance_types")
    public List<AllowanceTypeDTO> allowanceTypes;
}
