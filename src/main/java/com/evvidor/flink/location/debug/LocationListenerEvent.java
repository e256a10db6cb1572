/*
 * One line of a locations file. Each write method fills the time fields plus the fields of its own
 * event kind and leaves the rest null, and replay picks its action by which fields are non-null.
 */
package com.evvidor.flink.location.debug;

import com.evvidor.flink.api.dto.GpsDTO;
import com.evvidor.flink.location.GsmInfo;

public class LocationListenerEvent {

    /**
     * Epoch milliseconds, where 0 means unset and is replaced with the current time when the
     * record is written.
     */
    public long timeMillis;
    /**
     * GMT text form of timeMillis for reading the file by eye; replay does not use it.
     */
    public String timeText;

    public GpsDTO gpsDTO;

    public OnLocationChangedEvent onLocationChanged;
    public String onProviderDisabled;
    public String onProviderEnabled;
    public OnStatusChangedEvent onStatusChangedEvent;

    public GsmInfo gsmInfo;

    /**
     * A boxed Boolean, so records other than the listener-off marker leave it null rather than
     * false.
     */
    public Boolean listenerOff;
}
