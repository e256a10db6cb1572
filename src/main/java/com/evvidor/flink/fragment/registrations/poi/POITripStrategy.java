/*
 * Strategy for trip registrations: both getters return null rather than a value.
 */
package com.evvidor.flink.fragment.registrations.poi;

import android.content.Context;

import com.evvidor.flink.utils.poiutils.BasePOIUtils;
import com.evvidor.flink.utils.poiutils.POIUtilsFactory;

public class POITripStrategy implements POIActivityTypeStrategyInterface {
    private BasePOIUtils _poiUtils;
    private BasePOIFragment _poiFragment;

    public POITripStrategy(BasePOIFragment poiFragment) {
        _poiFragment = poiFragment;
        Context context = poiFragment.getContext();
        _poiUtils = POIUtilsFactory.getFactory(context).getPOIUtils();
    }

    @Override
    public String getHeaderInfo() {
        // A null header and location number pass straight through BasePOIFragment, which
        // substitutes empty strings only when no strategy exists.
        return null;
    }

    @Override
    public String getLocationNo() {
        return null;
    }
}
