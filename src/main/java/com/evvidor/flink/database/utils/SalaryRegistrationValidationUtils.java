/*
 * Recomputes stored validity flags for salary registrations and their allowances with SQL UPDATE
 * statements. Each statement writes 1 or 0 into a valid_* column, depending on whether the row's
 * id is absent from a SELECT of offending ids. allValidations runs the table-wide allowance and
 * registration rules first, then the rules bound to one registration for each registration id. It
 * then folds the allowance flags into each registration's valid_allowances, and last checks date
 * overlap between the registrations of each user. All statements share one transaction that is
 * marked successful only after the last one, and hasValidationErrors only reads the flags that
 * were stored.
 */
package com.evvidor.flink.database.utils;

import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SalaryRegistrationValidationUtils {

    /**
     * Passed to DataBaseHelper.closeCursor by both id readers.
     */
    private static final String TAG = "SalaryRegistrationValidationUtils";

    /**
     * Ids of allowances in one registration whose start lies strictly inside another allowance of
     * the same registration, or that straddle the other's start or stop; both ? take the
     * registration id, and only t1's type is checked for start_end_date_enable. Example: A 10–20
     * and B 15–25 in one registration: A matches through 10<15 and 20>15, B through 15>10 and
     * 15<20, so both are reported.
     */
    private static final String SELECT_ALLOWANCES_START_OVERLAP_INSIDE_REGISTRATION_IDS = "SELECT t1._id FROM Allowances t1, Allowances t2 LEFT JOIN AllowanceTypes ON t1.allowance_type_system_id = AllowanceTypes.system_id "
            + "WHERE t1._id <> t2._id AND CAST(t1.salary_registration_row_id AS INTEGER) = ? AND CAST(t2.salary_registration_row_id AS INTEGER) = ? AND AllowanceTypes.start_end_date_enable <> 0 AND (t1.start_date > t2.start_date AND t1.start_date < t2.stop_date "
            + "OR t1.start_date < t2.start_date AND t1.stop_date > t2.start_date OR t1.start_date < t2.stop_date AND t1.stop_date > t2.stop_date)";

    /**
     * Runs over every allowance; a row is invalid only when its type enables and requires dates
     * and start_date or stop_date is NULL. SQLite stores the NOT IN result as 1 or 0, which is how
     * every UPDATE here sets its flag.
     */
    private static final String VALIDATION_ALLOWANCES_DATES_REQUIRED = "UPDATE Allowances SET valid_dates_required "
            + "= _id NOT IN (SELECT Allowances._id FROM Allowances LEFT JOIN AllowanceTypes ON Allowances.allowance_type_system_id = AllowanceTypes.system_id "
            + "WHERE AllowanceTypes.start_end_date_enable <> 0 AND AllowanceTypes.start_end_date_required <> 0 AND (start_date IS NULL OR stop_date IS NULL))";

    /**
     * Placeholders in order: two for the inner self-join, one for the outer WHERE, so only that
     * registration's allowances are rewritten. The CAST gives the column integer affinity, so the
     * text id read by getSalaryRegistrationIds is compared as a number.
     */
    private static final String VALIDATION_ALLOWANCES_START_OVERLAP_INSIDE_REGISTRATION = "UPDATE Allowances SET valid_start_overlap "
            + "= _id NOT IN (" + SELECT_ALLOWANCES_START_OVERLAP_INSIDE_REGISTRATION_IDS + ") "
            + "WHERE CAST(salary_registration_row_id AS INTEGER) = ?";

    /**
     * Same as the start query except that the first alternative tests whether t1's stop lies
     * strictly inside t2; the other two alternatives are identical, so straddling pairs are
     * flagged by both rules.
     */
    private static final String VALIDATION_ALLOWANCES_STOP_OVERLAP_INSIDE_REGISTRATION_IDS = "SELECT t1._id FROM Allowances t1, Allowances t2 LEFT JOIN AllowanceTypes ON t1.allowance_type_system_id = AllowanceTypes.system_id "
            + "WHERE t1._id <> t2._id AND CAST(t1.salary_registration_row_id AS INTEGER) = ? AND CAST(t2.salary_registration_row_id AS INTEGER) = ? AND AllowanceTypes.start_end_date_enable <> 0 AND (t1.stop_date > t2.start_date AND t1.stop_date < t2.stop_date "
            + "OR t1.start_date < t2.start_date AND t1.stop_date > t2.start_date OR t1.start_date < t2.stop_date AND t1.stop_date > t2.stop_date)";
    private static final String VALIDATION_ALLOWANCES_STOP_OVERLAP_INSIDE_REGISTRATION = "UPDATE Allowances SET valid_stop_overlap = _id NOT IN (" + VALIDATION_ALLOWANCES_STOP_OVERLAP_INSIDE_REGISTRATION_IDS + ") WHERE CAST(salary_registration_row_id AS INTEGER) = ?";

    /**
     * Applies to all allowances of date-enabled types; equal dates count as invalid, while a NULL
     * start or stop makes the comparison NULL, so the row passes this rule.
     */
    private static final String SELECT_ALLOWANCES_START_BEFORE_STOP = "SELECT Allowances._id FROM Allowances "
            + "LEFT JOIN AllowanceTypes ON Allowances.allowance_type_system_id = AllowanceTypes.system_id "
            + "WHERE AllowanceTypes.start_end_date_enable <> 0 AND start_date >= stop_date";
    private static final String VALIDATION_ALLOWANCES_START_BEFORE_STOP = "UPDATE Allowances SET valid_start_before_stop = _id NOT IN (" + SELECT_ALLOWANCES_START_BEFORE_STOP + ")";

    /**
     * A start is outside when it is before the registration's start_date or after its stop_date;
     * the bounds are inclusive, so a start equal to either date passes. A NULL registration date
     * makes its half of the test NULL, leaving only the other half to flag the row.
     */
    private static final String SELECT_ALLOWANCES_START_INSIDE_REGISTRATION_IDS = "SELECT Allowances._id FROM Allowances "
            + "LEFT JOIN SalaryRegistrations ON Allowances.salary_registration_row_id=SalaryRegistrations._id "
            + "LEFT JOIN AllowanceTypes ON Allowances.allowance_type_system_id = AllowanceTypes.system_id "
            + "WHERE CAST(Allowances.salary_registration_row_id AS INTEGER) = ? AND AllowanceTypes.start_end_date_enable <> 0 AND (Allowances.start_date < SalaryRegistrations.start_date OR Allowances.start_date > SalaryRegistrations.stop_date)";
    /**
     * The first ? filters the inner select; the second limits the rewritten rows to the same
     * registration.
     */
    private static final String VALIDATION_ALLOWANCES_START_INSIDE_REGISTRATION = "UPDATE Allowances SET valid_start_inside_registration "
            + "= _id NOT IN (" + SELECT_ALLOWANCES_START_INSIDE_REGISTRATION_IDS + ") WHERE CAST(salary_registration_row_id AS INTEGER) = ?";

    /**
     * Mirror of the start rule, testing the allowance's stop_date against both registration
     * bounds.
     */
    private static final String SELECT_ALLOWANCES_STOP_INSIDE_REGISTRATION_IDS = "SELECT Allowances._id FROM Allowances "
            + "LEFT JOIN SalaryRegistrations ON Allowances.salary_registration_row_id=SalaryRegistrations._id "
            + "LEFT JOIN AllowanceTypes ON Allowances.allowance_type_system_id = AllowanceTypes.system_id "
            + "WHERE CAST(Allowances.salary_registration_row_id AS INTEGER) = ? AND AllowanceTypes.start_end_date_enable <> 0 AND (Allowances.stop_date < SalaryRegistrations.start_date OR Allowances.stop_date > SalaryRegistrations.stop_date)";
    private static final String VALIDATION_ALLOWANCES_STOP_INSIDE_REGISTRATION = "UPDATE Allowances SET valid_stop_inside_registration = _id NOT IN ("
            + SELECT_ALLOWANCES_STOP_INSIDE_REGISTRATION_IDS
            + ") WHERE CAST(salary_registration_row_id AS INTEGER) = ?";

    /**
     * The inner query finds types with allow_multi = 0 that occur more than once in the
     * registration; the outer query returns every allowance of those types there. Example: two
     * allowances of such a type both get valid_allow_multi 0, not just the second.
     */
    private static final String SELECT_ALLOWANCES_ALLOW_MULTI_INSIDE_REGISTRATION_IDS = "SELECT Allowances._id FROM Allowances "
            + "WHERE CAST(Allowances.salary_registration_row_id AS INTEGER) = ? AND Allowances.allowance_type_system_id IN "
            + "(SELECT Allowances.allowance_type_system_id FROM Allowances LEFT JOIN AllowanceTypes ON Allowances.allowance_type_system_id = AllowanceTypes.system_id "
            + "WHERE AllowanceTypes.allow_multi = 0 AND CAST(Allowances.salary_registration_row_id AS INTEGER) = ? GROUP BY Allowances.allowance_type_system_id "
            + "HAVING COUNT(Allowances.allowance_type_system_id) > 1)";
    /**
     * Three placeholders: outer select, grouped inner select, then the rewritten rows.
     */
    private static final String VALIDATION_ALLOWANCES_ALLOW_MULTI = "UPDATE Allowances SET valid_allow_multi = _id NOT IN (" + SELECT_ALLOWANCES_ALLOW_MULTI_INSIDE_REGISTRATION_IDS + ")"
            + " WHERE CAST(salary_registration_row_id AS INTEGER) = ?";

    /**
     * Required allowance types attached to the registration's type, reached from the registration
     * through its type; the ? is the registration id.
     */
    private static final String SELECT_REQUIRED_ALLOWANCES = "SELECT AllowanceTypes.system_id FROM AllowanceTypes "
            + "LEFT JOIN SalaryRegistrationTypes ON AllowanceTypes.salary_registration_type_system_id = SalaryRegistrationTypes.system_id "
            + "LEFT JOIN SalaryRegistrations ON SalaryRegistrationTypes.system_id = SalaryRegistrations.salary_registration_type_system_id "
            + "WHERE CAST(AllowanceTypes.required AS INTEGER) = 1 AND CAST(SalaryRegistrations._id AS INTEGER) = ?";

    /**
     * Right side of EXCEPT in the next constant. The scalar subquery yields the first missing type
     * id, or NULL when nothing is missing, and only NULL sets the flag to 1. Bindings go to the
     * required types, then to the existing ones, then to the row to update.
     */
    private static final String SELECT_REQUIRED_ALLOWANCES_EXIST = "SELECT AllowanceTypes.system_id FROM Allowances "
            + "LEFT JOIN AllowanceTypes ON Allowances.allowance_type_system_id = AllowanceTypes.system_id "
            + "WHERE CAST(AllowanceTypes.required AS INTEGER) = 1 AND CAST(Allowances.salary_registration_row_id AS INTEGER) = ?";
    // Valid when every required allowance type of the registration has at least one allowance
    private static final String VALIDATION_REQUIRED_ALLOWANCES = "UPDATE SalaryRegistrations SET valid_required_allowances "
            + "= CASE WHEN (" + SELECT_REQUIRED_ALLOWANCES + " EXCEPT " + SELECT_REQUIRED_ALLOWANCES_EXIST + ") IS NULL THEN 1 ELSE 0 END "
            + "WHERE CAST(_id AS INTEGER) = ?";

    /**
     * A NULL min or max disables that side; bounds are inclusive. Example: min 1, max 10: a value
     * of 12 is flagged, 10 passes, and a NULL additional_number compares as NULL and passes.
     */
    private static final String SELECT_ALLOWANCES_ADDITIONAL_NUMBER = "SELECT Allowances._id FROM Allowances "
            + "LEFT JOIN AllowanceTypes ON Allowances.allowance_type_system_id = AllowanceTypes.system_id "
            + "WHERE AllowanceTypes.additional_number_enable <> 0 AND ((AllowanceTypes.additional_number_min IS NOT NULL AND additional_number < AllowanceTypes.additional_number_min) "
            + "OR (AllowanceTypes.additional_number_max IS NOT NULL AND additional_number > AllowanceTypes.additional_number_max))";

    private static final String VALIDATION_ALLOWANCES_ADDITIONAL_NUMBER = "UPDATE Allowances SET valid_additional_number = _id NOT IN ("
            + SELECT_ALLOWANCES_ADDITIONAL_NUMBER
            + ")";

    /**
     * Same bounds check for the second number, with its own enable flag and limits.
     */
    private static final String SELECT_ALLOWANCES_ADDITIONAL_NUMBER_2 = "SELECT Allowances._id FROM Allowances "
            + "LEFT JOIN AllowanceTypes ON Allowances.allowance_type_system_id = AllowanceTypes.system_id "
            + "WHERE AllowanceTypes.additional_number_2_enable <> 0 AND ((AllowanceTypes.additional_number_2_min IS NOT NULL AND additional_number_2 < AllowanceTypes.additional_number_2_min) "
            + "OR (AllowanceTypes.additional_number_2_max IS NOT NULL AND additional_number_2 > AllowanceTypes.additional_number_2_max))";

    private static final String VALIDATION_ALLOWANCES_ADDITIONAL_NUMBER_2 = "UPDATE Allowances SET valid_additional_number_2 = _id NOT IN ("
            + SELECT_ALLOWANCES_ADDITIONAL_NUMBER_2
            + ")";

    /**
     * When the type requires the end number to exceed the start and both numbers are enabled,
     * additional_number_2 must be strictly greater: 5 and 5 is flagged, 5 and 6 passes.
     */
    private static final String SELECT_ALLOWANCES_NUMBER_2_GT_1 = "SELECT Allowances._id FROM Allowances "
            + "LEFT JOIN AllowanceTypes ON Allowances.allowance_type_system_id = AllowanceTypes.system_id "
            + "WHERE AllowanceTypes.additional_number_end_gt_start <> 0 AND AllowanceTypes.additional_number_enable <> 0 AND AllowanceTypes.additional_number_2_enable <> 0 "
            + "AND additional_number >= additional_number_2";

    private static final String VALIDATION_ALLOWANCES_NUMBER_2_GT_1 = "UPDATE Allowances SET valid_number_2_gt_1 = _id NOT IN ("
            + SELECT_ALLOWANCES_NUMBER_2_GT_1
            + ")";

    /**
     * A registration gets 0 if any of its allowances has any of these flags at 0. The LEFT JOIN
     * gives NULL flags for a registration without allowances, which match none of the tests, so it
     * passes. Flags are read as stored, so this must run after every allowance update.
     */
    private static final String VALIDATION_SALARYREGISTRATIONS_ALLOWANCES = "UPDATE SalaryRegistrations SET valid_allowances "
            + "= _id NOT IN "
            + "(SELECT SalaryRegistrations._id FROM SalaryRegistrations LEFT JOIN Allowances ON SalaryRegistrations._id = Allowances.salary_registration_row_id "
            + "WHERE Allowances.valid_dates_required = 0 OR Allowances.valid_allow_multi = 0 OR Allowances.valid_start_before_stop = 0 OR Allowances.valid_start_overlap = 0 "
            + "OR Allowances.valid_stop_overlap = 0 OR Allowances.valid_start_inside_registration = 0 OR Allowances.valid_stop_inside_registration = 0 OR Allowances.valid_additional_number = 0 "
            + "OR valid_additional_number_2 = 0 OR valid_number_2_gt_1 = 0)";

    /**
     * Both ? take the user id, and pairs are distinct registrations of that user. The comparisons
     * are inclusive, so touching ranges overlap: 1–10 and 10–20 match because 1<=10 and 10>=10.
     * The third alternative catches t1 lying inside t2.
     */
    private static final String SELECT_SALARYREGISTRATIONS_OVERLAP_IDS = "SELECT t1._id FROM SalaryRegistrations t1, SalaryRegistrations t2 WHERE t1.user_id = ? "
            + "AND t2.user_id = ? AND t1._id <> t2._id AND (t1.start_date <= t2.start_date AND t1.stop_date >= t2.start_date OR t1.start_date <= t2.stop_date "
            + "AND t1.stop_date >= t2.stop_date OR t1.start_date >= t2.start_date AND t1.stop_date <= t2.stop_date)";

    /**
     * The third placeholder limits the rewrite to that user's registrations.
     */
    private static final String VALIDATION_SALARYREGISTRATIONS_OVERLAP = "UPDATE SalaryRegistrations SET valid_overlap = _id NOT IN (" + SELECT_SALARYREGISTRATIONS_OVERLAP_IDS + ") WHERE user_id = ?";

    /**
     * Covers rows with both dates; equal dates give 0 because the comparison is strict.
     */
    private static final String VALIDATION_SALARYREGISTRATIONS_START_BEFORE_STOP_NOT_NULL = "UPDATE SalaryRegistrations SET valid_start_before_stop = start_date < stop_date, valid_stop_is_filled = 1 WHERE start_date IS NOT NULL AND stop_date IS NOT NULL";

    /**
     * The WHERE is the exact complement of the not-null statement, so each registration is written
     * by one of the two; a missing start, not only a missing stop, sets valid_stop_is_filled to 0.
     */
    private static final String VALIDATION_SALARYREGISTRATIONS_START_BEFORE_STOP_NULL = "UPDATE SalaryRegistrations SET valid_start_before_stop = 1 , valid_stop_is_filled = 0 WHERE start_date IS NULL OR stop_date IS NULL";

    /**
     * The rule is off when max_interval_between_dates is 0 or NULL. Example: start 100, stop 250,
     * max 100: the difference of 150 exceeds 100, so the row is flagged; NULL dates give a NULL
     * difference and pass.
     */
    private static final String SELECT_SALARYREGISTRATIONS_MAX_INTERVAL_BETWEEN_DATES = "SELECT SalaryRegistrations._id FROM SalaryRegistrations LEFT JOIN SalaryRegistrationTypes ON SalaryRegistrations.salary_registration_type_system_id=SalaryRegistrationTypes.system_id "
            + "WHERE SalaryRegistrationTypes.max_interval_between_dates > 0 AND SalaryRegistrations.stop_date-SalaryRegistrations.start_date > SalaryRegistrationTypes.max_interval_between_dates";

    private static final String VALIDATION_SALARYREGISTRATIONS_MAX_INTERVAL_BETWEEN_DATES = "UPDATE SalaryRegistrations SET valid_max_interval_between_dates "
            + "= _id NOT IN (" + SELECT_SALARYREGISTRATIONS_MAX_INTERVAL_BETWEEN_DATES
            + ")";

    public static void allValidations() {
        Utils.FLinkBeginTransaction();
        try {
            validationAllowancesDatesRequired();
            validationAllowancesStartBeforeStop();
            validationAllowancesAdditionalNumber();
            validationAllowancesAdditionalNumber2();
            validationAllowancesNumber2Gt1();
            validationSalaryRegistrationStartBeforeStop();
            validationSalaryRegistrationMaxIntervalBetweenDates();

            // An empty SalaryRegistrations table gives an empty list and skips this loop.
            for (String id : getSalaryRegistrationIds()) {
                validationStartOverlap(id);
                validationStopOverlap(id);
                validationStartInsideRegistration(id);
                validationStopInsideRegistration(id);
                validationAllowMulti(id);
                validationRequiredAllowances(id);
            }

            // Must follow every allowance rule above, because it reads their stored flags.
            validationSalaryRegistrationAllowances();
            // Holds each user once, so each user's overlap update runs once.
            for (String userId : getUserIds()) {
                validationSalaryRegistrationOverlap(userId);
            }

            // If any statement throws, endTransaction runs without this mark and none of the flag
            // updates are committed.
            FlinkApplication.getDB().setTransactionSuccessful();
        } finally {
            FlinkApplication.getDB().endTransaction();
        }
    }

    /**
     * Use if you need to validate only VALIDATION_ALLOWANCES_NUMBER_2_GT_1 && VALIDATION_SALARYREGISTRATIONS_ALLOWANCES
     */
    public static void validateAdditionalNumber2gt1() {
        // The aggregate rereads the other allowance flags as last stored, so those must already be
        // current when only these two run.
        Utils.FLinkBeginTransaction();
        try {
            validationAllowancesNumber2Gt1();
            validationSalaryRegistrationAllowances();
            FlinkApplication.getDB().setTransactionSuccessful();
        } finally {
            FlinkApplication.getDB().endTransaction();
        }
    }

    private static List<String> getSalaryRegistrationIds() {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads every column of every registration but keeps only _id, as text.
            cursor = FlinkApplication.getDB().query("SalaryRegistrations", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex("_id")));
                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return list;
    }

    private static List<String> getUserIds() {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Grouping by user_id leaves one row per distinct user.
            cursor = FlinkApplication.getDB().query("SalaryRegistrations", new String[]{"user_id"}, null, null, "user_id", null, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex("user_id")));
                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return list;
    }

    private static void validationAllowancesDatesRequired() {
        FlinkApplication.getDB().execSQL(VALIDATION_ALLOWANCES_DATES_REQUIRED);
    }

    private static void validationAllowancesStartBeforeStop() {
        FlinkApplication.getDB().execSQL(VALIDATION_ALLOWANCES_START_BEFORE_STOP);
    }

    private static void validationAllowancesNumber2Gt1() {
        FlinkApplication.getDB().execSQL(VALIDATION_ALLOWANCES_NUMBER_2_GT_1);
    }

    private static void validationAllowancesAdditionalNumber() {
        FlinkApplication.getDB().execSQL(VALIDATION_ALLOWANCES_ADDITIONAL_NUMBER);
    }

    private static void validationAllowancesAdditionalNumber2() {
        FlinkApplication.getDB().execSQL(VALIDATION_ALLOWANCES_ADDITIONAL_NUMBER_2);
    }

    private static void validationSalaryRegistrationStartBeforeStop() {
        // The two WHERE clauses never match the same row, so running them in either order gives
        // the same flags.
        FlinkApplication.getDB().execSQL(VALIDATION_SALARYREGISTRATIONS_START_BEFORE_STOP_NULL);
        FlinkApplication.getDB().execSQL(VALIDATION_SALARYREGISTRATIONS_START_BEFORE_STOP_NOT_NULL);
    }

    private static void validationSalaryRegistrationMaxIntervalBetweenDates() {
        FlinkApplication.getDB().execSQL(VALIDATION_SALARYREGISTRATIONS_MAX_INTERVAL_BETWEEN_DATES);
    }


    private static void validationStartOverlap(String id) {
        // The id is bound three times to fill the placeholders in order.
        FlinkApplication.getDB().execSQL(VALIDATION_ALLOWANCES_START_OVERLAP_INSIDE_REGISTRATION, new String[]{id, id, id});
    }

    private static void validationStopOverlap(String id) {
        FlinkApplication.getDB().execSQL(VALIDATION_ALLOWANCES_STOP_OVERLAP_INSIDE_REGISTRATION, new String[]{id, id, id});
    }

    private static void validationStartInsideRegistration(String id) {
        // Two bindings: the inner select, then the rows to rewrite.
        FlinkApplication.getDB().execSQL(VALIDATION_ALLOWANCES_START_INSIDE_REGISTRATION, new String[]{id, id});
    }

    private static void validationStopInsideRegistration(String id) {
        FlinkApplication.getDB().execSQL(VALIDATION_ALLOWANCES_STOP_INSIDE_REGISTRATION, new String[]{id, id});
    }

    private static void validationAllowMulti(String id) {
        // Three bindings: outer select, grouped inner select, rewritten rows.
        FlinkApplication.getDB().execSQL(VALIDATION_ALLOWANCES_ALLOW_MULTI, new String[]{id, id, id});
    }

    private static void validationRequiredAllowances(String id) {
        // Three bindings: required types, existing types, then the registration row.
        FlinkApplication.getDB().execSQL(VALIDATION_REQUIRED_ALLOWANCES, new String[]{id, id, id});
    }

    private static void validationSalaryRegistrationAllowances() {
        FlinkApplication.getDB().execSQL(VALIDATION_SALARYREGISTRATIONS_ALLOWANCES);
    }

    private static void validationSalaryRegistrationOverlap(String userId) {
        // Three bindings: both sides of the self-join, then the rows to rewrite.
        FlinkApplication.getDB().execSQL(VALIDATION_SALARYREGISTRATIONS_OVERLAP, new String[]{userId, userId, userId});
    }

    /**
     * @return true if the validation found any errors
     */
    public static boolean hasValidationErrors(String userId) {
        // Any flag at 0 on one of the user's registrations counts, while a NULL flag matches none
        // of the tests; allowance-level flags reach this check only through valid_allowances.
        String where = "user_id = ? AND (valid_allowances = 0 OR valid_stop_is_filled = 0 OR valid_start_before_stop = 0 OR valid_overlap = 0 OR valid_max_interval_between_dates = 0 OR valid_required_allowances = 0)";
        // True when at least one registration of the user fails a check.
        return DatabaseUtils.queryCount("SalaryRegistrations", where, new String[]{userId}) > 0;
    }
}
