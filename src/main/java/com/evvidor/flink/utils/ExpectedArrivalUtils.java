/*
 * Reads and updates expected-arrival data that is stored as name/value rows in OrderAddInfo, one
 * row per order and field. getExpectedArrivalRecs pivots the named rows of a trip's type-2 orders
 * into one record per order. Update_expected_arrival finds orders by delivery number and rewrites
 * their ETA and ETARegistered rows. The ADD_TEST_DATA methods insert such rows for every order of
 * a trip. Queries go through DatabaseUtils.query, writes through FlinkApplication.getDB, and each
 * cursor is closed in a finally block.
 */
package com.evvidor.flink.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.store.ExpectedArrivalRegDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpectedArrivalUtils {

    private static final String TAG = "ExpectedArrivalUtils";


    /**
     * The base OrderAddInfo alias is used to filter orders by type, and each aliased self-join
     * picks one named field of the same order. The four ? placeholders bind the field names in
     * join order, so selectionArgs must list LeveringNo, ToLocationName, ETA and ETARegistered in
     * exactly this order. Because the joins are LEFT, an order without some field still appears,
     * with that column NULL.
     */
    static String tablesQuery = "OrderAddInfo " +
            "LEFT OUTER JOIN OrderList ON " +
            "  OrderAddInfo.Orders_row_id = OrderList.Orders_row_id " +
            "LEFT OUTER JOIN Stops ON " +
            "  OrderList.Stops_row_id = Stops._id " +
            "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfo_LeveringNo ON " +
            "  OrderAddInfo_LeveringNo.Orders_row_id = OrderList.Orders_row_id AND " +
            "  OrderAddInfo_LeveringNo.field_name = ? " +
            "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfo_ToLocationName ON " +
            "  OrderAddInfo_ToLocationName.Orders_row_id = OrderList.Orders_row_id AND " +
            "  OrderAddInfo_ToLocationName.field_name = ? " +
            "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfo_ETA ON " +
            "  OrderAddInfo_ETA.Orders_row_id = OrderList.Orders_row_id AND " +
            "  OrderAddInfo_ETA.field_name = ? " +
            "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfo_ETARegistered ON " +
            "  OrderAddInfo_ETARegistered.Orders_row_id = OrderList.Orders_row_id AND " +
            "  OrderAddInfo_ETARegistered.field_name = ? ";

    /**
     * IFNULL turns missing fields into '' or 0, so the cursor never holds NULL. The column order
     * here fixes the indexes 0 to 3 read by cursorToExpectedArrivalitem.
     */
    static String[] columnsListObj = new String[]{
            "IFNULL (OrderAddInfo_LeveringNo.field_value,'') AS LeveringNo",
            "IFNULL (OrderAddInfo_ToLocationName.field_value, '') AS ToLocationName",
            "IFNULL (OrderAddInfo_ETA.field_value, '') AS ETA",
            "IFNULL (OrderAddInfo_ETARegistered.field_value, 0) AS ETARegistered"
    };

    public static List<ExpectedArrivalRegDTO> getExpectedArrivalRecs(long trip_row_id,long queryTestSetting,long test) {

        List<ExpectedArrivalRegDTO> expectedArrivalRecs = new ArrayList<ExpectedArrivalRegDTO>();
        String[] columnsList = columnsListObj;

        // Only orders on stops of this trip whose TXOrderType row has the value '2' are returned.
        String selectQuery  = " Stops.Trips_row_id = " + String.valueOf(trip_row_id) + " ";
        selectQuery += " AND OrderAddInfo.field_name = 'TXOrderType' ";
        selectQuery += " AND OrderAddInfo.field_value = '2' ";

        List<String> parameters = new ArrayList<String>();
        parameters.add("LeveringNo");
        parameters.add("ToLocationName");
        parameters.add("ETA");
        parameters.add("ETARegistered");
        // Copies the field names into the array that binds the join placeholders.
        String[] selectionArgs = new String[parameters.size()];
        parameters.toArray(selectionArgs);

        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query(tablesQuery, columnsList, selectQuery, selectionArgs, null);

            // An empty or null cursor leaves the list empty rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ExpectedArrivalRegDTO expectedArrivalItem = cursorToExpectedArrivalitem(cursor);
                    expectedArrivalRecs.add(expectedArrivalItem);
                }
                while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return expectedArrivalRecs;
    }

    /**
     * Indexes follow columnsListObj; for example, an order with no ETA row yields ETA "". ETAMeldt
     * always starts false here.
     */
    private static ExpectedArrivalRegDTO cursorToExpectedArrivalitem(Cursor cursor) {

        ExpectedArrivalRegDTO item = new ExpectedArrivalRegDTO();

        item.LeveringNo = cursor.getString(0);
        item.ToLocationName = cursor.getString(1);
        item.ETA = cursor.getString(2);
        // ETARegistered arrives as the stored field value, or as the 0 substituted by IFNULL when
        // the row is missing, and MapUtil converts it to a boolean.
        item.ETARegistered = MapUtil.StringToboolean(cursor.getString(3));
        item.ETAMeldt = false;
        return item;
    }

    public static void Update_expected_arrival(String leveringNo, String newETA) {

        // The WHERE clause is embedded in the table argument and the selection is passed as null.
        // The subquery finds the stops holding a type-2 order with this LeveringNo, and the outer
        // query returns every order on those stops, so orders sharing such a stop are updated too.
        String selectQuery = " OrderList WHERE OrderList.Stops_row_id in ( SELECT OrderList.Stops_row_id FROM Orderlist ";

        selectQuery += " LEFT OUTER JOIN OrderAddInfo ON OrderList.Orders_row_id = OrderAddInfo.Orders_row_id ";
        selectQuery += " LEFT OUTER JOIN OrderAddInfo AS OrderAddInfo_LeveringNo ON OrderAddInfo_LeveringNo.Orders_row_id = OrderList.Orders_row_id AND  OrderAddInfo_LeveringNo.field_name = 'LeveringNo' ";

        selectQuery += " WHERE OrderAddInfo.field_name = 'TXOrderType' ";
        selectQuery += " AND OrderAddInfo_LeveringNo.field_value=?";
        selectQuery += " AND OrderAddInfo.field_value='2'";
        selectQuery += ")";

        String[] columnsList = new String[]{"OrderList.Orders_row_id"};

        // the delivery number is bound as a parameter of the table query
        String[] selectionArgs = new String[]{String.valueOf(leveringNo)};

        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query(selectQuery, columnsList, null, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    long order_Id = cursor.getLong(0);

                    ContentValues cvValues = new ContentValues();

                    cvValues.put("field_value", newETA);

                    String strFilter = "Orders_row_id=" + String.valueOf(order_Id) + " AND field_name='ETA'";

                    // update only changes existing rows, so an order without an ETA row gains
                    // none, and the affected-row count is ignored.
                    FlinkApplication.getDB().update("OrderAddInfo", cvValues, strFilter, null);

                    // Cleared so the second update writes only field_value and does not carry over
                    // the ETA value.
                    cvValues.clear();

                    // Marks the new ETA as registered for the same order.
                    cvValues.put("field_value", MapUtil.booleanToString(true));

                    strFilter = "Orders_row_id=" + String.valueOf(order_Id) + " AND field_name='ETARegistered'";

                    FlinkApplication.getDB().update("OrderAddInfo", cvValues, strFilter, null);


                }
                while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
    }

    /**
     * Delegates to ADD_TEST_DATA_trip_to_orderaddinfo for the given trip.
     */
    public static void ADD_TEST_DATA(long trip_id) {
        ADD_TEST_DATA_trip_to_orderaddinfo(trip_id);
    }

    /**
     * insertOrThrow raises on a failed insert, but the catch drops the exception, so a failure
     * leaves no row and no log entry; on success the new row id is logged.
     */
    public static void ADD_TEST_DATA_orderaddinfo(long orders_id, String name, String value) {

        try {
            ContentValues cvValues = new ContentValues();

            cvValues.put("Orders_row_id", orders_id);
            cvValues.put("field_name", name);
            cvValues.put("field_value", value);

            long rowId = FlinkApplication.getDB().insertOrThrow("OrderAddInfo", null, cvValues);

            Log.d(TAG,"OrderAddInfo: " + Long.toString(rowId));

        }
        catch (Exception e) {
        }
    }

    /**
     * For each order of the trip, inserts the name/value rows that the expected-arrival code
     * reads. Delivery numbers start at 50 and rise by one per order, and the toggle alternates
     * registered and unregistered ETAs: the first order gets LeveringNo "50" with ETARegistered
     * "1", the second "51" with "0", and so on.
     */
    public static void ADD_TEST_DATA_trip_to_orderaddinfo(long trip_id) {

        String tblName = null;
        String[] columnList = null;
        // Stays null because the trip filter is built into the string and has no placeholders.
        String[] selectionArgs = null;
        String strFilter = null;

        int i = 50;
        boolean toggle = true;

        tblName = "orderlist left outer join stops on orderlist.stops_row_id=stops._id ";
        columnList = new String[]{"orderlist.orders_row_id"};

        strFilter = " Stops.Trips_row_id = " + String.valueOf(trip_id) + " ";

        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query(tblName, columnList, strFilter, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long order_Id = cursor.getInt(0);


                    ADD_TEST_DATA_orderaddinfo(order_Id, "OrderType", "2");
                    ADD_TEST_DATA_orderaddinfo(order_Id, "LeveringNo", String.valueOf(i));
                    ADD_TEST_DATA_orderaddinfo(order_Id, "ToLocationName", "lossested" + String.valueOf(order_Id));
                    if (toggle) {
                        // The ETA is stored as epoch milliseconds in text form, converted by
                        // TimeSpanUtils from a fixed timestamp string.
                        long ETA = TimeSpanUtils.getTimeInMillis("17-02-04 01:20", "yy-MM-dd HH:mm", true);

                        ADD_TEST_DATA_orderaddinfo(order_Id, "ETA", Long.toString(ETA));
                        ADD_TEST_DATA_orderaddinfo(order_Id, "ETARegistered", "1");

                    } else {
                        long ETA = TimeSpanUtils.getTimeInMillis("17-01-01 00:00", "yy-MM-dd HH:mm", true);

                        ADD_TEST_DATA_orderaddinfo(order_Id, "ETA", Long.toString(ETA));
                        ADD_TEST_DATA_orderaddinfo(order_Id, "ETARegistered", "0");
                    }
                    // Flips the registered state for the next order and advances the delivery
                    // number.
                    toggle = !toggle;
                    i = i + 1;
                }
                while (cursor.moveToNext());
            }

        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);

        }
    }
}
