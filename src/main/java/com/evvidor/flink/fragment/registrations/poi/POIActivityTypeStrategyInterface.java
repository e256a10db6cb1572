/*
 * Supplies the header text and location number a POI fragment needs for its registration type.
 */
package com.evvidor.flink.fragment.registrations.poi;

public interface POIActivityTypeStrategyInterface {
    String getHeaderInfo();
    String getLocationNo();
}
