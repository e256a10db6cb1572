/*
 * Keeps the new trip's stops in the local SQLite database and exposes them to the new-trip screen
 * and the activities menu. Loading joins the stored rows into one item per sequence number.
 * UpdateSequence writes the reordered list, and approveNewTrip first saves that order and then
 * approves. Both go through TrapXUtils inside a database transaction that is marked successful
 * only when the call reports ok. The _sequenceChanged flag is the shared state between the screen
 * and these writes: the screen sets it after a valid drag, and a successful write clears it.
 */
package com.evvidor.flink.fragment.registrations.newtrip.handler;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.translations.NewTripTranslations;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;
import com.evvidor.flink.utils.trapxutils.TrapXUtilsErrors;
import com.evvidor.flink.utils.trapxutils.TrapXUtilsResult;

import java.util.ArrayList;
import java.util.List;

public class TrapXNewTripHandler implements NewTripHandlerInterface, OctivitiesItemHandlerInterface {

    private static String TAG = "TrapXNewTripHandler";
    private Context _context;
    /**
     * While false, UpdateSequence writes nothing. Only a successful write resets it, so a failed
     * write is retried on the next call.
     */
    private boolean _sequenceChanged;

    public TrapXNewTripHandler(Context context) {
        this._context = context;
        _sequenceChanged = false;
    }

    public boolean getSequenceChanged() {
        return _sequenceChanged;
    }

    public void setSequenceChanged( boolean sequenceChanged) {
        _sequenceChanged = sequenceChanged;
    }

    @Override
    public boolean popupmenuEnabled() {
        return true;
    }

    @Override
    public boolean actionEnabled() {
        // False unless this is a TrapX system and the emptiness check both succeeds and reports
        // stops present; any error code counts as disabled.
        boolean enabled = false;
        if (TrapXUtils.IsTrapXSystem(_context)) {
            TrapXUtilsResult utilsResult = TrapXUtils.newTripIsEmpty(_context);
            if (utilsResult.errorCode == TrapXUtilsErrors.ErrorCode.ok) {
                if (!utilsResult.booleanResult) {
                    enabled = true;
                }
            }
        }
        return enabled;
    }

    // Saves the latest sequence first, then approves the new trip
    @Override
    public boolean approveNewTrip(ArrayList<NewTripDTOInterface> newTripDTOs) {
        // A failed save ends approval before any transaction is begun.
        if (!UpdateSequence(newTripDTOs)) {
            return false;
        }
        // endTransaction in the finally block runs on every path, but only the ok path marks the
        // transaction successful.
        Utils.FLinkBeginTransaction();
        try {
            if (!actionEnabled()) {
                // No stops counts as done, so the screen proceeds.
                return true; // Nothing to approve
            }
            try {
                TrapXUtilsResult utilsResult = TrapXUtils.approveNewTrip(_context, newTripDTOs);
                if (utilsResult.errorCode != TrapXUtilsErrors.ErrorCode.ok) {
                    Toast.makeText(_context, TrapXUtilsErrors.getErrorText(_context, utilsResult.errorCode), Toast.LENGTH_SHORT).show();
                    // Rethrowing sends the failure to the catch below, which also returns false;
                    // the message has already been shown.
                    if (utilsResult.exception != null) throw utilsResult.exception;
                    return false;
                }
                FlinkApplication.getDB().setTransactionSuccessful();
            } catch (Exception e) {
                new StringBuilder().append("Error approving new trip. Details: ").append(e.getMessage()).append("\n\n");
                return false;
            }
        } finally {
            FlinkApplication.getDB().endTransaction();
        }
        return true;
    }

    @Override
    public void deleteShipment(String shipmentNo) {

        String whereStr = "shipment_no = ?";
        // Removes every NewTripOrder row carrying this shipment number, with no transaction of its
        // own.
        FlinkApplication.getDB().delete("NewTripOrder", whereStr, new String[]{String.valueOf(shipmentNo)});
    }

    @Override
    public boolean UpdateSequence(ArrayList<NewTripDTOInterface> newTripDTOs) {
        // No pending drag means nothing to write, which counts as success.
        if (!_sequenceChanged) {
            return true;
        }
        boolean success = true;
        Utils.FLinkBeginTransaction();
        try {
            TrapXUtilsResult utilsResult = TrapXUtils.newTripUpdateSequence(_context, newTripDTOs);
            if (utilsResult.errorCode != TrapXUtilsErrors.ErrorCode.ok) {
                Toast.makeText(_context, TrapXUtilsErrors.getErrorText(_context, utilsResult.errorCode), Toast.LENGTH_SHORT).show();
                if (utilsResult.exception != null) throw utilsResult.exception;
                success = false;
            } else {
                FlinkApplication.getDB().setTransactionSuccessful();
                // Cleared only after an ok result, so the next call skips the write.
                _sequenceChanged = false;
            }
        } catch (Exception e) {
            new StringBuilder().append("Error updating sequence. Details: ").append(e.getMessage()).append("\n\n");
            success = false;
        } finally {
            FlinkApplication.getDB().endTransaction();
        }
        return success;
    }

