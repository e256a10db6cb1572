package com.evvidor.flink.utils;

import java.util.Timer;

/**
 * Process-wide idle timer; logoff stops it and drops the instance.
 */
public class GlobalIdleTimer {

    public static GlobalIdleTimer instance = null;

    private final Timer _timer = new Timer("GlobalIdleTimer", true);

    public void stopIdleTimer() {
        _timer.cancel();
    }
}
