/*
 * Reads and writes POI data in the application database: a POI header row keyed by customer and
 * location number, its ordered POILocations rows, and extra rows for each location. buildPOIInfo
 * loads a header, or creates an unsaved one with id -1, and hands the locations over to the
 * subclass. addPOIToDBNoTransaction writes the header, then the locations, then the extra info,
 * because each insert supplies the row ids the next step needs. Subclasses choose the location
 * type, how extra info is stored, and the add-info field name that getStopDTO joins on. Static
 * fields hold the currently selected POI and location, shared by every instance.
 */
package com.evvidor.flink.utils.poiutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.fragment.registrations.poi.BasePOIFragment;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.Iterator;

/**
 * Communicates with the local database to retrieve and store POI information
 */
public abstract class BasePOIUtils
{
    private static final String TAG = "POIUtilsBase";

    public static final int MAX_NR_POI_LOCATIONS = 15;

    private Context _context;

    /**
     * Static, so the current POI and location are the same for every instance and stay set until
     * replaced through the setters.
     */
    private static POIInfo _currPOIInfo;
    private static BasePOILocation _currLocation;

    public static POIInfo getCurrPOIInfo()
    {
        return _currPOIInfo;
    }

    public static BasePOILocation getCurrLocation()
    {
        return _currLocation;
    }

    public static void setCurrLocation(BasePOILocation _currLocation)
    {
        BasePOIUtils._currLocation = _currLocation;
    }

    public static void setCurrPOIInfo(POIInfo _currPOIInfo)
    {
        BasePOIUtils._currPOIInfo = _currPOIInfo;
    }

    public BasePOIUtils(Context context)
    {
        _context = context;
    }

