/*
 * Stores and reads trailer records in the Trailers table, converting between rows and TrailerDTO.
 * insert writes one DTO, while getVehicleById and getTrailers read rows back, build DTOs through
 * cursorToTrailer and close their cursors in finally blocks.
 */
package com.evvidor.flink.database.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.TrailerDTO;
import com.evvidor.flink.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TrailerUtils {
    private static final String TAG = "TrailerUtils";

    /**
     * Returns the new row id; insertOrThrow throws SQLException instead of returning -1 when the
     * insert fails.
     */
    public static long insert(final TrailerDTO trailerDTO) {
        ContentValues values = new ContentValues();
        values.put("customer_no", trailerDTO.customerNo);
        values.put("trailer_id", trailerDTO.trailerId);
        values.put("trailer_description", trailerDTO.trailerDescription);

        return FlinkApplication.getDB().insertOrThrow("Trailers", null, values);
    }

    /**
     * Returns the first trailer whose trailer_id matches, or null when none does; String.valueOf
     * turns a null id into the text "null".
     */
    public static TrailerDTO getVehicleById(final String trailerId) {
        String selection = "trailer_id = ?";
        String[] selectionArgs = { String.valueOf(trailerId) };
        Cursor c = null;
        try {
            c = DatabaseUtils.query("Trailers", null, selection, selectionArgs, null);
            if (c != null && c.moveToFirst())
                return cursorToTrailer(c);
            else
                return null;

        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Returns all trailers ordered by _id, or an empty list when the table has no rows.
     */
    public static List<TrailerDTO> getTrailers() {
        List<TrailerDTO> listOfExtraTrailers = new ArrayList<>();

        Cursor c = null;
        try {
            c = DatabaseUtils.query("Trailers", null, null, null, "_id");

            if (c != null && c.moveToFirst()) {
                do {
                    listOfExtraTrailers.add(cursorToTrailer(c));

                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }

        return listOfExtraTrailers;
    }

    /**
     * Reads the three columns by name from the current cursor row; _id is not copied into the DTO.
     */
    private static TrailerDTO cursorToTrailer(final Cursor c) {
        TrailerDTO trailerDTO = new TrailerDTO();
        trailerDTO.customerNo = c.getLong(c.getColumnIndex("customer_no"));
        trailerDTO.trailerId = c.getString(c.getColumnIndex("trailer_id"));
        trailerDTO.trailerDescription = c.getString(c.getColumnIndex("trailer_description"));

        return trailerDTO;
    }
}
