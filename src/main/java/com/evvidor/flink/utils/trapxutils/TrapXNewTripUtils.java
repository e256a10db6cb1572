/*
 * Manages the NewTripOrder table, which gathers orders of the current trip into a new trip. It
 * checks whether the table is empty or whether all of the trip's orders are in it, adds orders by
 * shipment number, renumbers sequences, validates a selection before approval and deletes stale
 * rows. Every public method sets the shared _result to generalError, does its database work and
 * returns that same object, so each call overwrites the previous outcome. Adding and approving
 * both depend on deliveriesOnSameProgram. The private helpers record databaseError in _result and
 * rethrow.
 */
package com.evvidor.flink.utils.trapxutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.fragment.registrations.newtrip.handler.NewTripDTOInterface;

import java.util.ArrayList;
import java.util.List;

public class TrapXNewTripUtils {
    private static String TAG = "TrapXNewTripUtils";

    private Trip _trip;
    /**
     * Program reference fixed during the current deliveriesOnSameProgram run. An empty value means
     * none has been found yet.
     */
    private String _currProgramRef;
    /**
     * One result object, reused and returned by every public method. A caller holding an earlier
     * result sees it change on the next call.
     */
    private TrapXUtilsResult _result;
    private Context _context;

    public TrapXNewTripUtils(Context context, Trip trip) {
        _trip = trip;
        _context = context;
        _result = new TrapXUtilsResult(TrapXUtilsErrors.ErrorCode.ok, null);
    }

    /**
     * Counts all NewTripOrder rows using an empty selection. booleanResult is true when the count
     * is 0, and a null or empty cursor also counts as 0.
     */
    public TrapXUtilsResult newTripIsEmpty() {
        _result.errorCode = TrapXUtilsErrors.ErrorCode.generalError;

        try {
            String countRowsSql = "COUNT(*) AS NoOfRecs";
            String[] projection = new String[]{countRowsSql};
            String selection = "";
            String[] selectionArgs = new String[0];

            int noOfRecs;
            Cursor cursor = null;
            try {
                cursor = DatabaseUtils.query("NewTripOrder", projection, selection, selectionArgs, null);
                noOfRecs = cursor != null && cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("NoOfRecs")) : 0;
                _result.booleanResult = noOfRecs == 0;
                _result.errorCode = TrapXUtilsErrors.ErrorCode.ok;
            } catch (Exception ex) {
                _result.errorCode = TrapXUtilsErrors.ErrorCode.databaseError;
                _result.exception = ex;
            } finally {
                DataBaseHelper.closeCursor(TAG, cursor);
            }

        } catch (Exception ex) {
            // Reached only if something outside the inner catch throws, such as closing the
            // cursor. In that case errorCode stays generalError.
            _result.exception = ex;
        }

