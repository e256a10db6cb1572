/*
 * Maps a fragment's registration type to a strategy. Trip, stop and order each get one, and any
 * other type yields null, which BasePOIFragment treats as an empty header and location number.
 */
package com.evvidor.flink.fragment.registrations.poi;

public class POIActivityTypeStrategyFactory {

    public static POIActivityTypeStrategyInterface getStrategy(BasePOIFragment registrationFragment) {
        switch (registrationFragment.getRegistrationType()) {
            case trip: return new POITripStrategy(registrationFragment);
            case stop: return new POIStopStrategy(registrationFragment);
            case order: return new POIOrderStrategy(registrationFragment);
        }
        return null;
    }
}