    public List<NewTripDTOInterface> getNewTripDTOs() {
        List<NewTripDTOInterface> newTripDTOs = new ArrayList<>();

        // Each order line joins in as its own row, so a stop with several lines appears several
        // times, sorted by sequence and then line number. The WHERE on Trips.trip_status also
        // drops rows whose joins found no trip, since a NULL status fails the comparison.
        String query =
        "SELECT " +
        "NewTripOrder._id, " +
        "NewTripOrder.customer_no, " +
        "NewTripOrder.shipment_no, " +
        "NewTripOrder.sequence_number, " +
        "NewTripOrder.tripid, " +
        "IFNULL(OrderAddInfoAmount.field_value , '0') AS Kg, " +
        "IFNULL(OrderAddInfoStopType.field_value, '0') AS TXOrderType, " +
        "IFNULL(OrderLineAddInfoOrderLineNo.field_value, '0') AS LineNo, " +
        "IFNULL(OrderLineAddInfoMaterialName.field_value, '') AS MaterialName " +
        "FROM " +
        "NewTripOrder " +
        "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfoStopId ON NewTripOrder.orderid = OrderAddInfoStopId.field_value AND OrderAddInfoStopId.field_name = 'OrderID' "+
        "LEFT OUTER JOIN OrderList ON OrderAddInfoStopId.Orders_row_id = OrderList.Orders_row_id " +
        "LEFT OUTER JOIN Stops ON OrderList.Stops_row_id = Stops._id " +
        "LEFT OUTER Join Trips ON Stops.Trips_row_id = Trips._id " +
        "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfoAmount ON OrderAddInfoStopId.Orders_row_id = OrderAddInfoAmount.Orders_row_id AND OrderAddInfoAmount.field_name = 'Kg' " +
        "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfoStopType ON OrderAddInfoStopId.Orders_row_id = OrderAddInfoStopType.Orders_row_id AND OrderAddInfoStopType.field_name = 'TXOrderType' "+
        "LEFT OUTER JOIN OrderLines ON OrderAddInfoStopId.Orders_row_id = OrderLines.Orders_row_id "+
        "LEFT OUTER JOIN OrderLineAddInfo AS OrderLineAddInfoOrderLineNo ON OrderLineAddInfoOrderLineNo.Orderline_row_id = OrderLines._id AND OrderLineAddInfoOrderLineNo.field_name = 'LineNo' " +
        "LEFT OUTER JOIN OrderLineAddInfo AS OrderLineAddInfoMaterialName ON OrderLineAddInfoMaterialName.Orderline_row_id = OrderLines._id AND OrderLineAddInfoMaterialName.field_name = 'MaterialName' " +
        "WHERE " +
        " Trips.trip_status < " + Integer.toString(2) + " " +
        "ORDER BY NewTripOrder.sequence_number, LineNo";
        Cursor cursor = null;
        // Keeps the first row of each run with the same sequence number, which is the row with the
        // lowest line number's material. Example: rows with sequence 1, 1, 2 yield two items. A
        // leading run with sequence -1 matches this starting value and is skipped.
        int lastSequenceNo = -1;
        try {
            cursor = FlinkApplication.getDB().rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NewTripDTOInterface tripDTO = cursorToNewTripDTO(cursor);
                    if (tripDTO.getSequenceNo() != lastSequenceNo) {
                        newTripDTOs.add(tripDTO);
                        lastSequenceNo = tripDTO.getSequenceNo();
                    }
                } while(cursor.moveToNext());
            }
        } finally {
            // Closes the cursor even if the query or reading throws.
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return newTripDTOs;
    }

    /**
     * Reads stops from the database rather than taking the screen's list, so the JSON holds the
     * last saved order. Example shape:
     * {"AssembleNewTur":[{"TurGuid":…,"LeveringNo":…,"StopType":…}]}.
     */
    public String toJson() {
        NewTripResult newTripResult = new NewTripResult();
        newTripResult.content = new ArrayList<NewTripResultEntry>();
        List<NewTripDTOInterface> tripDTOs = getNewTripDTOs();
        for (NewTripDTOInterface tripDTO : tripDTOs) {
            NewTripResultEntry entry = new NewTripResultEntry();
            entry.turGuid = tripDTO.getTripId();
            entry.leveringNo = tripDTO.getShipmentNo();
            entry.stopType = tripDTO.getOrderType();
            newTripResult.content.add(entry);
        }
        return ApiConstants.GSON.toJson(newTripResult);
    }

    private NewTripDTOInterface cursorToNewTripDTO(Cursor cursor) {
        // When data is missing, Kg, TXOrderType and MaterialName hold the IFNULL defaults from the
        // query: '0', '0' and ''.
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String sequenceNo = cursor.getString(cursor.getColumnIndex("sequence_number"));
        String shipmentNo = cursor.getString(cursor.getColumnIndex("shipment_no"));
        String kg = cursor.getString(cursor.getColumnIndex("Kg"));
        String MaterialName = cursor.getString(cursor.getColumnIndex("MaterialName"));
        String orderType = cursor.getString(cursor.getColumnIndex("TXOrderType"));
        String tripId = cursor.getString(cursor.getColumnIndex("tripid"));
        // Stays -1 when sequence_number is null or not a number, because parseInt throws
        // NumberFormatException in both cases.
        int sequenceNumber = -1;
        try {
            sequenceNumber = Integer.parseInt(sequenceNo);
        }
        catch (java.lang.NumberFormatException e) {
        }
        NewTripDTOInterface newTripDTO = new TrapXNewTripDTO(_context, id, tripId, sequenceNumber, shipmentNo, MaterialName, orderType, kg);
        return newTripDTO;
    }

    // --------------------------- OctivitiesItemHandlerInterface ---------------------------

    public Drawable getIconForActionBarItem() {
        // The members from here supply the activities menu: this icon, the tab text, no prompt
        // text, and an execute that just returns true.
        return ContextCompat.getDrawable(_context, R.drawable.ic_new_releases_black_24dp);
    }

    public CharSequence getActivityTabText() {
        return NewTripTranslations.newTripTab(_context);
    }

    @Override
    public CharSequence getActivityPromptText() {
        return null;
    }

    @Override
    public boolean execute() {
        return true;
    }

}