        return _result;
    }

    public TrapXUtilsResult allOrdersMovedToNewTrip() {
        _result.errorCode = TrapXUtilsErrors.ErrorCode.generalError;

        // Lists the OrderNo values of orders on this trip's stops that are missing from
        // NewTripOrder.shipment_no. The trip row id is concatenated into the SQL as a number.
        String sql = "SELECT DISTINCT OrderAddInfo.field_value FROM OrderAddInfo LEFT OUTER JOIN OrderList ON OrderAddInfo.Orders_row_id = OrderList.Orders_row_id LEFT OUTER JOIN Stops ON OrderList.Stops_row_id = Stops._id WHERE OrderAddInfo.field_name = 'OrderNo' AND Stops.Trips_row_id = " + Long.toString(_trip.rowId) + " AND NOT OrderAddInfo.field_value IN  (SELECT NewTripOrder.shipment_no FROM NewTripOrder)";
        Cursor cursor = null;
        try {
            cursor = FlinkApplication.getDB().rawQuery(sql, null);
            // An empty result means every order of the trip is already in NewTripOrder, so
            // booleanResult becomes true. A null cursor is treated the same way.
            boolean allMoved = cursor == null || !cursor.moveToFirst();
            _result.booleanResult = allMoved;
            _result.errorCode = TrapXUtilsErrors.ErrorCode.ok;
        } catch (Exception ex) {
            _result.errorCode = TrapXUtilsErrors.ErrorCode.databaseError;
            _result.exception = ex;
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return _result;
    }

    /**
     * Inserts only when all the given shipments pass the same-program check. Otherwise nothing is
     * written and deliveriesOnDifferentPrograms is returned. If an insert fails partway, rows
     * added for earlier shipments stay, because no transaction is opened here.
     */
    public TrapXUtilsResult moveToNewTrip(List<String> shipmentNoList) {
        _result.errorCode = TrapXUtilsErrors.ErrorCode.generalError;

        try {
            if (deliveriesOnSameProgram(shipmentNoList)) {
                for (String shipmentNo : shipmentNoList) {
                    addNewTripOrder(shipmentNo);
                }

                _result.errorCode = TrapXUtilsErrors.ErrorCode.ok;
            } else {
                _result.errorCode = TrapXUtilsErrors.ErrorCode.deliveriesOnDifferentPrograms;
            }
        } catch (Exception ex) {
            // Exceptions rethrown by the helpers arrive here. The databaseError they already set
            // is written again.
            _result.errorCode = TrapXUtilsErrors.ErrorCode.databaseError;
            _result.exception = ex;
        }

        return _result;
    }

    /**
     * Renumbers rows 1, 2, 3 and so on in list order, updating only rows whose stored number
     * differs. For example, stored numbers 1, 3, 4 cause two updates: the second row becomes 2 and
     * the third becomes 3.
     */
    public TrapXUtilsResult updateSequence(ArrayList<NewTripDTOInterface> newTripDTOInterfaceList) {
        _result.errorCode = TrapXUtilsErrors.ErrorCode.generalError;

        try {
            String sql = "UPDATE NewTripOrder SET sequence_number  = ? WHERE _id = ?";
            SQLiteStatement sqlStatement = FlinkApplication.getDB().compileStatement(sql);
            int sequenceNo = 1;
            for (NewTripDTOInterface newTripDTOInterface : newTripDTOInterfaceList) {
                if (newTripDTOInterface.getSequenceNo() != sequenceNo) {
                    sqlStatement.bindLong(1, sequenceNo); // sequenceNo_idx
                    sqlStatement.bindLong(2, newTripDTOInterface.getId()); // id_idx
                    sqlStatement.executeUpdateDelete();
                }
                sequenceNo++;
            }
            DatabaseUtils.closeStatement(sqlStatement, TAG, "updateSequence");

            _result.errorCode = TrapXUtilsErrors.ErrorCode.ok;
        } catch (Exception ex) {
            _result.errorCode = TrapXUtilsErrors.ErrorCode.databaseError;
            _result.exception = ex;
        }

        return _result;
    }

    /**
     * Validates only. It reduces the list to distinct shipment numbers and runs the same-program
     * check, and writes no rows.
     */
    public TrapXUtilsResult approveNewTrip(ArrayList<NewTripDTOInterface> newTripDTOInterfaceList) {
        _result.errorCode = TrapXUtilsErrors.ErrorCode.generalError;

        try {
            List<String> deliveryList = getDeliveryList(newTripDTOInterfaceList);
            if (deliveriesOnSameProgram(deliveryList)) {
                _result.errorCode = TrapXUtilsErrors.ErrorCode.ok;
            } else {
                _result.errorCode = TrapXUtilsErrors.ErrorCode.deliveriesOnDifferentPrograms;
            }
        } catch (Exception ex) {
            _result.errorCode = TrapXUtilsErrors.ErrorCode.databaseError;
            _result.exception = ex;
        }

        return _result;
    }

    public TrapXUtilsResult consolidateNewTripOrder() {
        _result.errorCode = TrapXUtilsErrors.ErrorCode.generalError;

        // NOTE: Remove new trip orders that no longer belong to an uncompleted trip
        try {
            // The status filter sits in the Trips join condition. For a trip with status 2 or
            // higher, TripAddInfo and then NewTripOrder stay unmatched, so that trip's rows drop
            // out of the kept set and are deleted. Rows whose tripid does not match the order's
            // trip are deleted the same way.
            String selection = "NOT _id IN (" +
                    "SELECT NewTripOrder._id " +
                    "FROM OrderAddInfo " +
                    "LEFT OUTER JOIN OrderList ON OrderAddInfo.Orders_row_id = OrderList.Orders_row_id " +
                    "LEFT OUTER JOIN Stops ON OrderList.Stops_row_id = Stops._id " +
                    "LEFT OUTER JOIN Trips ON Stops.Trips_row_id = Trips._id " +
                    "AND Trips.trip_status < " + Integer.toString(2) + " " +
                    "LEFT OUTER JOIN TripAddInfo ON Trips._id = TripAddInfo.Trips_row_id " +
                    "AND TripAddInfo.field_name = 'TripID' " +
                    "LEFT OUTER JOIN NewTripOrder ON OrderAddInfo.field_value = NewTripOrder.orderid " +
                    "AND TripAddInfo.field_value = NewTripOrder.tripid " +
                    "WHERE OrderAddInfo.field_name = 'OrderID' " +
                    "AND NOT NewTripOrder._id IS NULL)";
            FlinkApplication.getDB().delete("NewTripOrder", selection, null);
            _result.errorCode = TrapXUtilsErrors.ErrorCode.ok;
        } catch(Exception ex) {
            _result.errorCode = TrapXUtilsErrors.ErrorCode.databaseError;
            _result.exception = ex;
        }

        return _result;
    }

    /**
     * Inserts one NewTripOrder row for each order on this trip whose LeveringNo equals shipmentNo,
     * ordered by TXOrderType. Sequence numbers are consecutive and start after the customer's
     * current maximum. For example, with a maximum of 4 and two matching orders, the orders get 5
     * and 6.
     */
    private void addNewTripOrder(String shipmentNo) {
        String tripId = TrapXUtils.getTrapXTripId(_trip);
        long sequenceNo = getNextSequenceNo();

        String sql = "SELECT OrderAddInfoLevering.field_value AS LeveringNo, OrderAddInfoOrderId.field_value AS OrderID " +
                "FROM OrderAddInfo AS OrderAddInfoLevering " +
                "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfoOrderId ON OrderAddInfoLevering.orders_row_id = OrderAddInfoOrderId.orders_row_id AND OrderAddInfoOrderId.field_name ='OrderID' " +
                "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfoTXOrderType ON OrderAddInfoLevering.orders_row_id = OrderAddInfoTXOrderType.orders_row_id AND OrderAddInfoTXOrderType.field_name = 'TXOrderType' " +
                "LEFT OUTER JOIN OrderList ON OrderAddInfoLevering.orders_row_id = OrderList.orders_row_id " +
                "LEFT OUTER JOIN Stops ON OrderList.Stops_row_id = Stops._id " +
                "WHERE OrderAddInfoLevering.field_name = 'LeveringNo' " +
                "AND Stops.trips_row_id = " + Long.toString(_trip.rowId) +
                " AND LeveringNo = ? " +
                "ORDER BY OrderAddInfoTXOrderType.field_value";
        Cursor cursor = null;
        try {
            cursor = FlinkApplication.getDB().rawQuery(sql, new String[]{String.valueOf(shipmentNo)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String orderId = cursor.getString(cursor.getColumnIndex("OrderID"));

                    ContentValues cv = new ContentValues();
                    cv.put("customer_no", _trip.customerNo);
                    cv.put("shipment_no", shipmentNo);
                    cv.put("tripid", tripId);
                    cv.put("orderid", orderId);
                    cv.put("sequence_number", sequenceNo);
                    FlinkApplication.getDB().insertOrThrow("NewTripOrder", null, cv);

                    sequenceNo++;
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            _result.errorCode = TrapXUtilsErrors.ErrorCode.databaseError;
            _result.exception = ex;
            // Records the error in the shared result and rethrows, so the caller's loop stops at
            // the first failing shipment.
            throw ex;
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
    }

    /**
     * Returns the customer's highest sequence_number plus one, or 1 when the customer has no
     * NewTripOrder rows.
     */
    private long getNextSequenceNo() {
        long nextSequenceNo;
        String sql = "SELECT sequence_number FROM NewTripOrder WHERE customer_no = " + Long.toString(_trip.customerNo) + " ORDER BY sequence_number DESC LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = FlinkApplication.getDB().rawQuery(sql, null);
            nextSequenceNo = cursor != null && cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("sequence_number")) : 0;
            nextSequenceNo++;
        } catch (Exception ex) {
            _result.errorCode = TrapXUtilsErrors.ErrorCode.databaseError;
            _result.exception = ex;
            throw ex;
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return nextSequenceNo;
    }

    /**
     * Reads the ProgramRef of the stop behind whichever NewTripOrder row the query returns first,
     * with no filter on customer or trip. Returns an empty string when the table is empty or that
     * stop has no ProgramRef.
     */
    private String getNewTripProgramRef() {
        String programRef = "";
        String sql = "SELECT NewTripOrder.orderid, " +
                "IFNULL (StopAddInfo.field_value, '') AS ProgramRef " +
                "FROM NewTripOrder " +
                "LEFT OUTER JOIN OrderAddInfo ON NewTripOrder.orderid = OrderAddInfo.field_value " +
                "AND OrderAddInfo.field_name = 'OrderID' " +
                "LEFT OUTER JOIN OrderList ON OrderAddInfo.Orders_row_id = OrderList.Orders_row_id " +
                "LEFT OUTER JOIN StopAddInfo ON OrderList.Stops_row_id = StopAddInfo.Stops_row_id " +
                "AND StopAddInfo.field_name = 'ProgramRef'";

        Cursor cursor = null;
        try {
            cursor = FlinkApplication.getDB().rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                programRef = cursor.getString(cursor.getColumnIndex("ProgramRef"));
            }
        } catch (Exception ex) {
            _result.errorCode = TrapXUtilsErrors.ErrorCode.databaseError;
            _result.exception = ex;
            throw ex;
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return programRef;
    }

    /**
     * Collects the ProgramRef of stops holding orders with this LeveringNo, across all trips. A
     * TXOrderType of "1" sets the pickup ref and "2" sets the delivery ref, with later rows
     * overwriting earlier ones. Any other type, including a missing one read as "0", is ignored.
     */
    private ProgramRefs getProgramRefs(String shipmentNo) {
        ProgramRefs program = new ProgramRefs();
        program.pickupProgramRef = "";
        program.deliveryProgramRef = "";

        String sql = "SELECT OrderAddInfo.field_value, " +
                "IFNULL(OrderAddInfoStopType.field_value, '0') AS TXOrderType, " +
                "IFNULL (StopAddInfo.field_value, '') AS ProgramRef " +
                "FROM OrderAddInfo " +
                "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfoStopType ON OrderAddInfo.Orders_row_id = OrderAddInfoStopType.Orders_row_id " +
                "AND OrderAddInfoStopType.field_name = 'TXOrderType' " +
                "LEFT OUTER JOIN OrderList ON OrderAddInfo.Orders_row_id = OrderList.Orders_row_id " +
                "LEFT OUTER JOIN StopAddInfo ON OrderList.Stops_row_id = StopAddInfo.Stops_row_id " +
                "AND StopAddInfo.field_name = 'ProgramRef' " +
                "WHERE OrderAddInfo.field_value = ? " +
                "AND OrderAddInfo.field_name = 'LeveringNo'";

        Cursor cursor = null;
        try {
            cursor = FlinkApplication.getDB().rawQuery(sql, new String[]{String.valueOf(shipmentNo)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String programRef = cursor.getString(cursor.getColumnIndex("ProgramRef"));
                    String stopType = cursor.getString(cursor.getColumnIndex("TXOrderType"));
                    if (stopType.equalsIgnoreCase("1")) {
                        program.pickupProgramRef = programRef;
                    } else if (stopType.equalsIgnoreCase("2")) {
                        program.deliveryProgramRef = programRef;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            _result.errorCode = TrapXUtilsErrors.ErrorCode.databaseError;
            _result.exception = ex;
            throw ex;
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return program;
    }

    /**
     * Checks each shipment's pickup ref and then its delivery ref. The first non-empty ref becomes
     * _currProgramRef, later non-empty refs must match it ignoring case, and empty refs always
     * pass. For example, refs "A", "", "a" pass, while "A", "B" fail.
     */
    private boolean deliveriesOnSameProgram(List<String> shipmentNoList) {
        _currProgramRef = "";
        for (String shipmentNo : shipmentNoList) {
            ProgramRefs program = getProgramRefs(shipmentNo);
            if (!sameProgramRefAsCurrent(program.pickupProgramRef)) {
                return false;
            }
            if (!sameProgramRefAsCurrent(program.deliveryProgramRef)) {
                return false;
            }
        }

        // This step is skipped when no shipment had a program ref. Such a selection passes
        // whatever NewTripOrder already holds.
        if (!_currProgramRef.isEmpty()) {
            String newTripProgramRef = getNewTripProgramRef();
            if (!newTripProgramRef.isEmpty() && !newTripProgramRef.equalsIgnoreCase(_currProgramRef)) {
                return false;
            }
        }

        return true;
    }

    private boolean sameProgramRefAsCurrent(String programRef) {
        if (_currProgramRef.isEmpty()) {
            _currProgramRef = programRef;
            return true;
        } else {
            return programRef.isEmpty() || _currProgramRef.equalsIgnoreCase(programRef);
        }
    }

    /**
     * Keeps the first occurrence of each shipment number, compared ignoring case, and preserves
     * the order in which they first appear.
     */
    private List<String> getDeliveryList(ArrayList<NewTripDTOInterface> newTripDTOInterfaceList) {
        List<String> deliveryList = new ArrayList<>();

        for (NewTripDTOInterface newTripDTOInterface : newTripDTOInterfaceList) {
            if (!deliveryExists(deliveryList, newTripDTOInterface.getShipmentNo())) {
                deliveryList.add(newTripDTOInterface.getShipmentNo());
            }
        }

        return deliveryList;
    }

    private boolean deliveryExists(List<String> deliveryList, String shipmentNo) {
        for (String delivery : deliveryList) {
            if (delivery.equalsIgnoreCase(shipmentNo)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Pickup and delivery program references of one shipment. getProgramRefs starts both as empty
     * strings.
     */
    private class ProgramRefs {
        public String pickupProgramRef;
        public String deliveryProgramRef;
    }
}
