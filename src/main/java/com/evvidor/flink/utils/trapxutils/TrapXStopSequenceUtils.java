/*
 * Renumbers a trip's stops by writing consecutive numbers into each stop's SequenceNumber entry in
 * StopAddInfo, following the order of the given list. The outcome goes into one reused result
 * object: each call sets it to generalError and ends with ok or databaseError.
 */
package com.evvidor.flink.utils.trapxutils;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceDTOInterface;

import java.util.ArrayList;

public class TrapXStopSequenceUtils {
    private static String TAG = "TrapXStopSequenceUtils";

    private Trip _trip;
    private String _currProgramRef;
    private TrapXUtilsResult _result;
    private Context _context;

    public TrapXStopSequenceUtils(Context context, Trip trip) {
        _trip = trip;
        _context = context;
        _result = new TrapXUtilsResult(TrapXUtilsErrors.ErrorCode.ok, null);
    }

    /**
     * Stored numbers are text and are compared as strings with the list position, so only stops
     * whose value differs get an UPDATE. For example, stored "1", "3" cause one update setting the
     * second stop to "2". A stop without a SequenceNumber row is left untouched, since the
     * statement only updates.
     */
    public TrapXUtilsResult updateSequence(ArrayList<StopSequenceDTOInterface> stopSequenceDTOInterfaceList) {
        _result.errorCode = TrapXUtilsErrors.ErrorCode.generalError;

        try {
            String sql = "UPDATE StopAddInfo " +
                    " SET field_value = ? " +
                    "WHERE Stops_row_id = ? " +
                    "AND field_name = ?";
            SQLiteStatement sqlStatement = FlinkApplication.getDB().compileStatement(sql);
            int sequenceNo = 1;
            for (StopSequenceDTOInterface info : stopSequenceDTOInterfaceList) {
                if (!info.getSequenceNo().equals(Integer.toString(sequenceNo))) {
                    sqlStatement.bindString(1, Integer.toString(sequenceNo));  // sequence_no_idx
                    sqlStatement.bindLong(2, info.getStopsRowId()); // stops_row_id_idx
                    sqlStatement.bindString(3, "SequenceNumber"); // info_ref_idx
                    sqlStatement.executeUpdateDelete();
                }

                sequenceNo++;
            }
            DatabaseUtils.closeStatement(sqlStatement, TAG, "updateSequence");

            _result.errorCode = TrapXUtilsErrors.ErrorCode.ok;
        } catch (Exception ex) {
            // A failure partway through the list leaves the earlier updates applied and reports
            // databaseError.
            _result.errorCode = TrapXUtilsErrors.ErrorCode.databaseError;
            _result.exception = ex;
        }

        return _result;
    }
}
