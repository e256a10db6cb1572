/*
 * Stores and loads group records in the Groups table, mapping GroupDTO fields to the customer_no,
 * group_id and group_description columns. Reads go through DatabaseUtils.query, which returns null
 * instead of an empty cursor, and each read closes its cursor in a finally block. cursorToGroup
 * converts only the cursor's current row, so callers position the cursor first.
 */
package com.evvidor.flink.database.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.GroupDTO;
import com.evvidor.flink.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Group Utils
 *
 */
public class GroupUtils {

    private static final String TAG = "GroupUtils";

    /**
     * @param groupDTO DTO
     * @return - inserted row ID
     */
    public static long insert(GroupDTO groupDTO) {
        ContentValues cv = new ContentValues();

        cv.put("customer_no", groupDTO.customerNo);
        cv.put("group_id", groupDTO.groupId);
        cv.put("group_description", groupDTO.groupDescription);

        // insertOrThrow raises an SQLException instead of returning -1 when the insert fails.
        return FlinkApplication.getDB().insertOrThrow("Groups", null, cv);
    }

    /**
     * Load group from database
     * @param id - group ID
     */
    public static GroupDTO getVehicleById(String id)
    {
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = null;
        try
        {
            cursor = DatabaseUtils.query("Groups", null, "group_id = ?", selectionArgs, null);
            // If several rows share a group_id, only the first one is converted; no match yields
            // null.
            return cursor == null || !cursor.moveToFirst() ? null : cursorToGroup(cursor);
        } finally
        {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
    }

    /**
     * Load list of groups from database
     * @return groups list
     */
    public static List<GroupDTO> getGroups()
    {
        List<GroupDTO> result = new ArrayList<>();

        Cursor cursor = null;
        try
        {
            // Rows come back sorted by _id; an empty table makes the query return null, so an
            // empty list is returned.
            cursor = DatabaseUtils.query("Groups", null, null, null, "_id");
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    result.add(cursorToGroup(cursor));
                } while (cursor.moveToNext());
            }
        } finally
        {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return result;
    }

    /**
     * Convert cursor to group DTO
     *
     * @return - created group DTO
     */
    private static GroupDTO cursorToGroup(Cursor cur)
    {
        GroupDTO groupDTO = new GroupDTO();

        groupDTO.customerNo = cur.getLong(cur.getColumnIndex("customer_no"));
        groupDTO.groupId = cur.getString(cur.getColumnIndex("group_id"));
        groupDTO.groupDescription = cur.getString(cur.getColumnIndex("group_description"));

        return groupDTO;
    }
}
