/*
 * Loads the transport form lines for a trip stop from SQLite by left-joining picklist items with
 * their PicklistAddInfo key/value rows, the trip's and order's extra info rows and any saved
 * TransportFormReg reason items, then maps each cursor row to a TransportFormRegDTO. A separate
 * query reads an order's saved remark through its LeveringNo. Each query method pairs a set of
 * static SQL fragments (tables, columns, where, order by) with DatabaseUtils.query and closes its
 * cursor in a finally block. The ADD_TEST_DATA helpers write matching rows into the same tables
 * through the application database so these queries return results, and they swallow any insert
 * error.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.store.TransportFormRegDTO;
import com.evvidor.flink.api.dto.store.TransportFormRemarkRegDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class TransportFormDAO {
    private static final String TAG = "TransportFormDAO";

    /**
     * Each PicklistAddInfo alias pulls one key of the same picklist item into its own column; as
     * these are left joins, an item lacking a key still yields a row with NULL there. The first
     * three placeholders sit in the trip and order joins. The reason item join only matches
     * registrations whose shipment_no equals the order's LeveringNo, so amounts saved for other
     * shipments are not picked up, though an item can still appear more than once if several
     * matching reason items exist.
     */
    static String tablesQuery = "Picklists " +
            "LEFT OUTER JOIN PicklistAddInfo AS PlanningAreaPickListAddInfo ON " +
            "  PlanningAreaPickListAddInfo.picklist_row_id = Picklists._id AND " +
            "  PlanningAreaPickListAddInfo.addinfo_key = 'PlanningAreaId' " +
            "LEFT OUTER JOIN PicklistAddInfo AS UnitNamePicklistAddInfo ON " +
            "  UnitNamePicklistAddInfo.picklist_row_id = Picklists._id AND " +
            "  UnitNamePicklistAddInfo.addinfo_key = 'UnitName' " +
            "LEFT OUTER JOIN PicklistAddInfo AS HasAmount2PicklistAddInfo ON " +
            "  HasAmount2PicklistAddInfo.picklist_row_id = Picklists._id AND " +
            "  HasAmount2PicklistAddInfo.addinfo_key = 'HasAmount2' " +
            "LEFT OUTER JOIN PickListAddInfo AS SourceTypePicklistAddInfo ON " +
            "  SourceTypePicklistAddInfo.picklist_row_id = Picklists._id AND " +
            "  SourceTypePicklistAddInfo.addinfo_key = 'SourceType' " +
            "LEFT OUTER JOIN TripAddInfo AS PlanningAreaTripAddInfo ON " +
            "  CAST(PlanningAreaTripAddInfo.Trips_row_id AS INTEGER) = ? AND " +
            "  PlanningAreaTripAddInfo.field_name = 'PlanRef' " +
            "LEFT OUTER JOIN OrderAddInfo AS OrderTypeOrderAddInfo ON " +
            "  CAST(OrderTypeOrderAddInfo.Orders_row_id AS INTEGER) = ? AND " +
            "  OrderTypeOrderAddInfo.field_name  = 'TXOrderType' " +
            "LEFT OUTER JOIN OrderAddInfo AS LeveringNoOrderAddInfo ON " +
            "  CAST(LeveringNoOrderAddInfo.Orders_row_id AS INTEGER) = ? AND " +
            "  LeveringNoOrderAddInfo.field_name  = 'LeveringNo' " +
            "LEFT OUTER JOIN TransportFormRegReasonItem ON " +
            "  TransportFormRegReasonItem.reason_code_ref = Picklists.pickitem_value AND " +
            "  TransportFormRegReasonItem.transportformreg_row_id IN " +
            "    (SELECT _id FROM TransportFormReg WHERE shipment_no = LeveringNoOrderAddInfo.field_value) " +
            "LEFT OUTER JOIN TransportFormReg ON " +
            "  TransportFormReg._id = TransportFormRegReasonItem.transportformreg_row_id AND " +
            "  TransportFormReg.shipment_no = LeveringNoOrderAddInfo.field_value " +
            "LEFT OUTER JOIN PicklistAddInfo AS ReasonCodeRefPicklistAddInfo ON " +
            "  ReasonCodeRefPicklistAddInfo.picklist_row_id = Picklists._id AND " +
            "  ReasonCodeRefPicklistAddInfo.addinfo_key = 'ReasonCodeRef'";

    /**
     * IFNULL defaults make every selected column non-null: text falls back to '' and flags and
     * amounts to '0', so an item with no saved registration reads Amount1 and Amount2 as '0'.
     */
    static String[] columnsListObj = new String[]{
            "Picklists.pickitem_value AS Description",
            "IFNULL(UnitNamePicklistAddInfo.addinfo_value,'') AS UnitName",
            "IFNULL(HasAmount2PicklistAddInfo.addinfo_value, '0') AS HasAmount2",
            "IFNULL (SourceTypePicklistAddInfo.addinfo_value, '0') AS SourceType",
            "IFNULL (TransportFormRegReasonItem.Amount1, '0') AS Amount1",
            "IFNULL (TransportFormRegReasonItem.Amount2, '0') AS Amount2",
            "IFNULL (LeveringNoOrderAddInfo.field_value, '') AS LeveringNo",
            "IFNULL (ReasonCodeRefPicklistAddInfo.addinfo_value, '') AS ReasonCodeRef",
    };

    /**
     * Comparing the trip's PlanRef with the item's PlanningAreaId drops any item whose value is
     * missing on either side, since NULL never compares equal; for example a trip with PlanRef
     * 'A0' keeps only items whose PlanningAreaId is 'A0'. Items of source type '0' or '3' always
     * pass the type test, while '1' and '2' pass only when the order's TXOrderType has the same
     * value.
     */
    static String whereObj =
            "  Picklists.picklist_id = ? " +
                    "  AND PlanningAreaTripAddInfo.field_value = PlanningAreaPickListAddInfo.addinfo_value " +
                    " AND " +
                    "  (SourceType = '0' OR " +
                    "   (SourceType = '1' AND OrderTypeOrderAddInfo.field_value = '1') OR " +
                    "   (SourceType = '2' AND OrderTypeOrderAddInfo.field_value = '2') OR " +
                    "   SourceType = '3') ";
    static String orderByObj = "Picklists.pickitem_sortno";

    /**
     * Get transport forms of a picklist, filtered by the trip's planning area and the order type.
     *
     * @param tripId          trip row id
     * @param orderId         order row id
     * @param stopOrderTypeId picklist id
     * @return list of transport form registrations
     */
    public static List<TransportFormRegDTO> getTransportFormRegs(long tripId, long locationRowId, long orderId, String stopOrderTypeId) {
        List<TransportFormRegDTO> results = new ArrayList<TransportFormRegDTO>();

        Cursor cursor = null;
        try {
            // Arguments bind positionally in the order their placeholders appear in the SQL text:
            // tripId for the trip join, orderId for both order joins, then the picklist id for
            // whereObj.
            cursor = DatabaseUtils.query(tablesQuery,
                    columnsListObj,
                    whereObj,
                    new String[]{String.valueOf(tripId),
                            String.valueOf(orderId),
                            String.valueOf(orderId),
                            stopOrderTypeId},
                    orderByObj);

            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    TransportFormRegDTO dto = cursorToTransformFormReg(cursor);
                    results.add(dto);
                } while (cursor.moveToNext());
            }
        } finally {
            // Runs even when the query or the row mapping throws.
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return results;
    }

    /**
     * Unlike tablesQuery, no trip or order rows are joined and reason items match on reason code
     * alone, so each picklist item gets one row per saved reason item with that code across all
     * registrations, or one row with NULL amounts if none exists.
     */
    static String tablesQuery2 = "Picklists " +
            "LEFT OUTER JOIN PicklistAddInfo AS PlanningAreaPickListAddInfo ON " +
            "  PlanningAreaPickListAddInfo.picklist_row_id = Picklists._id AND " +
            "  PlanningAreaPickListAddInfo.addinfo_key = 'PlanningAreaId' " +
            "LEFT OUTER JOIN PicklistAddInfo AS UnitNamePicklistAddInfo ON " +
            "  UnitNamePicklistAddInfo.picklist_row_id = Picklists._id AND " +
            "  UnitNamePicklistAddInfo.addinfo_key = 'UnitName' " +
            "LEFT OUTER JOIN PicklistAddInfo AS HasAmount2PicklistAddInfo ON " +
            "  HasAmount2PicklistAddInfo.picklist_row_id = Picklists._id AND " +
            "  HasAmount2PicklistAddInfo.addinfo_key = 'HasAmount2' " +
            "LEFT OUTER JOIN PickListAddInfo AS SourceTypePicklistAddInfo ON " +
            "  SourceTypePicklistAddInfo.picklist_row_id = Picklists._id AND " +
            "  SourceTypePicklistAddInfo.addinfo_key = 'SourceType' " +
            "LEFT OUTER JOIN TransportFormRegReasonItem ON " +
            "  TransportFormRegReasonItem.reason_code_ref = Picklists.pickitem_value " +
            "LEFT OUTER JOIN TransportFormReg ON " +
            "  TransportFormReg._id = TransportFormRegReasonItem.transportformreg_row_id " +
            "LEFT OUTER JOIN PicklistAddInfo AS ReasonCodeRefPicklistAddInfo ON " +
            "  ReasonCodeRefPicklistAddInfo.picklist_row_id = Picklists._id AND " +
            "  ReasonCodeRefPicklistAddInfo.addinfo_key = 'ReasonCodeRef'";

    /**
     * Same defaults as columnsListObj but without LeveringNo, which this query cannot supply.
     */
    static String[] columnsListObj2 = new String[]{
            "Picklists.pickitem_value AS Description",
            "IFNULL(UnitNamePicklistAddInfo.addinfo_value,'') AS UnitName",
            "IFNULL(HasAmount2PicklistAddInfo.addinfo_value, '0') AS HasAmount2",
            "IFNULL (SourceTypePicklistAddInfo.addinfo_value, '0') AS SourceType",
            "IFNULL (TransportFormRegReasonItem.Amount1, '0') AS Amount1",
            "IFNULL (TransportFormRegReasonItem.Amount2, '0') AS Amount2",
            "IFNULL (ReasonCodeRefPicklistAddInfo.addinfo_value, '') AS ReasonCodeRef",
    };

    /**
     * The second placeholder takes the caller's source type; items of source type '3' are included
     * whatever it is.
     */
    static String whereObj2 =
            "  Picklists.picklist_id = ? " +
                    " AND " +
                    "  (SourceType = ? OR " +
                    "   SourceType = '3') ";
    /**
     * Sorting by reason code puts repeated codes next to each other, which the skip check in
     * getTransportFormRegs2 relies on; rows with an equal code have no defined order among
     * themselves.
     */
    static String orderByObj2 = "ReasonCodeRef";

    /**
     * Get transport forms of a picklist with the given source type, one per reason code.
     *
     * @param stopOrderTypeId picklist id
     * @param sourceType      source type
     * @return list of transport form registrations
     */
    public static List<TransportFormRegDTO> getTransportFormRegs2(long tripId, long locationRowId, long orderId, String stopOrderTypeId, String sourceType) {
        List<TransportFormRegDTO> results = new ArrayList<TransportFormRegDTO>();

        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query(tablesQuery2,
                    columnsListObj2,
                    whereObj2,
                    new String[]{stopOrderTypeId,
                            sourceType},
                    orderByObj2);

            // While this still holds its initial '', rows whose ReasonCodeRef defaulted to '' fail
            // the check below, so picklist items without a ReasonCodeRef entry are left out.
            // Trace: codes '', 'A', 'A', 'B' give results for 'A' and 'B' only, and two different
            // items sharing code 'A' collapse into whichever came first.
            String reasonCodeRef = "";
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    // The IFNULL default keeps ReasonCodeRef non-null, so the equals call below
                    // never meets a null.
                    TransportFormRegDTO dto = cursorToTransformFormReg2(cursor, sourceType);
                    // rows are sorted by reason code, so skip repeats of the previous one
                    if (!dto.ReasonCodeRef.equals(reasonCodeRef)) {
                        reasonCodeRef = dto.ReasonCodeRef;
                        dto = cursorToTransformFormReg2(cursor, sourceType);
                        results.add(dto);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return results;
    }

    /**
     * Maps a row of the getTransportFormRegs query; every column read here is selected by
     * columnsListObj, and a name missing from the cursor would give a column index of -1.
     */
    private static TransportFormRegDTO cursorToTransformFormReg(Cursor cursor) {
        TransportFormRegDTO dto = new TransportFormRegDTO();

        dto.description = cursor.getString(cursor.getColumnIndex("Description"));
        dto.unitName = cursor.getString(cursor.getColumnIndex("UnitName"));
        dto.amount1 = cursor.getString(cursor.getColumnIndex("Amount1"));
        dto.amount2 = cursor.getString(cursor.getColumnIndex("Amount2"));
        // SQLite converts the stored text flag to an integer, so '0' or a missing entry gives
        // false and any nonzero number such as '1' gives true.
        if (cursor.getInt(cursor.getColumnIndex("HasAmount2")) == 0) {
            dto.hasAmount2 = false;
        } else {
            dto.hasAmount2 = true;
        }
        dto.leveringNr = cursor.getString(cursor.getColumnIndex("LeveringNo"));
        dto.ReasonCodeRef = cursor.getString(cursor.getColumnIndex("ReasonCodeRef"));
        dto.source = cursor.getString(cursor.getColumnIndex("SourceType"));

        return dto;
    }

    private static TransportFormRegDTO cursorToTransformFormReg2(Cursor cursor, String sourceType) {
        TransportFormRegDTO dto = new TransportFormRegDTO();

        dto.description = cursor.getString(cursor.getColumnIndex("Description"));
        dto.unitName = cursor.getString(cursor.getColumnIndex("UnitName"));
        dto.amount1 = cursor.getString(cursor.getColumnIndex("Amount1"));
        dto.amount2 = cursor.getString(cursor.getColumnIndex("Amount2"));
        if (cursor.getInt(cursor.getColumnIndex("HasAmount2")) == 0) {
            dto.hasAmount2 = false;
        } else {
            dto.hasAmount2 = true;
        }
        // The second query joins no order rows, so the delivery number is left empty instead of
        // read.
        dto.leveringNr = "";
        dto.ReasonCodeRef = cursor.getString(cursor.getColumnIndex("ReasonCodeRef"));
        // Takes the requested source type rather than the row's own, so an item stored as '3'
        // returned for a request of '1' is reported as '1'.
        dto.source = sourceType;

        return dto;
    }

    /**
     * Joins each order info row to the registrations whose shipment_no equals its field value; an
     * order row with no such registration still comes back, with a NULL remark.
     */
    static String tablesQueryRemark = "OrderAddInfo " +
            "LEFT OUTER JOIN TransportFormReg ON " +
            "  OrderAddInfo.field_value = TransportFormReg.shipment_no ";

    static String[] columnsListObjRemark = new String[]{
            "  IFNULL(TransportFormReg.Remark, '') AS Remark",
    };

    /**
     * Get the transport form remark of an order, matched by its LeveringNo.
     *
     * @param orderId order row id
     * @return remark registration
     */
    public static TransportFormRemarkRegDTO getTransportFormRemarkReg(long tripId, long locationRowId, long orderId, String fieldName) {
        // If no row matches the order, this DTO is returned with its remark left at the DTO's
        // default.
        TransportFormRemarkRegDTO dto = new TransportFormRemarkRegDTO();
        Cursor cursor = null;
        try {

            String whereObj =
                    "OrderAddInfo.Orders_row_id = " + Long.toString(orderId) +
                            " AND (" +
                            " OrderAddInfo.field_name = ? " +
                            " )";

            // The single bound argument fills the field_name placeholder, so only the order's
            // LeveringNo rows drive the join.
            List<String> args = new ArrayList<String>();
            args.add("LeveringNo");
            String[] whereNamesArr = new String[args.size()];
            args.toArray(whereNamesArr);

            cursor = DatabaseUtils.query(tablesQueryRemark,
                    columnsListObjRemark,
                    whereObj,
                    whereNamesArr,
                    null);

            // Only the first row is read; if the order has several LeveringNo rows or the shipment
            // several registrations, the remark comes from whichever the cursor returns first.
            if ((cursor != null) && cursor.moveToFirst()) {
                dto.remark = cursor.getString(cursor.getColumnIndex("Remark"));
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return dto;
    }

    /**
     * Seeds rows so the queries above return data: the trip's PlanRef, extra info for the items of
     * picklist 2608, and an order LeveringNo linked to a registration with a remark.
     */
    public static void ADD_TEST_DATA(long tripId, long locationRowId, long orderId) {
        ADD_TEST_DATA_trip(tripId);
        ADD_TEST_DATA_picklist();
        ADD_TEST_DATA_transportformremark(orderId, locationRowId, tripId);
    }

    /**
     * PlanRef 'A0' matches the PlanningAreaId that ADD_TEST_DATA_picklist gives to the third and
     * later items, so only those pass the planning area filter of getTransportFormRegs.
     */
    public static void ADD_TEST_DATA_trip(long tripId) {
        try {
            ContentValues values = new ContentValues();
            values.put("Trips_row_id", tripId);
            values.put("field_name", "PlanRef");
            values.put("field_value", "A0");
            // insertOrThrow raises on a failed insert such as a constraint violation; the empty
            // catch drops it, so a failure shows only as a missing log line.
            long ret = FlinkApplication.getDB().insertOrThrow("TripAddInfo", null, values);
            Log.d(TAG, "TripAddInfo: " + Long.toString(ret));
        } catch (Exception e) {
        }
    }

    /**
     * Writes a SourceType row into OrderAddInfo; errors are dropped the same way.
     */
    public static void ADD_TEST_DATA_order(long orderId) {
        try {
            ContentValues values = new ContentValues();
            values.put("Orders_row_id", orderId);
            values.put("field_name", "SourceType");
            values.put("field_value", "0");
            long ret = FlinkApplication.getDB().insertOrThrow("OrderAddInfo", null, values);
            Log.d(TAG, "OrderAddInfo: " + Long.toString(ret));
        } catch (Exception e) {
        }
    }

    /**
     * The order's LeveringNo '50' equals the shipment_no of the registration inserted next, which
     * lets getTransportFormRemarkReg return the remark 'text50' for this order.
     */
    public static void ADD_TEST_DATA_transportformremark(long orderId, long locationRowId, long tripId) {
        try {
            ContentValues values = new ContentValues();
            values.put("Orders_row_id", orderId);
            values.put("field_name", "LeveringNo");
            values.put("field_value", "50");
            long ret = FlinkApplication.getDB().insertOrThrow("OrderAddInfo", null, values);
            Log.d(TAG, "OrderAddInfo: " + Long.toString(ret));
        } catch (Exception e) {
        }

        // Each insert has its own try, so a failure in one does not stop the next.
        try {
            ContentValues values = new ContentValues();
            values.clear();
            values.put("remark", "text50");
            values.put("user_name", "");
            values.put("shipment_no", "50");
            values.put("registration_serial_no", 0);
            values.put("transportformreg_id", "");
            values.put("customer_no", 0);
            values.put("trips_row_id", tripId);
            long ret = FlinkApplication.getDB().insertOrThrow("TransportFormReg", null, values);
            Log.d(TAG, "TransportFormReg: " + Long.toString(ret));
        } catch (Exception e) {
        }

        try {
            ContentValues values = new ContentValues();
            values.clear();
            values.put("Stops_row_id", locationRowId);
            values.put("field_name", "Status");
            values.put("field_value", "2");
            long ret = FlinkApplication.getDB().insertOrThrow("StopAddInfo", null, values);
            Log.d(TAG, "StopAddInfo: " + Long.toString(ret));
        } catch (Exception e) {
        }

    }

    /**
     * The outer catch swallows any error, so a failed insert stops the loop partway and leaves the
     * remaining items without entries after the delete below.
     */
    public static void ADD_TEST_DATA_picklist() {
        try {
            SQLiteDatabase db = FlinkApplication.getDB();
            // Deletes the extra info of every picklist, not only picklist 2608, including
            // ReasonCodeRef entries; until those are added again, getTransportFormRegs2 reads
            // every code as '' and returns an empty list.
            db.delete("PicklistAddInfo", null, null);

            Cursor cursor = null;
            String[] returnColumns = {
                    "Picklists._id",
            };
            try {
                cursor = DatabaseUtils.query("Picklists",
                        returnColumns,
                        "Picklists.picklist_id = 2608 ",
                        null,
                        null);

                // Counts rows in cursor order, and the query has no ORDER BY, so first and second
                // item mean whichever rows the database returns first.
                int counter = 0;
                if ((cursor != null) && cursor.moveToFirst()) {
                    do {
                        int _id = cursor.getInt(cursor.getColumnIndex("Picklists._id"));
                        counter++;

                        ContentValues values = new ContentValues();
                        values.put("picklist_row_id", _id);
                        values.put("addinfo_key", "SourceType");
                        // Every branch stores '0', so all items pass the source type test of
                        // getTransportFormRegs for any order type.
                        if (counter == 1)
                            values.put("addinfo_value", "0");
                        else if (counter == 2)
                            values.put("addinfo_value", "0");
                        else
                            values.put("addinfo_value", "0");
                        FlinkApplication.getDB().insertOrThrow("PicklistAddInfo", null, values);

                        values.clear();
                        values.put("picklist_row_id", _id);
                        values.put("addinfo_key", "HasAmount2");
                        if (counter == 2)
                            values.put("addinfo_value", "0");
                        else if (counter == 1)
                            values.put("addinfo_value", "1");
                        else
                            values.put("addinfo_value", "0");
                        FlinkApplication.getDB().insertOrThrow("PicklistAddInfo", null, values);

                        values.clear();
                        values.put("picklist_row_id", _id);
                        values.put("addinfo_key", "UnitName");
                        if (counter == 2)
                            values.put("addinfo_value", "Kg");
                        else if (counter == 3)
                            values.put("addinfo_value", "Kg");
                        else
                            values.put("addinfo_value", "Min.");
                        FlinkApplication.getDB().insertOrThrow("PicklistAddInfo", null, values);

                        values.clear();
                        values.put("picklist_row_id", _id);
                        values.put("addinfo_key", "PlanningAreaId");
                        // Planning areas go 'A1', 'A2', then 'A0' for every later item, so from
                        // the third item on they match the 'A0' PlanRef seeded by
                        // ADD_TEST_DATA_trip.
                        if (counter == 1)
                            values.put("addinfo_value", "A1");
                        else if (counter == 2)
                            values.put("addinfo_value", "A2");
                        else
                            values.put("addinfo_value", "A0");
                        FlinkApplication.getDB().insertOrThrow("PicklistAddInfo", null, values);

                    } while (cursor.moveToNext());
                }
            } finally {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        } catch (Exception e) {
        }
    }
}
