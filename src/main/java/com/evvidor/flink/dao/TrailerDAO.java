/*
 * Reads trailer records from the Trailers table by description, either as a substring search or as
 * a single match that ignores case and surrounding spaces. Both paths turn rows into TrailerDTO
 * through cursorToTrailer and close their cursor in a finally block.
 */
package com.evvidor.flink.dao;

import android.database.Cursor;

import com.evvidor.flink.api.dto.TrailerDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrailerDAO {

    private static final String TAG = "TrailerDAO";

    private static final String TRAILERS_DESCRIPTION_SELECTION = "trailer_description LIKE ?";

    private static final String TRAILERS_ORDER_BY_DESCRIPTION = "trailer_description ASC";

    /**
     * Gets list of Trailers which description matches given pattern
     * @param pattern Pattern
     * @return List of trailers
     */
    public static List<TrailerDTO> getTrailers(String pattern) {
        List<TrailerDTO> trailerList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query("Trailers", null,
                    TRAILERS_DESCRIPTION_SELECTION, new String[]{"%" + pattern + "%"}, TRAILERS_ORDER_BY_DESCRIPTION);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    trailerList.add(cursorToTrailer(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return trailerList;
    }

    /**
     * Returns null without querying when description is null. Both sides are trimmed and
     * lowercased, so "  Box A " matches a stored "box a"; when several rows match, only the first
     * is returned.
     */
    public static TrailerDTO getTrailerByDescription(String description) {
        TrailerDTO trailer = null;
        if (description != null) {
            Cursor cursor = null;
            try {
                cursor = DatabaseUtils.query("Trailers", null,
                        "TRIM(LOWER(trailer_description)) = ?", new String[]{description.trim().toLowerCase(Locale.ENGLISH)}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    trailer = cursorToTrailer(cursor);
                }
            } finally {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        }
        return trailer;
    }

    private static TrailerDTO cursorToTrailer(Cursor cursor) {
        TrailerDTO trailer = new TrailerDTO();
        trailer.trailerId = cursor.getString(cursor.getColumnIndex("trailer_id"));
        trailer.customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
        trailer.trailerDescription = cursor.getString(cursor.getColumnIndex("trailer_description"));

        return trailer;
    }
}
