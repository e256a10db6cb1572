/*
 * Names the Allowances columns and builds their create and drop SQL. Each row ties one salary
 * registration row, by its _id, to one allowance type, by system_id, and holds optional dates and
 * numbers plus integer valid_* flags.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class AllowancesColumns implements BaseColumns {
	public static final String TABLE_NAME = "Allowances";

	public static final String SALARY_REGISTRATION_ROW_ID     = "salary_registration_row_id";
	public static final String ALLOWANCE_TYPE_SYSTEM_ID       = "allowance_type_system_id";
	public static final String START_DATE                     = "start_date";
	public static final String STOP_DATE                      = "stop_date";
	public static final String ADDITIONAL_NUMBER              = "additional_number";
	public static final String ADDITIONAL_NUMBER_2            = "additional_number_2";
	/**
	 * The VALID_* columns are NOT NULL with defaults, so an insert may leave them out: each starts
	 * at 0 except valid_number_2_gt_1, which starts at 1.
	 */
	public static final String VALID_DATES_REQUIRED           = "valid_dates_required";
	public static final String VALID_ALLOW_MULTI              = "valid_allow_multi";
	public static final String VALID_START_BEFORE_STOP        = "valid_start_before_stop";
	public static final String VALID_START_OVERLAP            = "valid_start_overlap";
	public static final String VALID_STOP_OVERLAP             = "valid_stop_overlap";
	public static final String VALID_START_INSIDE_REGISTRATION  = "valid_start_inside_registration";
	public static final String VALID_STOP_INSIDE_REGISTRATION   = "valid_stop_inside_registration";
	public static final String VALID_ADDITIONAL_NUMBER        = "valid_additional_number";
	public static final String VALID_ADDITIONAL_NUMBER_2      = "valid_additional_number_2";
	public static final String VALID_NUMBER_2_GT_1            = "valid_number_2_gt_1";

	/**
	 * The type reference uses the AllowanceTypesColumns constants, so renaming those columns
	 * changes this SQL too, while the registration table name is written literally. Both keys
	 * cascade, so deleting a registration or an allowance type removes its allowances once foreign
	 * keys are enforced. Dates and numbers are stored as INTEGER and may be NULL.
	 */
	public static String queryCreateTable() {
		return    "CREATE TABLE "  + TABLE_NAME + " ( \n\t"
				+ _ID              + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ SALARY_REGISTRATION_ROW_ID + " NOT NULL REFERENCES "
				+ "SalaryRegistrations"
				+ "("
				+ _ID
				+ ") ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
				+ ALLOWANCE_TYPE_SYSTEM_ID + " NOT NULL REFERENCES "
				+ AllowanceTypesColumns.TABLE_NAME
				+ "("
				+ AllowanceTypesColumns.SYSTEM_ID
				+ ") ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
				+ START_DATE                + " INTEGER, \n\t"
				+ STOP_DATE                 + " INTEGER, \n\t"
				+ ADDITIONAL_NUMBER         + " INTEGER, \n\t"
				+ ADDITIONAL_NUMBER_2       + " INTEGER, \n\t"
				+ VALID_DATES_REQUIRED      + " INTEGER NOT NULL DEFAULT 0, \n\t"
				+ VALID_ALLOW_MULTI         + " INTEGER NOT NULL DEFAULT 0, \n\t"
				+ VALID_START_BEFORE_STOP   + " INTEGER NOT NULL DEFAULT 0, \n\t"
				+ VALID_START_OVERLAP       + " INTEGER NOT NULL DEFAULT 0, \n\t"
				+ VALID_STOP_OVERLAP        + " INTEGER NOT NULL DEFAULT 0, \n\t"
				+ VALID_START_INSIDE_REGISTRATION + " INTEGER NOT NULL DEFAULT 0, \n\t"
				+ VALID_STOP_INSIDE_REGISTRATION  + " INTEGER NOT NULL DEFAULT 0, \n\t"
				+ VALID_ADDITIONAL_NUMBER    + " INTEGER NOT NULL DEFAULT 0, \n\t"
				+ VALID_ADDITIONAL_NUMBER_2  + " INTEGER NOT NULL DEFAULT 0, \n\t"
				+ VALID_NUMBER_2_GT_1        + " INTEGER NOT NULL DEFAULT 1 \n"
				+ ");";
	}

	/**
	 * IF EXISTS lets this run without error when the table is absent.
	 */
	public static String queryDropTable() {
		return  "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
