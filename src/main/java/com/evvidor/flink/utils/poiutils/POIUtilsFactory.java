/*
 * Chooses the family of POI classes for the given context. A TrapX system gets DlgPOIUtilsFactory
 * when TrapXUtils.newPOI is true and TrapXPOIUtilsFactory otherwise, and every other system gets
 * StandardPOIUtilsFactory. Each call creates a new factory.
 */
package com.evvidor.flink.utils.poiutils;

import android.content.Context;

import com.evvidor.flink.utils.poiutils.dlgpoi.DlgPOIUtilsFactory;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

abstract public class POIUtilsFactory
{
    abstract public BasePOIUtils getPOIUtils();
    abstract public BasePOILocation getNewPOILocation();
    abstract public BasePOILocationResult getNewPOILocationResult();
    abstract public BasePOIResult getNewPOIResult();
    abstract public BasePOILocationUpdater getPOILocationUpdater();

    public static POIUtilsFactory getFactory(Context context)
    {
        if (TrapXUtils.IsTrapXSystem(context))
        {
            if (TrapXUtils.newPOI(context))
                return new DlgPOIUtilsFactory(context);
            else
                return new TrapXPOIUtilsFactory(context);
        }
        else
            return new StandardPOIUtilsFactory(context);
    }
}
