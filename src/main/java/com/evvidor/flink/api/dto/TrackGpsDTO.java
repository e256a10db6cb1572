/*
 * Holds one GPS track point that Gson sends under snake_case keys, built either from an Android
 * Location fix or as a placeholder for when no fix is usable. Both factories pass through the
 * private constructor, which copies the cell fields from GsmInfo only when one is given. The
 * factories convert times from milliseconds to seconds.
 */
package com.evvidor.flink.api.dto;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.location.GsmInfo;

public class TrackGpsDTO {

    private static final String TAG = TrackGpsDTO.class.getSimpleName();

    /**
     * Transient, so Gson leaves this local row id out of the JSON; it defaults to 0.
     */
    public transient long rowId = 0;
    @SerializedName("device_id")
    public long deviceId;
    @SerializedName("mcc")
    public String mcc;
    @SerializedName("mnc")
    public String mnc;
    @SerializedName("cell")
    public String cell;
    @SerializedName("loc")
    public String loc;
    @SerializedName("provider")
    public String provider;
    @SerializedName("datetime")
    public long datetime;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("direction")
    public double direction;
    @SerializedName("accuracy")
    public double accuracy;
    @SerializedName("speed")
    public double speed;
    @SerializedName("distance")
    public double distance;
    @SerializedName("average_speed")
    public double averageSpeed;
    @SerializedName("move_status")
    public boolean moveStatus;

    /**
     * Gson and plain callers use this; every field keeps its Java default.
     */
    public TrackGpsDTO() {
        //empty public constructor
    }

    /**
     * A null info leaves mcc, mnc, cell and loc null, and Gson then omits them unless it is set to
     * serialize nulls.
     */
    private TrackGpsDTO(long deviceId, GsmInfo info, String provider, long datetime, double latitude, double longitude,
                        double direction, double accuracy, double speed, double distance, double averageSpeed, boolean moveStatus) {
        this.deviceId = deviceId;
        if (info != null) {
            this.mcc = info.mcc;
            this.mnc = info.mnc;
            this.cell = info.cell;
            this.loc = info.loc;
        }
        this.provider = provider;
        this.datetime = datetime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.direction = direction;
        this.accuracy = accuracy;
        this.speed = speed;
        this.distance = distance;
        this.averageSpeed = averageSpeed;
        this.moveStatus = moveStatus;
    }

    public static TrackGpsDTO FromLocation(long deviceId, Location location, GsmInfo info, double distance, double averageSpeed, boolean moveStatus) {
        String p = location.getProvider();
        // Location.getTime() is in milliseconds, so this yields epoch seconds, for example
        // 1700000000123 becomes 1700000000.
        long dt = location.getTime() / 1000;
        // Location times more than a year in the future fall back to the current time
        if (dt > System.currentTimeMillis() / 1000 + 3600 * 24 * 365) {
            // The window is 3600*24*365 = 31,536,000 seconds; the sum stays within long range
            // because the current time is already long.
            dt = System.currentTimeMillis() / 1000;
        }
        return new TrackGpsDTO(
                deviceId,
                info,
                p,
                dt,
                location.getLatitude(),
                location.getLongitude(),
                location.getBearing(),
                location.getAccuracy(),
                (location.getSpeed()) * 3.6, // km/h instead of m/s
                distance,
                averageSpeed,
                moveStatus
        );
    }

    /**
     * dateTime must be in milliseconds. Provider is empty, and position, direction, accuracy and
     * speed are all 0.0, while distance, average speed, move status and cell data are still kept.
     */
    public static TrackGpsDTO FromInvalid(long deviceId, long dateTime, GsmInfo info, double distance, double averageSpeed, boolean moveStatus) {
        return new TrackGpsDTO(deviceId, info, "", dateTime / 1000, 0.0, 0.0, 0.0, 0.0, 0.0, distance, averageSpeed, moveStatus);
    }
}
