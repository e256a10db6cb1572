/*
 * Stores users in the Users table and their key/value extras in UserAddInfo, through the shared
 * database from FlinkApplication.getDB(). insertOrUpdateUser writes the user row, clears an
 * existing row's extras and reinserts them with updateAdditionalInfo. The readers build a UserDTO
 * with cursorToUser, which fills its map through loadAdditionalInfo and query. The Context helpers
 * take the current id from FLinkSettings, try it as user_id and then as a trimmed,
 * case-insensitive user name, and derive flags from the extras or a picklist value.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserDAO {
    private static final String TAG = "UserDAO";

    /**
     * Updates the row when rowId is set, otherwise inserts one and writes the new id back into the
     * DTO; the extras are stored after either branch.
     */
    public static long insertOrUpdateUser(UserDTO userDTO) {
        ContentValues cv = new ContentValues();
        cv.put("customer_no",      userDTO.customerNo);
        cv.put("user_id",          userDTO.userId);
        cv.put("user_name",        userDTO.userName);
        cv.put("salary_code",      userDTO.salaryCode);
        cv.put("welcome_message",  userDTO.welcomeMessage);

        if (userDTO.rowId != null) {
            String where = "_id = ?";
            String[] args = new String[]{String.valueOf(userDTO.rowId)};
            FlinkApplication.getDB().update("Users", cv, where, args);
            // Clearing the old extras first keeps keys removed from the map from surviving and
            // stops the reinsert below from duplicating keys.
            FlinkApplication.getDB().delete("UserAddInfo", "user_row_id = ?", args);
        } else {
            // insertOrThrow throws on failure instead of returning -1, so rowId holds a real id by
            // the time the extras are linked to it.
            userDTO.rowId = FlinkApplication.getDB().insertOrThrow("Users", null, cv);
        }

        // Runs for both update and insert. On update the existing UserAddInfo rows were deleted
        // above, so the stored rows match the current map.
        updateAdditionalInfo(userDTO.rowId, userDTO.additionalInfo);

        return userDTO.rowId;
    }

    /**
     * Only appends: one UserAddInfo row per entry, none for a null or empty map, and nothing is
     * deleted, so calling it directly for a user with extras leaves the old rows beside the new
     * ones.
     */
    public static void updateAdditionalInfo(long userRowId, Map<String, String> additionalFields) {
        if (additionalFields != null) {
            for (Map.Entry<String, String> entry : additionalFields.entrySet()) {
                ContentValues cv = new ContentValues();
                cv.put("user_row_id",   userRowId);
                cv.put("addinfo_key",   entry.getKey());
                cv.put("addinfo_value", entry.getValue());
                long id = FlinkApplication.getDB().insertOrThrow("UserAddInfo", null, cv);
                Log.d(TAG, String.valueOf(id));
            }
        }
    }

    /**
     * Exact match on user_id; a null id returns null without querying, and when several rows match
     * only the first is read.
     */
    public static UserDTO getUserByUserId(String userId) {
        if (userId == null) {
            return null;
        }

        String selection = "user_id = ?";
        String[] selectionArgs = {userId};

        Cursor userCursor = null;
        try {
            userCursor = DatabaseUtils.query("Users", null, selection, selectionArgs, null);
            if ((userCursor != null) && userCursor.moveToFirst()) {
                return cursorToUser(userCursor);
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, userCursor);
        }

        return null;
    }

    public static UserDTO getUserByName(String userName) {
        if (userName == null) {
            return null;
        }

        // The argument is normalised here and the column in SQL, so " Driver " matches a stored
        // "driver ".
        String userNameTrimmedLowerCase = userName.trim().toLowerCase(Locale.ENGLISH);

        String selection = "TRIM(LOWER(user_name)) = ?";
        String[] selectionArgs = {userNameTrimmedLowerCase};

        Cursor userCursor = null;
        try {
            userCursor = DatabaseUtils.query("Users", null, selection, selectionArgs, null);
            if ((userCursor != null) && userCursor.moveToFirst()) {
                return cursorToUser(userCursor);
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, userCursor);
        }

        return null;
    }

    // Deletes all users except the given one that have no salary registrations
    public static void deleteFreeUsers(String userId) {
        // The LEFT JOIN keeps users whose user_id has no SalaryRegistrations row, and the outer
        // condition spares the given id; a null id becomes the text "null", so no real user is
        // spared.
        FlinkApplication.getDB().delete("Users",
                "Users.user_id<>? AND Users._id IN (SELECT Users._id FROM Users LEFT JOIN SalaryRegistrations"
                        + " ON Users.user_id = SalaryRegistrations.user_id"
                        + " WHERE SalaryRegistrations.user_id IS NULL)",
                new String[] { String.valueOf(userId) });
    }

    /**
     * The extras come from a second query keyed on the row id just read, so the map is empty, not
     * null, when the user has none.
     */
    private static UserDTO cursorToUser(Cursor cursor) {
        UserDTO userDTO = new UserDTO();

        userDTO.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        userDTO.customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
        userDTO.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        userDTO.userName = cursor.getString(cursor.getColumnIndex("user_name"));
        userDTO.salaryCode = cursor.getString(cursor.getColumnIndex("salary_code"));
        userDTO.welcomeMessage = cursor.getString(cursor.getColumnIndex("welcome_message"));

        Map<String, String> additionalFields = new HashMap<>();
        additionalFields = loadAdditionalInfo(additionalFields, "UserAddInfo", "user_row_id", userDTO.rowId);
        userDTO.additionalInfo = additionalFields;

        return userDTO;
    }

    /**
     * The returned cursor is already on its first row, and an empty result is closed and returned
     * as null, so callers read with do/while; a leading moveToNext would skip the first row.
     */
    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = FlinkApplication.getDB().query(table, columns, selection, selectionArgs, null, null, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        } else {
            DataBaseHelper.closeCursor(TAG, cursor);
            return null;
        }
    }

    /**
     * The selection is built as text, for example user_row_id=42, since cellValue is a number. A
     * null map is replaced by a new one; a repeated key keeps the last row read, and with no rows
     * the map returns unchanged.
     */
    public static Map<String, String> loadAdditionalInfo(Map<String, String> map, String addInfoTable, String cellName, long cellValue) {
        if (map == null) {
            map = new HashMap<>();
        }

        Cursor cursor = null;
        try {
            String selection = cellName + "=" + cellValue;
            cursor = query(addInfoTable, null, selection, null, null);
            if (cursor != null) {
                int keyColumnIndex   = cursor.getColumnIndex("addinfo_key");
                int valueColumnIndex = cursor.getColumnIndex("addinfo_value");
                do {
                    map.put(cursor.getString(keyColumnIndex), cursor.getString(valueColumnIndex));
                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return map;
    }

    /**
     * True only when the user is found and its Warehouse extra is exactly "1"; a null context,
     * unknown user, missing key or other value gives false.
     */
    public static boolean isWarehouse(Context context) {
        if (context == null) {
            return false;
        }

        String userId = FLinkSettings.getUserId(context);

        UserDTO userDTO = getUserByUserId(userId);
        if (userDTO == null) {
            userDTO = getUserByName(userId);
        }

        if (userDTO != null) {
            if ((userDTO.additionalInfo != null) && (userDTO.additionalInfo.containsKey("Warehouse"))) {
                String isWarehouse = userDTO.additionalInfo.get("Warehouse");
                if (isWarehouse != null && !isWarehouse.isEmpty() && isWarehouse.equals("1")) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void setWarehouse(Context context) {
        FLinkSettings.setWarehouse(context, isWarehouse(context) ? "1" : "0");
    }

    /**
     * Returns "" when the user or key is missing; because the check is containsKey, a key stored
     * with a null value yields null.
     */
    public static String getOrderTypeExclusive(Context context) {
        String userId = FLinkSettings.getUserId(context);

        UserDTO userDTO = getUserByUserId(userId);
        if (userDTO == null) {
            userDTO = getUserByName(userId);
        }

        if ((userDTO != null) && (userDTO.additionalInfo != null) && (userDTO.additionalInfo.containsKey("OrderTypeExclusive"))) {
            return userDTO.additionalInfo.get("OrderTypeExclusive");

        }

        return "";
    }

    /**
     * True only when the picklist value for the configured RFID picklist id and the user's name is
     * exactly "1"; with no parameters the id passed is "".
     */
    public static boolean isTarp(Context context) {
        if (context == null) {
            return false;
        }

        String userId = FLinkSettings.getUserId(context);

        UserDTO userDTO = getUserByUserId(userId);
        if (userDTO == null) {
            userDTO = getUserByName(userId);
        }

        ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
        if (userDTO == null) {
            return false;
        }
        String rfid_picklistId = parametersDTO != null ? parametersDTO.rfid_picklistId : "";
        String pickItemValue = PicklistDAO.getPickitemValue_from_PicklistId_KeyId(rfid_picklistId, userDTO.userName);

        return ((pickItemValue != null) && (!pickItemValue.isEmpty()) && (pickItemValue.equals("1")));
    }
}
