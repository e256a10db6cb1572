package com.evvidor.flink.utils.poiutils;

import android.content.Context;

public class StandardPOILocationUpdater extends BasePOILocationUpdater
{
    public StandardPOILocationUpdater(Context context)
    {
        super(context);
    }

    /**
     * Returning false ends update before the save step, so the earlier delete still clears all POI
     * tables.
     */
    @Override
    protected boolean buildPOIInfo() {
        // Not used at this moment
        return false;
    }

    @Override
    protected BasePOILocation parsePOILocationString(String locationString) {
        // Not used at this moment
        return null;
    }

}
