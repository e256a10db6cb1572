/*
 * Stores and loads TrapX POIs. buildPOILocations reads each stored location together with its
 * Type, Amount and PlanningArea add-info rows. savePOIToDBInTransaction rewrites a changed POI
 * inside one transaction, deleting its old rows and inserting the header, locations and add-info
 * anew. The add-info rows live in POILocationAddInfo as one name/value row per field, keyed by the
 * location row id. The type constants here also drive labels and colours in the location classes.
 */
package com.evvidor.flink.utils.poiutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.fragment.registrations.poi.BasePOIFragment;
import com.evvidor.flink.utils.Utils;

import java.util.Iterator;

public class TrapXPOIUtils extends BasePOIUtils {
    private static final String TAG = "TrapXPOIUtils";

    public static final String SILO = "Silo";
    public static final String PORT = "Port";
    /**
     * Matched case-insensitively by the location classes; TYPES lists all four in this order.
     */
    public static final String DRIVEWAY = "Indkørsel";
    public static final String BATTERI = "Silobatteri";

    public static final String[] TYPES = {SILO, PORT, DRIVEWAY, BATTERI};

    public TrapXPOIUtils(Context context) {
        super(context);
    }

    @Override
    protected void buildPOILocations(POIInfo poi, BasePOIFragment fragment) {
        // An id of -1 marks a POI built from stop data and not yet stored, so there is nothing to
        // load.
        if ( poi.getId() == -1) {
            return;
        }

        // IFNULL turns a missing add-info row into "", so loaded locations have a non-null type,
        // amount and planning area; rows come in sequence_no order.
        String selectQuery = "SELECT POILocations._id, sequence_no, poi_no, name, geocoded, geocode_x, geocode_y, " +
                "IFNULL(TypeAddInfo.field_value, '') AS Type, " +
                "IFNULL(AmountAddInfo.field_value, '') AS Amount, " +
                "IFNULL(PlanAddInfo.field_value, '') AS PlanningArea " +
                "FROM POILocations " +
                "LEFT OUTER JOIN POILocationAddInfo AS TypeAddInfo ON TypeAddInfo.poi_locations_row_id = POILocations._id AND TypeAddInfo.field_name = 'Type' " +
                "LEFT OUTER JOIN POILocationAddInfo AS AmountAddInfo ON AmountAddInfo.poi_locations_row_id = POILocations._id AND AmountAddInfo.field_name = 'Amount' " +
                "LEFT OUTER JOIN POILocationAddInfo AS PlanAddInfo ON PlanAddInfo.poi_locations_row_id = POILocations._id AND PlanAddInfo.field_name = 'PlanningArea' " +
                "WHERE poi_row_id = " + poi.getId() + " ORDER BY POILocations.sequence_no";

        Cursor cursor = null;
        try {
            cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TrapXPOILocation poiLocation = new TrapXPOILocation();

                    cursorToTrapXPOILocation(cursor, poiLocation);
                    poi.add(poiLocation);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            // A failure stops the loop; locations already added to poi stay there, and the cursor
            // is still closed in finally.
            String error = "Error buildPOILocations (locationNo=" + poi.getLocationNo() + ", customer no.=" + poi.getCostumerNo() + "). ";
            error += "Details: " + e.getMessage();

            error += "\n\n";

        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
    }

    protected void cursorToTrapXPOILocation(Cursor cursor, TrapXPOILocation item) {
        // Base columns are filled first, then the three TrapX columns produced by the query's
        // aliases.
        super.cursorToPOILocation(cursor, item);

        item.setType(cursor.getString(cursor.getColumnIndex("Type")));
        item.setAmount(cursor.getString(cursor.getColumnIndex("Amount")));
        item.setPlanningArea(cursor.getString(cursor.getColumnIndex("PlanningArea")));
    }

    @Override
    protected void addPOILocationAddInfoToDB(POIInfo poi) {
        // Runs after addPOILocationsToDB in the save and uses the ids the locations hold at that
        // point; every location must be a TrapXPOILocation or the cast throws.
        Iterator<BasePOILocation> item = poi.createIterator();
        BasePOILocation poiLocation;

        while (item.hasNext()) {
            poiLocation = item.next();

            TrapXPOILocation trapXPOILocation = (TrapXPOILocation)poiLocation;

            // Three rows are written per location, so two locations give six rows.
            addPOILocationAddInfo(poiLocation.getId(), "Type", trapXPOILocation.getType());
            addPOILocationAddInfo(poiLocation.getId(), "Amount", trapXPOILocation.getAmount());
            addPOILocationAddInfo(poiLocation.getId(), "PlanningArea", trapXPOILocation.getPlanningArea());
         }
    }

    private void addPOILocationAddInfo(long poiLocationId, String fieldName, String fieldValue) {
        ContentValues values = new ContentValues();
        values.put("poi_locations_row_id", poiLocationId);
        values.put("field_name", fieldName);
        values.put("field_value", fieldValue);
        // insertOrThrow throws SQLException on failure, which aborts the surrounding save.
        FlinkApplication.getDB().insertOrThrow("POILocationAddInfo", null, values);
    }

    @Override
    public boolean savePOIToDBInTransaction(POIInfo poi) {
        boolean success = true;

        // A null or unchanged POI needs no write and counts as success.
        if (poi == null || !poi.isChanged()) {
            return true;
        }

        Utils.FLinkBeginTransaction();
        try {
            // Deletes run only for a POI already stored, i.e. one whose id is not -1.
            if (poi.getId() != -1) {
                deleteExistingPOIHeaderInfoInDB(poi);
                deleteExistingPOILocationsInDB(poi);
                deleteExistingPOILocationAddInfoInDB(poi);
            }
            addPOIHeaderInfoToDB(poi);
            addPOILocationsToDB(poi);
            addPOILocationAddInfoToDB(poi);    // TrapX

            // Only reached when every step succeeded; if any step throws, endTransaction in
            // finally runs without this mark and the changes are rolled back.
            FlinkApplication.getDB().setTransactionSuccessful();

        } catch (Exception e) {
            // Exceptions are not rethrown; the caller learns of a failure only through the false
            // return value.
            success = false;

            String error = "Error adding POI (locationNo=" + poi.getLocationNo() + ", customer no.=" + poi.getCostumerNo() + "). ";
            error += "Details: " + e.getMessage();

            error += "\n\n";

        } finally {
            FlinkApplication.getDB().endTransaction();
        }

        return success;
    }

    @Override
    protected String getLocationNoFieldName() {
        // Must match the field_name that TrapXPOILocationUpdater joins on for the stop's location
        // number.
        return "LocationNo";
    }
}
