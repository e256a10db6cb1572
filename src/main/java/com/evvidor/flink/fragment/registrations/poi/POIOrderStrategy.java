/*
 * Supplies header and location number for order registrations from the stop found by the
 * fragment's stoprowid, the same lookup the stop strategy makes.
 */
package com.evvidor.flink.fragment.registrations.poi;

import android.content.Context;

import com.evvidor.flink.utils.poiutils.BasePOIUtils;
import com.evvidor.flink.utils.poiutils.POIStopDTO;
import com.evvidor.flink.utils.poiutils.POIUtilsFactory;

public class POIOrderStrategy implements POIActivityTypeStrategyInterface {
    private BasePOIUtils _poiUtils;
    private BasePOIFragment _poiFragment;

    public POIOrderStrategy(BasePOIFragment poiFragment) {
        _poiFragment = poiFragment;
        Context context = poiFragment.getContext();
        _poiUtils = POIUtilsFactory.getFactory(context).getPOIUtils();
    }

    public POIStopDTO getStopDTO() {
        // The stop is fetched anew on each call; missing utils or an unknown stop make both
        // getters return an empty string.
        if (_poiUtils == null) return null;
        POIStopDTO stop = _poiUtils.getStopDTO(_poiFragment.stoprowid);
        return stop;
    }

    @Override
    public String getHeaderInfo() {
        POIStopDTO stop = getStopDTO();
        if (stop ==  null) return "";
        return stop.getDescription();
    }

    @Override
    public String getLocationNo() {
        POIStopDTO stop = getStopDTO();
        if (stop ==  null) return "";
        return stop.getLocationNo();
    }
}
