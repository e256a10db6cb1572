/*
 * Reuses StopsActivity unchanged and adds a factory for its launch intent, which carries the
 * trip's row id.
 */
package com.evvidor.flink.activity;

import android.content.Context;
import android.content.Intent;

import com.evvidor.flink.api.obj.Trip;

public class LoadActivity extends StopsActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "LoadActivity";


    private final static String TRIP_ROW_ID = "TRIP_ROW_ID";

    /**
     * trip must not be null; only its rowId is passed.
     */
    public static Intent getStartIntent(Context context, Trip trip) {
        Intent intent = new Intent(context, LoadActivity.class);
        intent.putExtra(TRIP_ROW_ID, trip.rowId);
        return intent;
    }
}
