package com.evvidor.flink.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.evvidor.flink.utils.IntentUtil;

/**
 * Recreates the activity when trip data changes while it is in the foreground.
 */
abstract public class TripDataDependentBaseActivity extends DrawerActionBarActivity {

    /**
     * Sticky broadcast; registering returns the last intent sent, so a late receiver still sees
     * updates.
     */
    private static IntentFilter _tripDataUpdatedIntentFilter = new IntentFilter("com.evvidor.flink.TRIPDATA_UPDATED_ACTION");
    Intent _cachedTripDataUpdatedIntent;


    private BroadcastReceiver tripDataUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean callHandleTripDataUpdated;

            // On each registration in onResume a sticky intent is delivered again; it is only
            // handled if its ID extra differs from the cached one, which avoids endless
            // recreation.
            if (isInitialStickyBroadcast()) {
                // an initial sticky broadcast is only handled if it differs from the cached intent
                callHandleTripDataUpdated = tripDataUpdatedIntentChanged(intent);
            }
            else {
                callHandleTripDataUpdated = true;  // a fresh broadcast is always handled
            }

            if (callHandleTripDataUpdated) {
                _cachedTripDataUpdatedIntent = intent;  // cache this to detect later changes to the trip data.
                handleTripDataUpdated();
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The purpose for this is to allow tripDataUpdatedReceiver.onReceive to decide correctly whether the intent
        // it has received as sticky is for the purpose of ensuring reliable access for this activity to fresh trip data.
        _cachedTripDataUpdatedIntent = registerReceiver(null, _tripDataUpdatedIntentFilter);
    }


    @Override
    protected void onResume() {

        super.onResume();

        registerReceiver(tripDataUpdatedReceiver, _tripDataUpdatedIntentFilter);
    }


    @Override
    protected void onPause() {

        // Unregistered before super.onPause so no update arrives while paused; onResume registers
        // the receiver again.
        unregisterReceiver(tripDataUpdatedReceiver);

        super.onPause();
    }


    private boolean tripDataUpdatedIntentChanged(Intent intent) {
        return !IntentUtil.intentStringExtraEquals(intent, _cachedTripDataUpdatedIntent, "com.evvidor.flink.INTENT_EXTRA_ID");
    }


    protected void handleTripDataUpdated() {

        recreateAux();
    }
}
