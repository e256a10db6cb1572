/*
 * Reads and writes the SQLite tables for salary registrations, their allowances and the
 * master-data types of both, converting between DTOs and ContentValues or Cursor rows. Each
 * insertOrUpdate method inserts when the DTO has no rowId and writes the new id back into it;
 * otherwise it updates the row with that _id. The insert, update and single-row delete methods for
 * registrations and allowances then call SalaryRegistrationValidationUtils.allValidations(), so
 * validation runs on the changed tables. Dates are stored as whole seconds since the epoch and
 * rebuilt as Date objects in milliseconds. The type lists offered for an entry are filtered in SQL
 * so that single-use types already taken are left out.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.StoreSalaryRegistrationRequestDTO;
import com.evvidor.flink.api.dto.masterdata.AllowanceTypeDTO;
import com.evvidor.flink.api.dto.masterdata.SalaryRegistrationTypeDTO;
import com.evvidor.flink.api.dto.store.AllowanceDTO;
import com.evvidor.flink.api.dto.store.SalaryRegistrationDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.database.utils.SalaryRegistrationValidationUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every member is static, and queries go through FlinkApplication.getDB()
 * or DatabaseUtils.
 */
public class SalaryRegistrationsDAO {
    private static final String TAG = "SalaryRegistrationsDAO";

    /**
     * Used by the count, list and bulk-delete methods that act on one employee's
     * SalaryRegistrations rows.
     */
    private static final String USER_ID_SELECTION = "user_id = ?";
    /**
     * Selects the allowances of one registration. The CAST gives the column integer affinity, so
     * the row id bound as text by String.valueOf is compared as a number.
     */
    private static final String SALARY_REGISTRATION_ROW_ID_SELECTION = "CAST(salary_registration_row_id AS INTEGER)=?";

    /**
     * The type columns are listed one by one with aliases instead of AllowanceTypes.*. That way
     * the joined cursor keeps a single _id column, the allowance's, for cursorToAllowance to read,
     * and the type fields appear in additionalInfo under their plain names.
     */
    private static final String[] COLUMNS_ALLOWANCES_AND_TYPES = new String[]{
            // Allowances
            "Allowances.*",
            // AllowanceTypes
            "AllowanceTypes.name AS name",
            "AllowanceTypes.required AS required",
            "AllowanceTypes.allow_multi AS allow_multi",
            "AllowanceTypes.start_end_date_enable AS start_end_date_enable",
            "AllowanceTypes.start_end_date_required AS start_end_date_required",
            "AllowanceTypes.additional_number_enable AS additional_number_enable",
            "AllowanceTypes.additional_number_min AS additional_number_min",
            "AllowanceTypes.additional_number_max AS additional_number_max",
            "AllowanceTypes.additional_number_2_enable AS additional_number_2_enable",
            "AllowanceTypes.additional_number_2_min AS additional_number_2_min",
            "AllowanceTypes.additional_number_2_max AS additional_number_2_max",
            "AllowanceTypes.additional_number_end_gt_start AS additional_number_end_gt_start",
    };

    /**
     * Same idea for registrations: only the type's name, allow_multi and
     * max_interval_between_dates are added, leaving _id to SalaryRegistrations. The second entry
     * holds all three aliased columns in one comma-separated string.
     */
    private static final String[] COLUMNS_SALARY_REGISTRATIONS_AND_TYPES = new String[]{
            // SalaryRegistrations
            "SalaryRegistrations.* ",
            // SalaryRegistrationTypes
            "SalaryRegistrationTypes.name AS name, "
                    + "SalaryRegistrationTypes.allow_multi AS allow_multi, "
                    + "SalaryRegistrationTypes.max_interval_between_dates AS max_interval_between_dates",
    };

    /**
     * The LEFT JOIN keeps an allowance even when no type row matches its allowance_type_system_id;
     * the type columns are then NULL for that row.
     */
    private static final String TABLES_ALLOWANCES_AND_TYPES = "Allowances"
            + " LEFT JOIN AllowanceTypes ON allowance_type_system_id=system_id";

