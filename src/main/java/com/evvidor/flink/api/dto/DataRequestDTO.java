/*
 * Request body that describes the caller to the server: user, app and Android versions, vendor and
 * customer numbers, and the master data version it holds. It also carries the group, vehicle, two
 * trailers and trip, a geocode position, a trip list and four date fields. Gson maps each field to
 * the key named in its annotation.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.dto.store.WorklistItemRegDTO;

import java.util.Date;
import java.util.List;

public class DataRequestDTO {
    /**
     * Gson uses this no-argument constructor, so fields the JSON omits stay 0 for numbers and null
     * for references.
     */
    public DataRequestDTO() {
    }

    @SerializedName("user_id")
    public String userId;
    @SerializedName("version_code")
    public int versionCode;
    @SerializedName("version_name")
    public String versionName;
    @SerializedName("android_version_number")
    public int androidVersionNumber;
    @SerializedName("android_version_name")
    public String androidVersionName;
    @SerializedName("vendor_no")
    public String vendorNo;
    @SerializedName("customer_no")
    public long customerNo;
    @SerializedName("master_data_version")
    public String masterDataVersion;

    @SerializedName("group_id")
    public String groupId;
    @SerializedName("vehicle_id")
    public String vehicleId;
    @SerializedName("trailer_id_1")
    public String trailerId1;
    @SerializedName("trailer_id_2")
    public String trailerId2;
    @SerializedName("trip")
    public String trip;
    @SerializedName("geocode_x")
    public double geocode_x;
    @SerializedName("geocode_y")
    public double geocode_y;

    @SerializedName("triplist")
    public List<WorklistItemRegDTO> triplist;

    @SerializedName("date_id")
    public Date dateId;
    @SerializedName("datetime")
    public Date datetime;

    /**
     * These two keys are camelCase, unlike the other keys, so the JSON must spell them exactly
     * this way.
     */
    @SerializedName("periodFrom")
    public Date periodFrom;

    @SerializedName("periodTo")
    public Date periodTo;
}
