/*
 * Pairs a string id with a long under key timespan, which is 0 when absent.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class TimeSpanRegDTO {
    @SerializedName("id")
    public String id;

    @SerializedName("timespan")
    public long timespanMillis;
}
