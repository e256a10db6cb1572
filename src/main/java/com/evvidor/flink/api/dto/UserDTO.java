/*
 * Holds one user record read through Gson, with an optional map of extra key/value info.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class UserDTO {
    @SerializedName("customer_no")
    public long customerNo;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("welcome_message")
    public String welcomeMessage;

    @SerializedName("salary_code")
    public String salaryCode;

    @SerializedName("additional_info")
    public Map<String, String> additionalInfo = null;

    /**
     * Transient, so this local row id is never read from or written to JSON.
     */
    public transient Long rowId;
}
