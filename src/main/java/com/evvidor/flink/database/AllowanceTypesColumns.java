/*
 * Names the AllowanceTypes columns and builds the SQL that creates and drops the table; the
 * strings are only returned, and the caller runs them. Each type belongs to a salary registration
 * type through that type's system_id, and its own system_id is the key that Allowances rows point
 * to.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class AllowanceTypesColumns implements BaseColumns {
	public static final String TABLE_NAME = "AllowanceTypes";

	public static final String SYSTEM_ID                       = "system_id";
	public static final String NAME                            = "name";
	public static final String SALARY_REGISTRATION_TYPE_SYSTEM_ID = "salary_registration_type_system_id";
	public static final String REQUIRED                        = "required";
	public static final String ALLOW_MULTI                     = "allow_multi";
	public static final String START_END_DATE_ENABLE           = "start_end_date_enable";
	public static final String START_END_DATE_REQUIRED         = "start_end_date_required";
	public static final String ADDITIONAL_NUMBER_ENABLE        = "additional_number_enable";
	public static final String ADDITIONAL_NUMBER_MIN           = "additional_number_min";
	public static final String ADDITIONAL_NUMBER_MAX           = "additional_number_max";
	public static final String ADDITIONAL_NUMBER_2_ENABLE      = "additional_number_2_enable";
	public static final String ADDITIONAL_NUMBER_2_MIN         = "additional_number_2_min";
	public static final String ADDITIONAL_NUMBER_2_MAX         = "additional_number_2_max";
	public static final String ADDITIONAL_NUMBER_END_GT_START  = "additional_number_end_gt_start";

	/**
	 * system_id is UNIQUE so it can serve as a foreign-key target. The salary registration type
	 * column has no declared type, so SQLite stores values as given, and its cascades apply only
	 * when foreign keys are enabled on the connection. Enable and rule flags are required, while
	 * min and max bounds may be NULL.
	 */
	public static String queryCreateTable() {
		return   "CREATE TABLE "  + TABLE_NAME + " ( \n\t"
				+ _ID             + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ SYSTEM_ID       + " INTEGER UNIQUE NOT NULL, \n\t"
				+ NAME            + " TEXT NOT NULL, \n\t"
				+ SALARY_REGISTRATION_TYPE_SYSTEM_ID + " NOT NULL REFERENCES "
				+ "SalaryRegistrationTypes"
				+ "("
				+ "system_id"
				+ ") ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
				+ REQUIRED               + " INTEGER NOT NULL, \n\t"
				+ ALLOW_MULTI            + " INTEGER NOT NULL, \n\t"
				+ START_END_DATE_ENABLE  + " INTEGER NOT NULL, \n\t"
				+ START_END_DATE_REQUIRED + " INTEGER NOT NULL, \n\t"
				+ ADDITIONAL_NUMBER_ENABLE + " INTEGER NOT NULL, \n\t"
				+ ADDITIONAL_NUMBER_MIN    + " INTEGER, \n\t"
				+ ADDITIONAL_NUMBER_MAX    + " INTEGER, \n\t"
				+ ADDITIONAL_NUMBER_2_ENABLE + " INTEGER NOT NULL, \n\t"
				+ ADDITIONAL_NUMBER_2_MIN    + " INTEGER, \n\t"
				+ ADDITIONAL_NUMBER_2_MAX    + " INTEGER, \n\t"
				+ ADDITIONAL_NUMBER_END_GT_START + " INTEGER NOT NULL \n"
				+ ");";
	}

	/**
	 * IF EXISTS lets this run without error when the table is absent.
	 */
	public static String queryDropTable() {
		return  "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
