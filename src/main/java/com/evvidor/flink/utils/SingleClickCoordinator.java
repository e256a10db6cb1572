/*
 * Debounces click handling: a new click is rejected if it starts less than 200 ms after the
 * previous handling ended. For example, an end at 1000 ms and a begin at 1150 ms gives 150 < 200,
 * so it is rejected, while a begin at 1200 ms passes. Only endClickHandling records a time, so two
 * begins with no end between them both pass.
 */
package com.evvidor.flink.utils;

import android.os.SystemClock;
import android.util.Log;

public class SingleClickCoordinator implements ISingleClickCoordinator {

    private static final String TAG = "SingleClickCoordinator";

    private long _lastClickHandlingEndTime = 0;
    private long _interval = 200;

    @Override
    public boolean beginClickHandling() {
        long now = SystemClock.elapsedRealtime();
        if (now - _lastClickHandlingEndTime < _interval) {
            Log.d(TAG, "beginClickHandling - rejecting - to soon after end of previous click handling!");
            return false;
        }

        return true;
    }

    @Override
    public void endClickHandling() {

        _lastClickHandlingEndTime = SystemClock.elapsedRealtime();
    }
}
