/*
 * Debug recording settings: whether events are logged, and to which file.
 */
package com.evvidor.flink.location.debug;

public class LocationDebug {

    public boolean isWriteLocations;
    public String currentFileName;
}
