/*
 * Holds one stop as read by Gson: ids, address parts, planned time as text, coordinates and a
 * string map. It exposes that map through the getAdditionalInfo override required by
 * BaseAdditionalInfo.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.adapter.BaseAdditionalInfo;

import java.util.Map;

public class StopDTO extends BaseAdditionalInfo {
    @SerializedName("additional_info")
    public Map<String,String> additionalInfo;

    @SerializedName("customer_no")
    public long customerNo;

    @SerializedName("planned_datetime")
    public String plannedDatetime;

    /**
     * The coordinates are boxed Doubles, so a missing key gives null rather than 0.0. Callers can
     * then tell "no coordinate" from zero.
     */
    @SerializedName("stop_geocode_x")
    public Double stopGeocodeX;

    @SerializedName("stop_geocode_y")
    public Double stopGeocodeY;

    @SerializedName("stop_id")
    public String stopId;

    /**
     * Defaults to true when the key is missing, unlike the other booleans in these DTOs, which
     * default to false.
     */
    @SerializedName("stop_moveable")
    public boolean stopMoveable = true;

    @SerializedName("stop_type")
    public String stopType;

    @SerializedName("stop_name")
    public String stopName;

    @SerializedName("stop_street_name")
    public String stopStreetName;

    @SerializedName("stop_house_no")
    public String stopHouseNo;

    @SerializedName("stop_city")
    public String stopCity;

    @SerializedName("stop_country")
    public String stopCountry;

    @SerializedName("stop_zip_code")
    public String stopZipCode;

    @SerializedName("trip_id")
    public String tripId;

    /**
     * Returns the deserialized field itself, which is null when additional_info was absent.
     */
    @Override
    public Map<String,String> getAdditionalInfo() {
        return additionalInfo;
    }
}
