/*
 * Keeps one shared, lazily built list of the distinct field_name values in the TripAddInfo table.
 * getTripAddInfoList rebuilds the list from the database whenever it is empty, and
 * clearTripAddInfoFields empties it so that the next read queries again.
 */
package com.evvidor.flink.utils;

import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AddInfoFields {
	private static final String TAG = "AddInfoFields";
	private List<String> arrayTripAddInfoFieldsList = new ArrayList<>();

	private static AddInfoFields instance;

	private AddInfoFields() {
	}

	public static AddInfoFields getInstance() {
		if (null == instance) {
			instance = new AddInfoFields();
		}

		return instance;
	}

	public void clearTripAddInfoFields() {
		arrayTripAddInfoFieldsList = new ArrayList<>();
	}

	public void makeTripAddInfoList() {
		arrayTripAddInfoFieldsList = new ArrayList<>();
		Cursor myLocCursor = null;
		String myQuery = "SELECT field_name FROM\n" + "TripAddInfo\n";
		myQuery += "GROUP BY field_name\n";

		try {
			myLocCursor = FlinkApplication.getDB().rawQuery(myQuery, null);
			if (null != myLocCursor && myLocCursor.moveToFirst()) {
				do {
					String temp = "";
					temp = myLocCursor.getString(0);
					arrayTripAddInfoFieldsList.add(temp);
				} while (myLocCursor.moveToNext());
			}
		} finally {
			DataBaseHelper.closeCursor(TAG, myLocCursor);
		}
	}

	public List<String> getTripAddInfoList() {
		// An empty list also triggers a requery, so when the table has no rows the query runs on
		// every call.
		if (0 >= arrayTripAddInfoFieldsList.size()) {
			makeTripAddInfoList();
		}

		return arrayTripAddInfoFieldsList;
	}
}
