/*
 * Reads stop-sequence data from the app's SQLite database through raw queries. addDeliveries pairs
 * each order's TransportNo field with its TransportSequenceNo field, limited to the orders of one
 * stop, and appends them to that stop's DTO. getResult lists the trip's stops with their
 * SequenceNumber value, ordered numerically, for JSON output. Both queries close their cursor in a
 * finally block, so a failing query still releases it.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler.Standard;

import android.content.Context;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceDTO;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceHandler;

import java.util.ArrayList;

public class StandardStopSequenceHandler extends BaseStopSequenceHandler {

    public StandardStopSequenceHandler(Context context, long tripRowId, OctivityAdditionalInfoDTO stopSequenceOctivityAdditionalInfo, String additionalSystem) {
        super(context,
              tripRowId,
              stopSequenceOctivityAdditionalInfo,
                additionalSystem );
    }

    /**
     * Passed to DataBaseHelper.closeCursor to tag its output.
     */
    private static String TAG = "StopSequenceHandler";

    @Override
    protected void addDeliveries(BaseStopSequenceDTO baseStopSequenceDTO) {

        // OrderAddInfo is self-joined so that each order's transport number row meets its sequence
        // number row. The outer join keeps orders without a sequence row, with TransportSequenceNo
        // null. The WHERE on OrderList drops orders that have no OrderList row for this stop.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT OrderAddInfoTransportNo.field_value AS TransportNo");
        sb.append(", OrderAddInfoSequenceNo.field_value AS TransportSequenceNo");
        sb.append(" FROM OrderAddInfo AS OrderAddInfoTransportNo");
        sb.append(" LEFT OUTER JOIN OrderAddInfo AS OrderAddInfoSequenceNo");
        sb.append(" ON OrderAddInfoTransportNo.Orders_row_id = OrderAddInfoSequenceNo.Orders_row_id");
        sb.append(" AND OrderAddInfoSequenceNo.field_name = 'TransportSequenceNo'");
        sb.append(" LEFT OUTER JOIN OrderList");
        sb.append(" ON OrderAddInfoTransportNo.Orders_row_id = OrderList.Orders_row_id");
        sb.append(" WHERE OrderAddInfoTransportNo.field_name = 'TransportNo'");
        sb.append(" AND OrderList.Stops_row_id = ").append(Integer.toString(baseStopSequenceDTO.getStopsRowId()));

        Cursor c = null;
        try {
            c = FlinkApplication.getDB().rawQuery(sb.toString(), null);
            // An empty result leaves the deliveries list unchanged.
            if (c != null && c.moveToFirst()) {
                do {
                    StandardStopSequenceDelivery stopSequenceDelivery = cursorToStopSequenceDelivery(c);

                    // Appends, so calling this twice for one DTO adds the same deliveries twice.
                    baseStopSequenceDTO.getDeliveries().add(stopSequenceDelivery);
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    private StandardStopSequenceDelivery cursorToStopSequenceDelivery(Cursor c) {

        // Column names are the aliases in addDeliveries' query and must stay in step with it.
        int idxTransportNo = c.getColumnIndex("TransportNo");
        String transportNo = c.getString(idxTransportNo);

        int idxSequenceNo = c.getColumnIndex("TransportSequenceNo");
        String sequenceNo = c.getString(idxSequenceNo);

        return new StandardStopSequenceDelivery(
                transportNo,
                sequenceNo);
    }

    public StandardStopSequenceResult getResult() {
        StandardStopSequenceResult result = new StandardStopSequenceResult();
        result.content = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Stops without a SequenceNumber row get '0', so they sort first.
        sb.append("SELECT Stops.stop_id AS StopId, IFNULL(StopAddInfo.field_value, '0') AS SequenceNo");
        sb.append(" FROM Stops");
        sb.append(" LEFT OUTER JOIN StopAddInfo");
        sb.append(" ON Stops._id = StopAddInfo.Stops_row_id");
        sb.append(" AND StopAddInfo.field_name = 'SequenceNumber'");
        // Relies on the base class having a non-null trip with a row id.
        sb.append(" WHERE Stops.Trips_row_id = ").append(_trip.rowId.toString());
        // Left-pads to ten digits so text sorts like numbers: "7" becomes "0000000007" and
        // precedes "0000000012". Longer values keep only their last ten characters.
        sb.append(" ORDER BY substr('0000000000'||SequenceNo, -10, 10)");

        Cursor c = null;
        try {
            c = FlinkApplication.getDB().rawQuery(sb.toString(), null);
            if (c != null && c.moveToFirst()) {
                do {

                    StandardStopSequenceResultEntry resultEntry = cursorToStopSequenceResultEntry(c);
                    result.content.add(resultEntry);
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }

        return result;
    }

    private StandardStopSequenceResultEntry cursorToStopSequenceResultEntry(Cursor c) {

        StandardStopSequenceResultEntry resultEntry = new StandardStopSequenceResultEntry();

        int idxStopId = c.getColumnIndex("StopId");
        resultEntry.stopId = c.getString(idxStopId);

        int idxSequenceNo = c.getColumnIndex("SequenceNo");
        // Stored unpadded; the padding exists only inside ORDER BY.
        resultEntry.sequence_no = c.getString(idxSequenceNo);

        return resultEntry;
    }

    @Override
    public CharSequence getActivityTabText() {
        // No tab text is supplied.
        return null;
    }

    @Override
    public String toJson() {
        // Empty JSON text.
        return "";
    }
}
