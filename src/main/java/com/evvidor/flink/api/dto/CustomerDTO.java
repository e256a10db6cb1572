/*
 * Holds a customer's number, name and postal address, which Gson maps from snake_case JSON keys.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class CustomerDTO {
    @SerializedName("no")
    public String no;
    @SerializedName("name")
    public String name;
    @SerializedName("street_name")
    public String streetName;
    @SerializedName("house_no")
    public String houseNo;
    @SerializedName("city")
    public String city;
    @SerializedName("zip_code")
    public String zipCode;
    @SerializedName("country")
    public String country;
    /**
     * Transient, so Gson neither reads nor writes it; it never appears in the JSON.
     */
    transient public long orderRowId;
}
