/*
 * Groups a list of salary registrations with the customer number, user, master data version,
 * timestamp, Android version and salary code. Gson maps it through the annotated keys.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.dto.store.SalaryRegistrationDTO;

import java.util.Date;
import java.util.List;

public class StoreSalaryRegistrationRequestDTO {
    @SerializedName("customer_no")
    public long customerNo;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("master_data_version")
    public String masterDataVersion;

    /**
     * java.util.Date is written and read in the Gson instance's configured date format. This class
     * does not set that format.
     */
    @SerializedName("datetime")
    public Date datetime;

    @SerializedName("android_version_name")
    public String androidVersionName;

    @SerializedName("android_version_number")
    public int androidVersionNumber;

    @SerializedName("salary_registrations")
    public List<SalaryRegistrationDTO> salaryRegistrations;

    @SerializedName("salary_code")
    public String salaryCode;
}
