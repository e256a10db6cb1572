/*
 * Pairs a string id with a Date; Gson formats the date according to its own configuration.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DatetimeRegDTO {
    @SerializedName("id")
    public String id;

    @SerializedName("datetime")
    public Date datetime;
}
