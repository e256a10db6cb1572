/*
 * Gson mapping for one expected-arrival entry; all three JSON fields, including ETA and
 * RegistrationTime, are kept as unparsed strings.
 */
package com.evvidor.flink.fragment.registrations.expectedarrival.handler;

import com.google.gson.annotations.SerializedName;

public class ExpectedArrivalResultEntry
{
    @SerializedName("LeveringNo")
    public String LeveringNo;

    @SerializedName("ETA")
    public String ETA;

    @SerializedName("RegistrationTime")
    public String RegistrationTime;
}
