/*
 * Carries the location fields that BasePOILocation.copyToResult fills, written by Gson under the
 * JSON names in each @SerializedName annotation rather than under the field names.
 */
package com.evvidor.flink.utils.poiutils;

import com.google.gson.annotations.SerializedName;

/**
 * Address/stop information for the send/load poi function
 */

public class BasePOILocationResult {

    @SerializedName("SequenceNo")
    public
    int _sequenceNo;
    @SerializedName("POINo")
    public
    String _poiNo;
    @SerializedName("Name")
    public
    String _name;
    @SerializedName("Geocoded")
    public
    int _geocoded;
    @SerializedName("GeocodeX")
    public
    double _geocodeX;
    @SerializedName("GeocodeY")
    public
    double _geocodeY;
}
