/*
 * Builds POIInfo objects from trip stops. buildPOIInfo walks every stop that has a LocationNo
 * add-info value, and for each location number not yet found it calls buildPOI. buildPOI reads
 * that stop's POI add-info lines and parses each one through parsePOILocationString into
 * TrapXPOILocation entries inserted sorted. Parsing relies on the shared fields _pos and
 * _poiLocationString, which nextToken advances through one semicolon-separated line, so only one
 * line can be parsed at a time. Database errors are recorded in the result's error code and
 * exception and then rethrown.
 */
package com.evvidor.flink.utils.poiutils;

import android.content.Context;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.settings.FLinkSettings;

public class TrapXPOILocationUpdater extends BasePOILocationUpdater {

    private static final String TAG = "TrapXPOILocationUpdater";
    private static final char SEPARATOR = ';';

    int _pos;
    private String _poiLocationString;

    public TrapXPOILocationUpdater(Context context) {
        super(context);
    }

    @Override
    protected boolean buildPOIInfo() {
        Cursor cursor = null;
        try {
            // Stops are visited newest trip first; the left joins keep stops without a LocationNo
            // row, giving a null LocationNo that the loop skips.
            String selectQuery = "SELECT " +

                    "Stops._id as StopId, " +
                    "StopAddInfoLocationNo.field_value AS LocationNo " +
                    "FROM Stops " +
                    "LEFT OUTER JOIN StopAddInfo AS StopAddInfoLocationNo ON Stops._id = StopAddInfoLocationNo .Stops_row_id AND StopAddInfoLocationNo .field_name = 'LocationNo' " +
                    "LEFT OUTER JOIN Trips ON Stops.Trips_row_id = Trips._id " +

                    "ORDER BY Trips.trip_lastupdate DESC";
            cursor = FlinkApplication.getDB().rawQuery(selectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long stopId = cursor.getLong(cursor.getColumnIndex("StopId"));
                    String locationNo = cursor.getString(cursor.getColumnIndex("LocationNo"));

                    if (locationNo != null && !locationNo.equalsIgnoreCase("")) {
                        // Parse only POIs that are not in the database yet.
                        if (findPOI(locationNo) == null) {
                            POIInfo poi = buildPOI(locationNo, stopId);
                            getPoiInfos().add(poi);
                        }
                    }

                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            getResult().errorCode = POIUtilsErrors.ErrorCode.databaseError;
            getResult().exception = ex;

            // The error is stored in the result before rethrowing, so the caller can read it after
            // catching the exception.
            throw (ex);

        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return true;
    }

    private POIInfo buildPOI(String locationNo, long stopId) {
        // The id -1 marks a POI not yet stored in the database; TrapXPOIUtils skips loading and
        // deleting for that id.
        POIInfo poiInfo = new POIInfo(-1L, FLinkSettings.getCustomerNo(getContext()), locationNo);

        // Field names are compared as strings, so "POI1" and "POI12" qualify but "POI" itself does
        // not.
        String query = "SELECT StopAddInfo.field_value FROM StopAddInfo " +
                "WHERE StopAddInfo.Stops_row_id = " + Long.toString(stopId) + " " +
                "AND field_name > 'POI' and field_name <'POI99999'";

        Cursor cursor = null;
        try {
            cursor = FlinkApplication.getDB().rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    String poiLocationLine = cursor.getString(cursor.getColumnIndex("field_value"));

                    BasePOILocation poiLocation = parsePOILocationString(poiLocationLine);
                    if (poiLocation != null) {
                        // Empty lines and lines that fail to parse come back as null and are
                        // skipped.
                        poiInfo.insertSorted(poiLocation);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            getResult().errorCode = POIUtilsErrors.ErrorCode.databaseError;
            getResult().exception = ex;

            throw (ex);

        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return poiInfo;
    }

    @Override
    protected BasePOILocation parsePOILocationString(String poiLocationString) {
        // Expected layout: sequence;geocoded;x;y;type;amount;planningArea;name;poiNo. Example:
        // "3;1;12.5;55.7;Silo;200;North;Farm;17" gives sequence 3, geocoded 1, coordinates 12.5
        // and 55.7, type "Silo", amount "200", planning area "North", name "Farm" and POI number
        // "17".
        if (poiLocationString.isEmpty()) {
            return null;
        }

        TrapXPOILocation poiLocation = new TrapXPOILocation();

        // Reset before the first nextToken so that its pre-increment starts reading at index 0.
        _pos = -1;
        _poiLocationString = poiLocationString;

        String token = nextToken();

        int intValue;

        // If any of the four numeric fields is not a valid number, the whole line returns null.
        try {
            intValue = Integer.parseInt(token);
        } catch (Exception e) {
            // Error Parsing
            return null;
        }
        poiLocation.setSequenceNo(intValue);

        token = nextToken();
        try {
            intValue = Integer.parseInt(token);
        } catch (Exception e) {
            // Error Parsing
            return null;
        }
        poiLocation.setGeocoded(intValue);

        token = nextToken();
        double doubleValue;
        try {
            doubleValue = Double.parseDouble(token);
        } catch (Exception e) {
            // Error Parsing
            return null;
        }
        poiLocation.setGeocodeX(doubleValue);

        token = nextToken();
        try {
            doubleValue = Double.parseDouble(token);
        } catch (Exception e) {
            // Error Parsing
            return null;
        }
        poiLocation.setGeocodeY(doubleValue);

        String stringValue;

        // Text fields are not validated: missing trailing fields and empty fields between two
        // separators become "".
        stringValue = nextToken();
        poiLocation.setType(stringValue);

        stringValue = nextToken();
        poiLocation.setAmount(stringValue);

        stringValue = nextToken();
        poiLocation.setPlanningArea(stringValue);

        stringValue = nextToken();
        poiLocation.setName(stringValue);

        stringValue = nextToken();
        poiLocation.setPOINo(stringValue);

        return poiLocation;
    }

    /**
     * Returns the characters after the current position up to the next ';' or the end, leaving
     * _pos on that separator. Trace for "3;1": the first call moves _pos from -1 to 0, reads "3"
     * and stops at 1; the next call starts at 2 and returns "1"; any further call returns "".
     */
    private String nextToken() {
        String token = "";

        // Search the next token
        _pos++;
        while (_pos < _poiLocationString.length()) {
            char ch = _poiLocationString.charAt(_pos);
            if (ch == SEPARATOR) {
                break;
            }

            token += ch;
            _pos++;
        }

        return token;
    }
}
