/*
 * Standard POI storage: loads locations as StandardPOILocation objects from POILocations and keeps
 * no additional info per location.
 */
package com.evvidor.flink.utils.poiutils;

import android.content.Context;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.fragment.registrations.poi.BasePOIFragment;

/**
 * Class for using poi functionality.
 */
public class StandardPOIUtils extends BasePOIUtils
{

    private static final String TAG = "StandardPOIUtils";

    public StandardPOIUtils(Context context) {
        super(context);
    }

    @Override
    protected void buildPOILocations(POIInfo poiInfo, BasePOIFragment dialog)
    {
        // A header with id -1 has no stored rows, so the query is skipped and the list stays
        // empty.
        if (poiInfo.getId() == -1) return;

        // Ordering by sequence_no makes list order match sequence numbers, which insertSorted and
        // the renumbering in POIInfo rely on.
        String sql = "SELECT _id, sequence_no, poi_no, name, geocoded, geocode_x, geocode_y "
                + "FROM POILocations "
                + "WHERE poi_row_id = " + poiInfo.getId() + " "
                + "ORDER BY POILocations.sequence_no";

        Cursor cursor = null;

        try
        {
            cursor = FlinkApplication.getDB().rawQuery(sql,null);

            if (cursor == null) return;

            // moveToFirst positions on the first row so the do-while reads it before advancing; an
            // empty result adds nothing.
            if (!cursor.moveToFirst()) return;

            do {
                BasePOILocation currPOILocation = new StandardPOILocation();
                cursorToPOILocation(cursor, currPOILocation);
                poiInfo.add(currPOILocation);
            }
            while(cursor.moveToNext());
        }
        finally
        {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

    }

    @Override
    public boolean savePOIToDBInTransaction(POIInfo poiInfo)
    {
        // A null or unchanged POI returns true without any database work, and a changed one
        // returns false.
        if (poiInfo == null) return true;
        if (!poiInfo.isChanged()) return true;

        return false;

    }

    /**
     * No implementation for basic send/load
     */
    @Override
    protected void addPOILocationAddInfoToDB(POIInfo poiInfo)
    {
    }

    @Override
    protected String getLocationNoFieldName() {
        return null;
    }

}
