/*
 * Supplies the TrapX variants of the POI classes: each call returns a new utils, location, result
 * or updater object. The utils and updater objects receive the context stored at construction.
 */
package com.evvidor.flink.utils.poiutils;

import android.content.Context;

public class TrapXPOIUtilsFactory  extends POIUtilsFactory {
    /**
     * Kept so that getPOIUtils and getPOILocationUpdater can pass it on to each new instance.
     */
    private Context _context;

    public TrapXPOIUtilsFactory(Context context) {
        _context = context;
    }

    @Override
    public BasePOIUtils getPOIUtils() {
        return new TrapXPOIUtils(_context);
    }

    @Override
    public BasePOILocation getNewPOILocation() {
        return new TrapXPOILocation();
    }

    @Override
    public BasePOILocationResult getNewPOILocationResult() {
        return new TrapXPOILocationResult();
    }

    @Override
    public BasePOIResult getNewPOIResult() {
        return new TrapXPOIResult();
    }

    @Override
    public BasePOILocationUpdater getPOILocationUpdater() {
        return new TrapXPOILocationUpdater(_context);
    }
}
