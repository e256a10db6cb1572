/*
 * Builds the standard POI classes: each getter returns a new object, and the utils and the updater
 * receive the context passed to this factory.
 */
package com.evvidor.flink.utils.poiutils;

import android.content.Context;

public class StandardPOIUtilsFactory extends POIUtilsFactory
{
    Context _context;

    public StandardPOIUtilsFactory(Context context)
    {
        _context = context;
    }

    public BasePOIUtils getPOIUtils()
    {
        return new StandardPOIUtils(_context);
    }

    public BasePOILocation getNewPOILocation()
    {
        return new StandardPOILocation();
    }

    public BasePOILocationResult getNewPOILocationResult()
    {
        return new StandardPOILocationResult();
    }

    public BasePOIResult getNewPOIResult()
    {
        return new StandardPOIResult();
    }

    public BasePOILocationUpdater getPOILocationUpdater()
    {
        return new StandardPOILocationUpdater(_context);
    }
}
