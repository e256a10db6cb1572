/*
 * GPS settings read from JSON: whether collection is enabled, and the time, distance, heading and
 * speed thresholds for collecting positions. It also sets the send interval, the limit on stored
 * positions, the no-signal interval, and whether invalid positions are kept. Further fields hold
 * the start and stop detection values and select which location sources may be used.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class GpsDTO {
    @SerializedName("enable")
    public boolean enable;
    @SerializedName("collect_interval")
    public int collectInterval;
    @SerializedName("collect_distance")
    public double collectDistance;
    @SerializedName("collect_distance_interval")
    public double collectDistanceInterval;
    @SerializedName("collect_distance_minimum_speed")
    public double collectDistanceMinimumSpeed;
    @SerializedName("collect_degree")
    public double collectDegree;
    @SerializedName("collect_degree_min_speed")
    public double collectDegreeMinSpeed;
    @SerializedName("send_interval")
    public int sendInterval;
    @SerializedName("max_stored_positions")
    public int maxStoredPositions;
    @SerializedName("no_signal_interval")
    public int noSignalInterval;
    @SerializedName("collect_invalid_positions")
    public boolean collectInvalidPositions;

    @SerializedName("start_time")
    public int StartTime;
    @SerializedName("stop_time")
    public int StopTime;
    @SerializedName("stop_radius")
    public double StopRadius;
    @SerializedName("start_speed")
    public double StartSpeed;
    /**
     * The key "start_speed_imediate" must appear in the JSON with exactly this spelling.
     */
    @SerializedName("start_speed_imediate")
    public double StartSpeedImediate;
    @SerializedName("stop_speed")
    public double StopSpeed;

    /**
     * The key "use_gps_laocations" must match exactly. All four source flags default to true
     * through their initializers, so a flag the JSON omits stays enabled.
     */
    @SerializedName("use_gps_laocations")
    public boolean useGpsLocations = true;
    @SerializedName("use_network_locations")
    public boolean useNetworkLocations = true;
    @SerializedName("use_gsm_cell")
    public boolean useGsmCell = true;
    @SerializedName("roaming")
    public boolean roaming = true;
}
