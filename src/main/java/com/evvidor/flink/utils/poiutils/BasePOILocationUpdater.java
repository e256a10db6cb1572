/*
 * Rebuilds the stored POI data in three fixed steps. It deletes from the POI, POILocations and
 * POILocationAddInfo tables, lets the subclass fill a fresh list of POIInfo objects, then inserts
 * each one through the factory's BasePOIUtils. Subclasses work on that shared list through
 * getPoiInfos and findPOI, and report problems through getResult.
 */
package com.evvidor.flink.utils.poiutils;

import android.content.Context;

import com.evvidor.flink.FlinkApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePOILocationUpdater
{
    private static final String TAG = "BasePOILocationUpdater";

    private Context _context;
    private List<POIInfo> _poiInfos;
    private BasePOIUtils _poiUtils;
    private POIUtilsResult _result;

    protected BasePOIUtils getPoiUtils()
    {
        return _poiUtils;
    }

    protected POIUtilsResult getResult()
    {
        return _result;
    }

    protected List<POIInfo> getPoiInfos()
    {
        return _poiInfos;
    }

    protected Context getContext()
    {
        return _context;
    }

    public BasePOILocationUpdater(Context context)
    {
        _context = context;
        _poiUtils = POIUtilsFactory.getFactory(context).getPOIUtils();
    }

    public final POIUtilsResult update()
    {
        // A fresh result for each call, so error codes from an earlier update never carry over
        // into this one.
        _result = new POIUtilsResult(POIUtilsErrors.ErrorCode.ok, null);

        if (!deletePOIFromDB()) return _result;

        // Created after the delete and before buildPOIInfo, so each update starts with an empty
        // list.
        _poiInfos = new ArrayList<>();

        if (!buildPOIInfo()) return _result;

        if (!savePOIInfoToDB()) return _result;

        return _result;
    }

    private boolean deletePOIFromDB()
    {
        // Starts as generalError and becomes ok only after all three deletes finish; an exception
        // instead leaves databaseError and the caught exception in the result.
        _result.errorCode = POIUtilsErrors.ErrorCode.generalError;

        try
        {
            FlinkApplication.getDB().delete("POI", "", null);
            FlinkApplication.getDB().delete("POILocations", "", null);
            FlinkApplication.getDB().delete("POILocationAddInfo", "", null);
            _result.errorCode = POIUtilsErrors.ErrorCode.ok;
        }
        catch (Exception e)
        {
            _result.errorCode = POIUtilsErrors.ErrorCode.databaseError;
            _result.exception = e;
        }

        return true;
    }

    private boolean savePOIInfoToDB()
    {
        for (POIInfo poiInfo : _poiInfos)
            _poiUtils.addPOIToDBNoTransaction(poiInfo);
        return true;
    }

    protected POIInfo findPOI(String locationNo)
    {
        for (POIInfo poiInfo : _poiInfos)
        {
            if (poiInfo.getLocationNo().equalsIgnoreCase(locationNo))
                return poiInfo;
        }

        return null;
    }

    abstract protected boolean buildPOIInfo();

    abstract protected BasePOILocation parsePOILocationString(String locationString);

}
