/*
 * Reads only the "error" object of a JSON body into ApiException.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.ApiException;

public class ErrorDTO {
    @SerializedName("error")
    public ApiException apiException;
}
