/*
 * Stores and reads service-center rows in the ServiceCenters table of the database from
 * FlinkApplication.getDB(), mapping each row to and from the nested ServiceCenter holder. Writes
 * go through serviceCenterToContentValues and reads through cursorToServiceCenter, so the two must
 * list the same columns. rowId carries the table's _id: null means not yet stored, and
 * insertOrUpdateServiceCenter fills it on insert. Each read that opens a cursor closes it through
 * DataBaseHelper.closeCursor in a finally block, including when nothing is found.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterDAO {
    private static final String TAG = "ServiceCenterDAO";

    /**
     * Mutable holder for one row; the boolean fields are written as SQLite 1/0 values and read
     * back as nonzero tests, and rowId stays null until the row has been inserted.
     */
    public static final class ServiceCenter {
        public Long rowId;
        public int id;
        public String addressLine1;
        public String addressLine2;
        public String city;
        public String country;
        public String countryCode;
        public String postalCode;
        public String mainPhone;
        public String altPhone;
        public String mobilePhone;
        public String faxPhone;
        public String emailAddress;
        public String openHours;
        public boolean dkv;
        public String representativeCity;
        public double latitude;
        public double longitude;
        public boolean directDrive;
        public boolean truck;
        public boolean trailer;
        public boolean multitemp;
        public String contactName;
        public boolean twentyFourHour;
        public boolean freeNumber;
        public boolean exactGeoloc;
        public boolean mobileCenter;
        public int sphereOfOperation;
        public String assistancePhone;
        public String status;

        /**
         * Not stored in the table; stays 0 until setDistanceFromCurrentLocation is called, so
         * anything sorting by it must call that first.
         */
        public float distanceFromCurrentLocation;

        /**
         * Location.distanceBetween writes the distance in meters to result[0] and, given a
         * three-element array, the initial and final bearings to [1] and [2]; only the distance is
         * kept. currentLocation must be non-null.
         */
        public void setDistanceFromCurrentLocation(Location currentLocation) {
            float[] distance = new float[3];
            Location.distanceBetween(currentLocation.getLatitude(),
                    currentLocation.getLongitude(), latitude, longitude, distance);
            distanceFromCurrentLocation = distance[0];
        }
    }

    /**
     * With a rowId the row whose _id matches is updated, and the same rowId is returned even if no
     * row matched. Without one a new row is inserted, insertOrThrow raises SQLException on
     * failure, and the new _id is written back into serviceCenter.rowId so a second call updates
     * instead of inserting again.
     */
    public static long insertOrUpdateServiceCenter(ServiceCenter serviceCenter) {
        ContentValues values = serviceCenterToContentValues(serviceCenter);
        if (serviceCenter.rowId != null) {
            FlinkApplication.getDB().update("ServiceCenters", values, "_id = ?",
                    new String[]{String.valueOf(serviceCenter.rowId)});
        } else {
            serviceCenter.rowId = FlinkApplication.getDB().insertOrThrow("ServiceCenters", null, values);
        }

        return serviceCenter.rowId;
    }

    /**
     * Looks up by the ID column, not _id, and returns the first matching row or null.
     */
    public static ServiceCenter getServiceCenterByServiceCenterId(int serviceCenterId) {
        Cursor cursor = null;
        try {
            // CAST gives the left side integer affinity, so the argument bound as text, e.g. "42",
            // is compared as the number 42.
            cursor = DatabaseUtils.query("ServiceCenters", null,
                    "CAST(ID AS INTEGER)= ?", new String[]{String.valueOf(serviceCenterId)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                return cursorToServiceCenter(cursor);
            } else {
                return null;
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
    }

    /**
     * Same lookup on the _id row id, with the same null result when nothing matches.
     */
    public static ServiceCenter getServiceCenterByRowId(long rowId) {
        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query("ServiceCenters", null,
                    "CAST(_id AS INTEGER)= ?", new String[]{String.valueOf(rowId)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                return cursorToServiceCenter(cursor);
            } else {
                return null;
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
    }

    /**
     * Deletes every row whose _id is not in the list and returns how many were removed. Entries
     * are joined into the SQL unquoted, e.g. ["3","7"] builds "_id NOT IN (3,7)", so each must be
     * a numeric row id for the clause to parse. An empty list builds "_id NOT IN ()", which SQLite
     * treats as true for every row, clearing the table.
     */
    public static int deleteNotIn(List<String> serviceCenters) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("_id")
                .append(" NOT IN (");
        for (int i = 0; i < serviceCenters.size(); i++) {
            if (i > 0) {
                whereClause.append(",");
            }
            whereClause.append(serviceCenters.get(i));
        }
        whereClause.append(")");
        SQLiteDatabase db = FlinkApplication.getDB();
        return db.delete("ServiceCenters", whereClause.toString(), null);
    }

    /**
     * Collects one country name per cursor row; with no rows the array is empty.
     */
    public static String[] getCountriesList() {
        List<String> countries = new ArrayList<>();
        Cursor cursor = null;
        try {
            // COUNTRY fills both the grouping and the ordering slots, so duplicate countries
            // collapse into one row and come back sorted.
            cursor = DatabaseUtils.query("ServiceCenters",
                    new String[]{"COUNTRY"}, null,
                    null, "COUNTRY", null, "COUNTRY");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    countries.add(cursor.getString(cursor.getColumnIndex("COUNTRY")));
                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return countries.toArray(new String[countries.size()]);
    }

    /**
     * Returns every center whose latitude and longitude are both nonzero, ordered by CITY, with no
     * limit and no distance computed; distanceFromCurrentLocation is 0 on each item until the
     * caller sets it. A center lying exactly on the equator or the prime meridian is also left out
     * by this filter.
     */
    public static List<ServiceCenter> getNearestServiceCenters() {
        List<ServiceCenter> serviceCenterList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query("ServiceCenters", null,
                    "LATITUDE<>0 AND "
                    + "LONGITUDE<>0", null, "CITY");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    serviceCenterList.add(cursorToServiceCenter(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return serviceCenterList;
    }

    /**
     * Exact match on COUNTRY, ordered by CITY; a country with no rows gives an empty list.
     */
    public static List<ServiceCenter> getServiceCentersByCountry(String country) {
        List<ServiceCenter> serviceCenterList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query("ServiceCenters", null,
                    "COUNTRY=?",
                    new String[]{country}, "CITY");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    serviceCenterList.add(cursorToServiceCenter(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return serviceCenterList;
    }

    public static long getCount() {
        return DatabaseUtils.queryCount("ServiceCenters");
    }

    /**
     * _id is only added when rowId is known, so an insert lets SQLite assign it. Boolean values
     * are stored by SQLite as 1 or 0, and null strings as NULL.
     */
    private static ContentValues serviceCenterToContentValues(ServiceCenter serviceCenter) {
        ContentValues values = new ContentValues();
        if (serviceCenter.rowId != null) {
            values.put("_id", serviceCenter.rowId);
        }
        values.put("ID", serviceCenter.id);
        values.put("ADDRESS_LINE_1", serviceCenter.addressLine1);
        values.put("ADDRESS_LINE_2", serviceCenter.addressLine2);
        values.put("CITY", serviceCenter.city);
        values.put("COUNTRY", serviceCenter.country);
        values.put("COUNTRY_CODE", serviceCenter.countryCode);
        values.put("POSTAL_CODE", serviceCenter.postalCode);
        values.put("MAIN_PHONE", serviceCenter.mainPhone);
        values.put("ALT_PHONE", serviceCenter.altPhone);
        values.put("MOBILE_PHONE", serviceCenter.mobilePhone);
        values.put("FAX_PHONE", serviceCenter.faxPhone);
        values.put("EMAIL_ADDRESS", serviceCenter.emailAddress);
        values.put("HOURS", serviceCenter.openHours);
        values.put("DKV", serviceCenter.dkv);
        values.put("REPRESENTATIVE_CITY", serviceCenter.representativeCity);
        values.put("LATITUDE", serviceCenter.latitude);
        values.put("LONGITUDE", serviceCenter.longitude);
        values.put("DD", serviceCenter.directDrive);
        values.put("TRUCK", serviceCenter.truck);
        values.put("TRAILER", serviceCenter.trailer);
        values.put("MT", serviceCenter.multitemp);
        values.put("CONTACT", serviceCenter.contactName);
        values.put("H24", serviceCenter.twentyFourHour);
        values.put("FREE_NUMBER", serviceCenter.freeNumber);
        values.put("EXACT_GEOLOC", serviceCenter.exactGeoloc);
        values.put("MOBILE_CENTER", serviceCenter.mobileCenter);
        values.put("SPHERE_OF_OPERATION", serviceCenter.sphereOfOperation);
        values.put("ASSISTANCE_PHONE", serviceCenter.assistancePhone);
        values.put("STATUS", serviceCenter.status);

        return values;
    }

    /**
     * Expects the cursor on a row holding every column read here; the callers pass a null column
     * list, which selects all columns. getColumnIndex gives -1 for a missing column and the getter
     * then fails. Flags become true for any nonzero value, e.g. DKV 1 gives true and 0 gives
     * false.
     */
    private static ServiceCenter cursorToServiceCenter(Cursor cursor) {
        ServiceCenter serviceCenter = new ServiceCenter();

        serviceCenter.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        serviceCenter.id = cursor.getInt(cursor.getColumnIndex("ID"));
        serviceCenter.addressLine1 = cursor.getString(cursor.getColumnIndex("ADDRESS_LINE_1"));
        serviceCenter.addressLine2 = cursor.getString(cursor.getColumnIndex("ADDRESS_LINE_2"));
        serviceCenter.city = cursor.getString(cursor.getColumnIndex("CITY"));
        serviceCenter.country = cursor.getString(cursor.getColumnIndex("COUNTRY"));
        serviceCenter.countryCode = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
        serviceCenter.postalCode = cursor.getString(cursor.getColumnIndex("POSTAL_CODE"));
        serviceCenter.mainPhone = cursor.getString(cursor.getColumnIndex("MAIN_PHONE"));
        serviceCenter.altPhone = cursor.getString(cursor.getColumnIndex("ALT_PHONE"));
        serviceCenter.mobilePhone = cursor.getString(cursor.getColumnIndex("MOBILE_PHONE"));
        serviceCenter.faxPhone = cursor.getString(cursor.getColumnIndex("FAX_PHONE"));
        serviceCenter.emailAddress = cursor.getString(cursor.getColumnIndex("EMAIL_ADDRESS"));
        serviceCenter.openHours = cursor.getString(cursor.getColumnIndex("HOURS"));
        serviceCenter.dkv = cursor.getInt(cursor.getColumnIndex("DKV")) != 0;
        serviceCenter.representativeCity = cursor.getString(cursor.getColumnIndex("REPRESENTATIVE_CITY"));
        serviceCenter.latitude = cursor.getDouble(cursor.getColumnIndex("LATITUDE"));
        serviceCenter.longitude = cursor.getDouble(cursor.getColumnIndex("LONGITUDE"));
        serviceCenter.directDrive = cursor.getInt(cursor.getColumnIndex("DD")) != 0;
        serviceCenter.truck = cursor.getInt(cursor.getColumnIndex("TRUCK")) != 0;
        serviceCenter.trailer = cursor.getInt(cursor.getColumnIndex("TRAILER")) != 0;
        serviceCenter.multitemp = cursor.getInt(cursor.getColumnIndex("MT")) != 0;
        serviceCenter.contactName = cursor.getString(cursor.getColumnIndex("CONTACT"));
        serviceCenter.twentyFourHour = cursor.getInt(cursor.getColumnIndex("H24")) != 0;
        serviceCenter.freeNumber = cursor.getInt(cursor.getColumnIndex("FREE_NUMBER")) != 0;
        serviceCenter.exactGeoloc = cursor.getInt(cursor.getColumnIndex("EXACT_GEOLOC")) != 0;
        serviceCenter.mobileCenter = cursor.getInt(cursor.getColumnIndex("MOBILE_CENTER")) != 0;
        serviceCenter.sphereOfOperation = cursor.getInt(cursor.getColumnIndex("SPHERE_OF_OPERATION"));
        serviceCenter.assistancePhone = cursor.getString(cursor.getColumnIndex("ASSISTANCE_PHONE"));
        serviceCenter.status = cursor.getString(cursor.getColumnIndex("STATUS"));

        return serviceCenter;
    }
}