    /**
     * Likewise keeps registrations whose type row is missing, with NULL type columns.
     */
    private static final String TABLES_SALARY_REGISTRATIONS_AND_TYPES = "SalaryRegistrations"
            + " LEFT JOIN SalaryRegistrationTypes ON salary_registration_type_system_id=system_id";

    private static final String SALARY_REGISTRATION_TYPES_ROW_ID_SELECTION = "SalaryRegistrationTypes._id=?";

    /**
     * Qualified with the table name because getSalaryRegistration applies it to the join with
     * SalaryRegistrationTypes, where both tables have an _id column.
     */
    private static final String SALARY_REGISTRATIONS_ROW_ID_SELECTION = "SalaryRegistrations._id=?";

    /**
     * Qualified for the same reason, since getAllowance applies it to the join with
     * AllowanceTypes, which has its own _id.
     */
    private static final String ALLOWANCES_ROW_ID_SELECTION = "Allowances._id=?";

    private static final String ALLOWANCE_TYPES_ROW_ID_SELECTION = "AllowanceTypes._id=?";

    /**
     * Looks up the SalaryRegistrationTypes row whose system_id matches and maps it to a type DTO.
     * Returns the first match, or null when there is none; the finally block closes the cursor on
     * both paths and on exceptions.
     */
    public static SalaryRegistrationTypeDTO getSalaryRegistrationBySystemId(long systemId) {
        final String selection = "system_id = ?";
        final String[] selectionArgs = new String[]{String.valueOf(systemId)};

        Cursor c = null;
        try {
            c = DatabaseUtils.query("SalaryRegistrationTypes", null,
                    selection, selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                return cursorToSalaryRegistrationType(c);
            } else {
                return null;
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Saves a master-data type. With no rowId it inserts and stores the new _id on s, so a second
     * call with the same DTO updates instead of inserting a duplicate; with a rowId it updates
     * that row. insertOrThrow raises SQLException if the insert fails. An update that matches no
     * row changes nothing but still returns s.rowId.
     */
    public static long insertOrUpdateSalaryRegistrationType(SalaryRegistrationTypeDTO s) {

        final ContentValues contentValues = salaryRegistrationTypeToContentValues(s);

        if (s.rowId != null) {
            final String[] whereArgs = new String[]{String.valueOf(s.rowId)};
            FlinkApplication.getDB().update("SalaryRegistrationTypes", contentValues, SALARY_REGISTRATION_TYPES_ROW_ID_SELECTION, whereArgs);
        } else {
            s.rowId = FlinkApplication.getDB().insertOrThrow("SalaryRegistrationTypes", null, contentValues);
        }
        return s.rowId;
    }

    /**
     * Same lookup as getSalaryRegistrationBySystemId, run against AllowanceTypes.
     */
    public static AllowanceTypeDTO getAllowanceTypeBySystemId(long systemId) {
        final String selection = "system_id = ?";
        final String[] selectionArgs = new String[]{String.valueOf(systemId)};

        Cursor c = null;
        try {
            c = DatabaseUtils.query("AllowanceTypes", null,
                    selection, selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                return cursorToAllowanceType(c);
            } else {
                return null;
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Same insert-or-update rule as insertOrUpdateSalaryRegistrationType; no validation pass runs
     * after type changes.
     */
    public static long insertOrUpdateAllowanceType(AllowanceTypeDTO a) {
        final ContentValues contentValues = allowanceTypeToContentValues(a);

        if (a.rowId != null) {
            final String[] whereArgs = new String[]{String.valueOf(a.rowId)};
            FlinkApplication.getDB().update("AllowanceTypes", contentValues, ALLOWANCE_TYPES_ROW_ID_SELECTION, whereArgs);
        } else {
            a.rowId = FlinkApplication.getDB().insertOrThrow("AllowanceTypes", null, contentValues);
        }

        return a.rowId;
    }

    /**
     * Synchronized on the class together with insertOrUpdateAllowance and
     * deleteSalaryRegistrations, so these writes and the validation pass that follows each of them
     * do not interleave across threads.
     */
    public static synchronized long insertOrUpdateSalaryRegistration(SalaryRegistrationDTO s) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", s.userId);
        contentValues.put("salary_registration_type_system_id", s.salary_registration_type_system_id);
        if (s.start_date != null) {
            // Dates are stored as whole seconds: 1700000000999 ms becomes 1700000000, and reading
            // it back gives 1700000000000 ms, so the sub-second part is lost. A null date is
            // written as NULL, so an update also clears a previously stored date.
            contentValues.put("start_date", s.start_date.getTime() / 1000);
        } else {
            contentValues.putNull("start_date");
        }
        if (s.stop_date != null) {
            contentValues.put("stop_date", s.stop_date.getTime() / 1000);
        } else {
            contentValues.putNull("stop_date");
        }

        if (s.rowId != null) {
            final String[] whereArgs = new String[]{String.valueOf(s.rowId)};
            FlinkApplication.getDB().update("SalaryRegistrations", contentValues, SALARY_REGISTRATIONS_ROW_ID_SELECTION, whereArgs);
        } else {
            s.rowId = FlinkApplication.getDB().insertOrThrow("SalaryRegistrations", null, contentValues);
        }

        // Runs only after the row is written, so the validation pass works on the stored change
        // rather than on the DTO.
        SalaryRegistrationValidationUtils.allValidations();
        return s.rowId;
    }

    /**
     * Inserts or updates an allowance by the same rowId rule, then runs the validation pass; the
     * field mapping is in allowanceToContentValues.
     */
    public static synchronized long insertOrUpdateAllowance(AllowanceDTO a) {

        final ContentValues contentValues = allowanceToContentValues(a);

        if (a.rowId != null) {
            final String[] whereArgs = new String[]{String.valueOf(a.rowId)};
            FlinkApplication.getDB().update("Allowances", contentValues, ALLOWANCES_ROW_ID_SELECTION, whereArgs);
        } else {
            a.rowId = FlinkApplication.getDB().insertOrThrow("Allowances", null, contentValues);
        }
        SalaryRegistrationValidationUtils.allValidations();
        return a.rowId;
    }

    /**
     * Deletes the registration with this _id and returns the number of rows removed, 0 when none
     * matched. Only the SalaryRegistrations table is touched by this call.
     */
    public static synchronized long deleteSalaryRegistrations(long rowId) {
        final String[] whereArgs = new String[]{String.valueOf(rowId)};
        long result = FlinkApplication.getDB().delete("SalaryRegistrations", SALARY_REGISTRATIONS_ROW_ID_SELECTION, whereArgs);
        SalaryRegistrationValidationUtils.allValidations();
        return result;
    }

    /**
     * Deletes the allowance with this _id, returns the number of rows removed, and then runs the
     * validation pass.
     */
    public static long deleteAllowances(long rowId) {
        final String[] whereArgs = new String[]{String.valueOf(rowId)};
        long result = FlinkApplication.getDB().delete("Allowances", ALLOWANCES_ROW_ID_SELECTION, whereArgs);
        SalaryRegistrationValidationUtils.allValidations();
        return result;
    }

    public static long countSalaryRegistration(String userId) {
        return DatabaseUtils.queryCount("SalaryRegistrations", USER_ID_SELECTION, new String[]{userId});
    }

    /**
     * Counts the allowances linked to the registration, using the numeric comparison of
     * SALARY_REGISTRATION_ROW_ID_SELECTION.
     */
    public static long countAllowances(long salaryRegistrationRowId) {
        return DatabaseUtils.queryCount("Allowances", SALARY_REGISTRATION_ROW_ID_SELECTION, new String[]{String.valueOf(salaryRegistrationRowId)});
    }

    /**
     * Method to get all SalaryRegistrationDTO items for employee
     *
     * @param userId employee userId
     * @return list of SalaryRegistrationDTO
     */
    public static List<SalaryRegistrationDTO> getSalaryRegistrations(String userId) {
        final List<SalaryRegistrationDTO> ret = new ArrayList<>();
        final String[] selectionArgs = {userId};

        Cursor c = null;
        try {
            // Sorted by start_date ascending, where SQLite puts NULL dates first. An empty list,
            // not null, comes back when the user has none.
            c = DatabaseUtils.query(TABLES_SALARY_REGISTRATIONS_AND_TYPES, COLUMNS_SALARY_REGISTRATIONS_AND_TYPES,
                    USER_ID_SELECTION, selectionArgs, "start_date");
            if (c != null && c.moveToFirst()) {
                do {
                    ret.add(cursorToSalaryRegistration(c));
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return ret;
    }

    /**
     * Method to get all AllowanceDTO items for SalaryRegistration
     *
     * @param salaryRegistrationRowId rowId of the salary registration
     * @return list of AllowanceDTO
     */
    public static List<AllowanceDTO> getAllowances(long salaryRegistrationRowId) {
        final String[] selectionArgs = {String.valueOf(salaryRegistrationRowId)};
        final List<AllowanceDTO> ret = new ArrayList<>();

        Cursor c = null;
        try {
            // Same ordering; an empty list comes back when the registration has no allowances.
            c = DatabaseUtils.query(TABLES_ALLOWANCES_AND_TYPES, COLUMNS_ALLOWANCES_AND_TYPES,
                    SALARY_REGISTRATION_ROW_ID_SELECTION, selectionArgs, "start_date");
            if (c != null && c.moveToFirst()) {
                do {
                    ret.add(cursorToAllowance(c));
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return ret;
    }

    /**
     * Lists the types a user may pick. A type is kept if its system_id equals systemId, if it
     * allows multiple registrations, or if the user has no registration of it yet. Passing the
     * type of the registration being edited keeps its own single-use type selectable. Example: the
     * user holds registrations of single-use type 5 and multi type 8, and type 9 is unused. A
     * systemId matching no type yields 8 and 9; systemId 5 yields 5, 8 and 9.
     */
    public static List<SalaryRegistrationTypeDTO> getSalaryRegistrationTypes(String userId, long systemId) {
        final List<SalaryRegistrationTypeDTO> ret = new ArrayList<>();
        final String query = "SELECT SalaryRegistrationTypes.*"
                + " FROM SalaryRegistrationTypes"
                + " WHERE system_id=?"
                + " OR allow_multi!=0"
                + " OR system_id NOT IN ("
                + " SELECT SalaryRegistrations.salary_registration_type_system_id"
                + " FROM SalaryRegistrations"
                + " WHERE SalaryRegistrations.user_id=?"
                + " GROUP BY SalaryRegistrations.salary_registration_type_system_id"
                + " )"
                + " ORDER BY SalaryRegistrationTypes.name";

        // The order matches the placeholders: the outer system_id=? comes first, then the user_id
        // inside the subquery.
        final String[] selectionArgs = {String.valueOf(systemId), userId};

        Cursor c = null;
        try {
            c = FlinkApplication.getDB().rawQuery(query, selectionArgs);
            if (c != null && c.moveToFirst()) {
                do {
                    ret.add(cursorToSalaryRegistrationType(c));
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return ret;
    }

    /**
     * Fetches one registration with its joined type columns, or null when no row has this _id.
     */
    public static SalaryRegistrationDTO getSalaryRegistration(long salaryRegistrationRowId) {
        final String selection = SALARY_REGISTRATIONS_ROW_ID_SELECTION;
        final String[] selectionArgs = {String.valueOf(salaryRegistrationRowId)};

        Cursor c = null;
        try {
            c = DatabaseUtils.query(TABLES_SALARY_REGISTRATIONS_AND_TYPES, COLUMNS_SALARY_REGISTRATIONS_AND_TYPES,
                    selection, selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                return cursorToSalaryRegistration(c);
            } else {
                return null;
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Fetches one allowance with its joined type columns, or null when no row has this _id.
     */
    public static AllowanceDTO getAllowance(long allowanceRowId) {
        final String selection = ALLOWANCES_ROW_ID_SELECTION;
        final String[] selectionArgs = {String.valueOf(allowanceRowId)};

        Cursor c = null;
        try {
            c = DatabaseUtils.query(TABLES_ALLOWANCES_AND_TYPES, COLUMNS_ALLOWANCES_AND_TYPES, selection, selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                return cursorToAllowance(c);
            } else {
                return null;
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Lists the allowance types that can be chosen for an allowance on the given registration,
     * ordered by name.
     */
    public static List<AllowanceTypeDTO> getAllowanceTypes(long salaryRegistrationRowId, Long allowanceRowId) {
        // A null second argument becomes -1 so the query always has a value to bind. The value is
        // compared with AllowanceTypes.system_id, so it only re-admits a type whose system_id
        // equals it.
        allowanceRowId = allowanceRowId == null ? -1L : allowanceRowId;

        // The joins reach every registration of the type each allowance type belongs to. The WHERE
        // on SalaryRegistrations._id keeps only the given registration, which also drops types the
        // left joins left unmatched. A type then stays if its system_id equals the second
        // argument, or if it is not a single-use type (allow_multi = 0) already used on this
        // registration. Types with additional numbers enabled and both limits set with min above
        // max are dropped. Example: registration 7 has an allowance of single-use type 30; (7,
        // null) omits 30, while (7, 30L) keeps it.
        final String query = "SELECT AllowanceTypes.*"
                + " FROM AllowanceTypes"
                + " LEFT JOIN SalaryRegistrationTypes"
                + " ON AllowanceTypes.salary_registration_type_system_id = SalaryRegistrationTypes.system_id"
                + " LEFT JOIN SalaryRegistrations"
                + " ON SalaryRegistrationTypes.system_id = SalaryRegistrations.salary_registration_type_system_id"
                + " WHERE CAST(SalaryRegistrations._id AS INTEGER) = ?"
                + " AND (CAST(AllowanceTypes.system_id AS INTEGER)"
                + "=? OR AllowanceTypes.system_id"
                + " NOT IN (SELECT Allowances.allowance_type_system_id"
                + " FROM Allowances"
                + " LEFT JOIN AllowanceTypes ON Allowances.allowance_type_system_id = AllowanceTypes.system_id"
                + " LEFT JOIN SalaryRegistrations ON Allowances.salary_registration_row_id = SalaryRegistrations._id"
                + " WHERE AllowanceTypes.allow_multi = 0"
                + " AND CAST(SalaryRegistrations._id AS INTEGER) = ?"
                + " GROUP BY Allowances.allowance_type_system_id"
                + " HAVING count(Allowances.allowance_type_system_id) >= 1))"
                + " AND ("
                + "AllowanceTypes.additional_number_enable = 0 OR "
                + "AllowanceTypes.additional_number_enable <> 0 AND ("
                + "AllowanceTypes.additional_number_min IS NULL OR "
                + "AllowanceTypes.additional_number_max IS NULL OR "
                + "AllowanceTypes.additional_number_min <= AllowanceTypes.additional_number_max"
                + ")"
                + ")"
                + " ORDER BY AllowanceTypes.name";

        // The registration id is bound twice, once for the outer WHERE and once inside the
        // subquery, with the type id between them to match the placeholder order.
        final String[] selectionArgs = {String.valueOf(salaryRegistrationRowId), String.valueOf(allowanceRowId), String.valueOf(salaryRegistrationRowId)};

        final List<AllowanceTypeDTO> list = new ArrayList<>();

        Cursor c = null;
        try {
            c = FlinkApplication.getDB().rawQuery(query, selectionArgs);
            if (c.moveToFirst()) {
                do {
                    list.add(cursorToAllowanceType(c));
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return list;
    }

    /**
     * Builds the request DTO from all of the user's registrations, filling each one with its
     * allowances through one extra query per registration.
     */
    public static StoreSalaryRegistrationRequestDTO getStoreSalaryRegistrationRequest(String userId) {
        final StoreSalaryRegistrationRequestDTO ret = new StoreSalaryRegistrationRequestDTO();
        ret.salaryRegistrations = getSalaryRegistrations(userId);
        for (SalaryRegistrationDTO s : ret.salaryRegistrations) {
            s.allowances = SalaryRegistrationsDAO.getAllowances(s.rowId);
        }
        return ret;
    }

    /**
     * Removes every SalaryRegistrations row of req.userId in a single delete. Only that table is
     * changed, and no validation pass follows.
     */
    public static void deleteStoreSalaryRegistrationRequest(StoreSalaryRegistrationRequestDTO req) {
        final String[] whereArgs = new String[]{req.userId};
        FlinkApplication.getDB().delete("SalaryRegistrations", USER_ID_SELECTION, whereArgs);
    }

    /**
     * The LEFT JOIN yields NULL on the Allowances side for each type without a matching allowance;
     * those type _ids form the set that is deleted.
     */
    public static void deleteFreeAllowanceTypes() {
        // Removes allowance types that no allowance refers to
        FlinkApplication.getDB().delete("AllowanceTypes", "AllowanceTypes._id IN ("
                + "SELECT AllowanceTypes._id"
                + " FROM AllowanceTypes"
                + " LEFT JOIN Allowances"
                + " ON AllowanceTypes.system_id = Allowances.allowance_type_system_id"
                + " WHERE Allowances.allowance_type_system_id IS NULL"
                + ")", null);
    }

    /**
     * Same LEFT JOIN and IS NULL pattern, matching registration types against SalaryRegistrations.
     */
    public static void deleteFreeSalaryRegistrationTypes() {
        // Removes salary registration types that no salary registration refers to
        FlinkApplication.getDB().delete("SalaryRegistrationTypes", "SalaryRegistrationTypes._id IN ("
                + "SELECT SalaryRegistrationTypes._id"
                + " FROM SalaryRegistrationTypes"
                + " LEFT JOIN SalaryRegistrations"
                + " ON SalaryRegistrationTypes.system_id = SalaryRegistrations"
                + ".salary_registration_type_system_id"
                + " WHERE SalaryRegistrations.salary_registration_type_system_id IS NULL"
                + ")", null);
    }

    /**
     * Maps a row from the registrations-and-types join. Dates are converted from seconds back to
     * milliseconds and stay null when the column is NULL.
     */
    private static SalaryRegistrationDTO cursorToSalaryRegistration(Cursor c) {
        SalaryRegistrationDTO s = new SalaryRegistrationDTO();
        s.rowId = c.getLong(c.getColumnIndex("_id"));
        s.userId = c.getString(c.getColumnIndex("user_id"));
        s.salary_registration_type_system_id = c.getLong(c.getColumnIndex("salary_registration_type_system_id"));
        if (!c.isNull(c.getColumnIndex("start_date")))
            s.start_date = new Date(c.getLong(c.getColumnIndex("start_date")) * 1000);
        if (!c.isNull(c.getColumnIndex("stop_date")))
            s.stop_date = new Date(c.getLong(c.getColumnIndex("stop_date")) * 1000);
        // Additional Info
        s.additionalInfo = new HashMap<>();
        // Copies every column of the row, the joined type columns included, into additionalInfo as
        // strings keyed by column name. getString turns numbers into text and NULL into null, and
        // a repeated column name keeps the last value.
        for (int i = 0; i < c.getColumnCount(); i++) {
            String key = c.getColumnName(i);
            String val = c.getString(i);
            s.additionalInfo.put(key, val);
        }
        return s;
    }

    /**
     * Maps a registration type to columns. allow_multi is read back by
     * cursorToSalaryRegistrationType as non-zero meaning true.
     */
    private static ContentValues salaryRegistrationTypeToContentValues(SalaryRegistrationTypeDTO s) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("system_id", s.systemId);
        contentValues.put("name", s.name);
        contentValues.put("allow_multi", s.allowMulti);
        // A null interval is written as NULL explicitly, so an update clears an old value instead
        // of leaving it in place.
        if (s.maxIntervalBetweenDates != null) {
            contentValues.put("max_interval_between_dates", s.maxIntervalBetweenDates);
        } else {
            contentValues.putNull("max_interval_between_dates");
        }
        return contentValues;
    }

    /**
     * Serves both getSalaryRegistrationBySystemId and the raw query in getSalaryRegistrationTypes.
     * Both select every SalaryRegistrationTypes column, so the _id read here is the type's own.
     */
    private static SalaryRegistrationTypeDTO cursorToSalaryRegistrationType(Cursor c) {

        final SalaryRegistrationTypeDTO s = new SalaryRegistrationTypeDTO();

        s.rowId = c.getLong(c.getColumnIndex("_id"));
        s.systemId = c.getLong(c.getColumnIndex("system_id"));
        s.name = c.getString(c.getColumnIndex("name"));
        s.allowMulti = c.getInt(c.getColumnIndex("allow_multi")) != 0;
        if (!c.isNull(c.getColumnIndex("max_interval_between_dates"))) {
            s.maxIntervalBetweenDates = c.getLong(c.getColumnIndex("max_interval_between_dates"));
        }
        return s;
    }

    /**
     * Maps an allowance to columns, with dates in whole seconds as for registrations. Each
     * nullable field is written as an explicit NULL, so an update clears it.
     */
    private static ContentValues allowanceToContentValues(AllowanceDTO a) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("allowance_type_system_id", a.allowance_type_system_id);
        contentValues.put("salary_registration_row_id", a.salary_registration_row_id);
        if (a.start_date != null) {
            contentValues.put("start_date", a.start_date.getTime() / 1000);
        } else {
            contentValues.putNull("start_date");
        }
        if (a.stop_date != null) {
            contentValues.put("stop_date", a.stop_date.getTime() / 1000);
        } else {
            contentValues.putNull("stop_date");
        }
        if (a.additioinal_number != null) {
            contentValues.put("additional_number", a.additioinal_number);
        } else {
            contentValues.putNull("additional_number");
        }
        if (a.additioinal_number2 != null) {
            contentValues.put("additional_number_2", a.additioinal_number2);
        } else {
            contentValues.putNull("additional_number_2");
        }
        return contentValues;
    }

    /**
     * Reads a row of the allowances-and-types join. The _id read here is the allowance's, because
     * the type columns are aliased individually.
     */
    private static AllowanceDTO cursorToAllowance(Cursor c) {
        AllowanceDTO a = new AllowanceDTO();
        a.rowId = c.getLong(c.getColumnIndex("_id"));
        a.allowance_type_system_id = c.getLong(c.getColumnIndex("allowance_type_system_id"));
        a.salary_registration_row_id = c.getLong(c.getColumnIndex("salary_registration_row_id"));
        if (!c.isNull(c.getColumnIndex("start_date")))
            a.start_date = new Date(c.getLong(c.getColumnIndex("start_date")) * 1000);
        if (!c.isNull(c.getColumnIndex("stop_date")))
            a.stop_date = new Date(c.getLong(c.getColumnIndex("stop_date")) * 1000);
        // The additional numbers are read as doubles and left null when the column is NULL,
        // keeping an absent value distinct from 0.
        if (!c.isNull(c.getColumnIndex("additional_number")))
            a.additioinal_number = c.getDouble(c.getColumnIndex("additional_number"));
        if (!c.isNull(c.getColumnIndex("additional_number_2")))
            a.additioinal_number2 = c.getDouble(c.getColumnIndex("additional_number_2"));
        // Additional Info
        a.additionalInfo = new HashMap<>();
        // Same additionalInfo copy as for registrations; it includes the aliased type columns such
        // as name and required.
        for (int i = 0; i < c.getColumnCount(); i++) {
            String key = c.getColumnName(i);
            String val = c.getString(i);
            a.additionalInfo.put(key, val);
        }
        return a;
    }

    /**
     * The flags written here are read back by cursorToAllowanceType with getInt() != 0, so any
     * non-zero stored value counts as true.
     */
    private static ContentValues allowanceTypeToContentValues(AllowanceTypeDTO a) {

        final ContentValues contentValues = new ContentValues();
        contentValues.put("system_id", a.systemId);
        contentValues.put("name", a.name);
        contentValues.put("name", a.name);
        contentValues.put("salary_registration_type_system_id", a.salaryRegistrationTypeSystemId);
        contentValues.put("required", a.required);
        contentValues.put("allow_multi", a.allowMulti);
        contentValues.put("start_end_date_enable", a.startEndDateEnable);
        contentValues.put("start_end_date_required", a.startEndDateRequired);
        contentValues.put("additional_number_enable", a.additionalNumberEnable);
        // Each optional limit is written as NULL when absent; getAllowanceTypes treats a NULL min
        // or max as no bound when it checks min <= max.
        if (a.additionalNumberMin != null)
            contentValues.put("additional_number_min", a.additionalNumberMin);
        else
            contentValues.putNull("additional_number_min");
        if (a.additionalNumberMax != null)
            contentValues.put("additional_number_max", a.additionalNumberMax);
        else
            contentValues.putNull("additional_number_max");
        contentValues.put("additional_number_2_enable", a.additionalNumber2Enable);
        if (a.additionalNumber2Min != null)
            contentValues.put("additional_number_2_min", a.additionalNumber2Min);
        else
            contentValues.putNull("additional_number_2_min");
        if (a.additionalNumber2Max != null)
            contentValues.put("additional_number_2_max", a.additionalNumber2Max);
        else
            contentValues.putNull("additional_number_2_max");
        contentValues.put("additional_number_end_gt_start", a.additionalNumberEndGtStart);
        return contentValues;
    }

    /**
     * Reads the rows that getAllowanceTypeBySystemId and getAllowanceTypes select from
     * AllowanceTypes. The optional number limits stay null when their columns are NULL.
     */
    private static AllowanceTypeDTO cursorToAllowanceType(Cursor c) {

        final AllowanceTypeDTO a = new AllowanceTypeDTO();

        a.rowId = c.getLong(c.getColumnIndex("_id"));
        a.systemId = c.getLong(c.getColumnIndex("system_id"));
        a.name = c.getString(c.getColumnIndex("name"));
        a.salaryRegistrationTypeSystemId = c.getLong(c.getColumnIndex("salary_registration_type_system_id"));
        a.required = c.getInt(c.getColumnIndex("required")) != 0;
        a.allowMulti = c.getInt(c.getColumnIndex("allow_multi")) != 0;
        a.startEndDateEnable = c.getInt(c.getColumnIndex("start_end_date_enable")) != 0;
        a.startEndDateRequired = c.getInt(c.getColumnIndex("start_end_date_required")) != 0;
        a.additionalNumberEnable = c.getInt(c.getColumnIndex("additional_number_enable")) != 0;
        if (!c.isNull(c.getColumnIndex("additional_number_min")))
            a.additionalNumberMin = c.getDouble(c.getColumnIndex("additional_number_min"));
        if (!c.isNull(c.getColumnIndex("additional_number_max")))
            a.additionalNumberMax = c.getDouble(c.getColumnIndex("additional_number_max"));
        a.additionalNumber2Enable = c.getInt(c.getColumnIndex("additional_number_2_enable")) != 0;
        if (!c.isNull(c.getColumnIndex("additional_number_2_min")))
            a.additionalNumber2Min = c.getDouble(c.getColumnIndex("additional_number_2_min"));
        if (!c.isNull(c.getColumnIndex("additional_number_2_max")))
            a.additionalNumber2Max = c.getDouble(c.getColumnIndex("additional_number_2_max"));
        a.additionalNumberEndGtStart = c.getInt(c.getColumnIndex("additional_number_end_gt_start")) != 0;
        return a;
    }
}
