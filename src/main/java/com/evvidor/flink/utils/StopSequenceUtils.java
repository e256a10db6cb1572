/*
 * Renumbers stops 1..n in the order of the given list and stores each number in the SequenceNumber
 * row of StopAddInfo. Only stops whose current sequence string differs from the new number are
 * written.
 */
package com.evvidor.flink.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceDTOInterface;

import java.util.ArrayList;

public class StopSequenceUtils {
    private static String TAG = "StopSequenceUtils";
    private Context _context;

    public StopSequenceUtils(Context context) {
        _context  = context;
    }

    public boolean updateSequence (ArrayList<StopSequenceDTOInterface> updatedList) {
        try {
            SQLiteDatabase db = FlinkApplication.getDB();
            String sql = "UPDATE StopAddInfo  SET field_value = ? WHERE Stops_row_id = ? AND field_name = ?";
            SQLiteStatement st = db.compileStatement(sql);
            int seqNo = 1;
            for (StopSequenceDTOInterface dto : updatedList) {
                // The comparison is on strings. If the list holds sequence numbers "1", "3", "2",
                // the first entry is unchanged, the second is set to "2" and the third to "3". A
                // stored "01" would also be rewritten as "1".
                if (!dto.getSequenceNo().equals(Integer.toString(seqNo))) {
                    st.bindString(1, Integer.toString(seqNo));
                    st.bindLong(2, dto.getStopsRowId());
                    st.bindString(3,"SequenceNumber");
                    st.executeUpdateDelete();
                }
                seqNo++;
            }
            DatabaseUtils.closeStatement(st, TAG, "updateSequence");
            return true;
        }
        catch (Exception e) {
            // Failure is reported to the caller through the return value
            return false;
        }
    }
}