    public POIStopDTO getStopDTO(long id)
    {
        // The left outer join keeps a stop that has no matching add-info row, and IFNULL
        // substitutes the literal '' for a null LocationNo. A matching add-info row must carry the
        // field name returned by getLocationNoFieldName.
        String sql = "SELECT Stops._id, Stops.stop_name, Stops.stop_street_name, Stops.stop_house_no, Stops.Stop_zip_code, Stops.stop_city, " +
                "IFNULL(StopAddInfo.field_value, '') AS LocationNo " +
                "FROM Stops " +
                "LEFT OUTER JOIN StopAddinfo ON Stops._id = StopAddInfo.Stops_row_id AND StopAddInfo.field_name = '" +
                getLocationNoFieldName() + "' " +
                "WHERE Stops._id = " + Long.toString(id);

        Cursor cursor = null;
        POIStopDTO stopDTO = null;

        try
        {
            cursor = FlinkApplication.getDB().rawQuery(sql, null);

            // Returns null when the query gives no cursor or no row for the id; the finally block
            // still closes the cursor.
            if (cursor == null) return stopDTO;

            if (!cursor.moveToFirst()) return stopDTO;

            stopDTO = cursorToPOIStopDTO(cursor);
        }
        finally
        {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return stopDTO;
    }

    private POIStopDTO cursorToPOIStopDTO(Cursor cursor)
    {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String stopName = cursor.getString(cursor.getColumnIndex("stop_name"));
        String streetName = cursor.getString(cursor.getColumnIndex("stop_street_name"));
        String houseNo = cursor.getString(cursor.getColumnIndex("stop_house_no"));
        String zipCode = cursor.getString(cursor.getColumnIndex("stop_zip_code"));
        String city = cursor.getString(cursor.getColumnIndex("stop_city"));
        String locationNo = cursor.getString(cursor.getColumnIndex("LocationNo"));

        return new POIStopDTO(id, stopName, streetName, houseNo, zipCode, city, locationNo);

    }

    public POIInfo buildPOIInfo(String locationNo, BasePOIFragment dialog)
    {
        POIInfo result = buildPOIInfoHeader(locationNo);

        //Build POI locations
        buildPOILocations(result, dialog);

        return result;

    }

    protected POIInfo buildPOIInfoHeader(String locationNo)
    {
        // The location number is passed as a bound parameter, while the customer number from the
        // settings is concatenated into the SQL; only the first matching row is read.
        String sql = "SELECT _id, customer_no, location_no " +
                "FROM POI " +
                "WHERE location_no = ? " +
                "AND customer_no = " + FLinkSettings.getCustomerNo(_context);

        Cursor cursor = null;

        POIInfo result;
        try
        {
            cursor = FlinkApplication.getDB().rawQuery(sql, new String[]{String.valueOf(locationNo)});

            // With no stored header, a new POIInfo with id -1 is returned for the current customer
            // and marked changed. Id -1 is the marker that StandardPOIUtils.buildPOILocations and
            // deleteExistingPOILocationAddInfoInDB check to skip rows that don't exist yet.
            if (cursor == null || !cursor.moveToFirst())
            {
                result = new POIInfo(-1, FLinkSettings.getCustomerNo(_context), locationNo);
                result.setChanged(true);
            }
            else
            {
                result = cursorToPOIInfo(cursor);
            }

        }
        finally
        {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return result;

    }

    private POIInfo cursorToPOIInfo(Cursor cursor)
    {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        long customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
        String locationNo = cursor.getString(cursor.getColumnIndex("location_no"));

        return new POIInfo(id, customerNo, locationNo);

    }

    abstract protected void buildPOILocations(POIInfo poiInfo, BasePOIFragment dialog);

    /**
     * Fills only the columns shared by every location type. The cursor must contain _id,
     * sequence_no, poi_no, name, geocoded, geocode_x and geocode_y; the color is not read.
     */
    protected void cursorToPOILocation(Cursor cursor, BasePOILocation poiLocation)
    {
        poiLocation.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        poiLocation.setSequenceNo(cursor.getInt(cursor.getColumnIndex("sequence_no")));
        poiLocation.setPOINo(cursor.getString(cursor.getColumnIndex("poi_no")));
        poiLocation.setName(cursor.getString(cursor.getColumnIndex("name")));
        poiLocation.setGeocoded(cursor.getInt(cursor.getColumnIndex("geocoded")));
        poiLocation.setGeocodeX(cursor.getDouble(cursor.getColumnIndex("geocode_x")));
        poiLocation.setGeocodeY(cursor.getDouble(cursor.getColumnIndex("geocode_y")));
    }

    /**
     * The order matters. The header insert sets the POIInfo id that the location inserts use as
     * poi_row_id, and those inserts set each location id before the add-info step runs. No
     * transaction is opened here.
     */
    public void addPOIToDBNoTransaction(POIInfo poiInfo)
    {
        //Add POI header
        addPOIHeaderInfoToDB(poiInfo);
        //Add POI locations
        addPOILocationsToDB(poiInfo);
        //Add POI location additional info
        addPOILocationAddInfoToDB(poiInfo);

    }

    abstract public boolean savePOIToDBInTransaction(POIInfo info);

    protected void deleteExistingPOIHeaderInfoInDB(POIInfo info)
    {
        String whereClause = "_id = " + info.getId();
        FlinkApplication.getDB().delete("POI", whereClause, null);

    }

    protected void deleteExistingPOILocationsInDB(POIInfo info)
    {
        String whereClause = "poi_row_id = " + info.getId();
        FlinkApplication.getDB().delete("POILocations", whereClause, null);
    }

    protected void deleteExistingPOILocationAddInfoInDB(POIInfo info)
    {
        // Locations with id -1 were never inserted, so they have no add-info rows and are skipped.
        for (Iterator<BasePOILocation> itr = info.createIterator(); itr.hasNext(); )
        {
            BasePOILocation poiLocation = itr.next();
            if (poiLocation.getId() == -1) continue;

            String whereClause = "poi_locations_row_id = " + Long.toString(poiLocation.getId());
            FlinkApplication.getDB().delete("POILocationAddInfo", whereClause, null);
        }
    }

    /**
     * Add the header info in the databasetable
     */
    protected void addPOIHeaderInfoToDB(POIInfo poiInfo)
    {
        // Always inserts a new header row, never updates one, and stores the new row id on poiInfo
        // so the location rows can point to it.
        ContentValues contentValues = new ContentValues();

        contentValues.put("customer_no", poiInfo.getCostumerNo());
        contentValues.put("location_no", poiInfo.getLocationNo());

        //Insert the data in the table
        poiInfo.setId(FlinkApplication.getDB().insertOrThrow("POI", null, contentValues));

    }

    /**
     * Add the locations to the table
     */
    protected void addPOILocationsToDB(POIInfo poiInfo)
    {
        for (Iterator<BasePOILocation> itr = poiInfo.createIterator(); itr.hasNext(); )
        {
            BasePOILocation poiLocation = itr.next();
            ContentValues contentValues = new ContentValues();
            // Every location row points to its header through poi_row_id, so the header must be
            // inserted first.
            contentValues.put("poi_row_id", poiInfo.getId());
            contentValues.put("sequence_no", poiLocation.getSequenceNo());
            contentValues.put("poi_no", poiLocation.getPOINo());
            contentValues.put("name", poiLocation.getName());
            contentValues.put("geocoded", poiLocation.getGeocoded());
            contentValues.put("geocode_x", poiLocation.getGeocodeX());
            contentValues.put("geocode_y", poiLocation.getGeocodeY());

            // Each location takes the id of its newly inserted row, replacing any earlier id or
            // -1; the color is not written.
            poiLocation.setId(FlinkApplication.getDB().insertOrThrow("POILocations", null, contentValues));
        }
    }



    /**
     * Rebuilds the stored POI locations with the updater of the current factory
     *
     * @return the result of the update
     */
    public POIUtilsResult updatePOILocations(Context context)
    {
        // The updater comes from the factory for the given context, not from this instance, and
        // builds its own BasePOIUtils.
        BasePOILocationUpdater poiLocationUpdater = POIUtilsFactory.getFactory(context).getPOILocationUpdater();

        return poiLocationUpdater.update();

    }

    abstract protected void addPOILocationAddInfoToDB(POIInfo poiInfo);
    
    abstract protected String getLocationNoFieldName();

}
