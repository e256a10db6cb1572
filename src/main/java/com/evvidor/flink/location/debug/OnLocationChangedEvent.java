/*
 * A snapshot of an Android Location that can be serialized. Each has flag tells whether the value
 * beside it was present, since a zero alone cannot show that.
 */
package com.evvidor.flink.location.debug;

import java.util.Map;

public class OnLocationChangedEvent {

    public double latitude;
    public double longitude;
    public String provider;
    public long time;

    public boolean hasAccuracy;

    public float accuracy;

    public boolean hasAltitude;

    public double altitude;

    public boolean hasBearing;

    public float bearing;

    /**
     * Values already turned into strings; null when the Location had no extras or they were empty.
     */
    public Map<String, String> extras;

    public boolean hasSpeed;

    public float speed;
}
