/*
 * Wraps a platform Location and exposes its speed, position and elapsed time, stamping the moment
 * of wrapping with the boot-relative clock.
 */
package com.evvidor.flink.autoarrivalregistration;

import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

public class AutoArrivalLocation {

    private Location _location;
    private long _sampleTimeInMilliSecs;

    /**
     * A position of exactly 0.0 latitude and 0.0 longitude is treated as having no fix.
     */
    public boolean isValid() {
        return (getLatitude() != 0.0 || getLongitude() != 0.0);
    }

    public float getSpeedInMeterPerSecond() {
        // Gives 0 when the fix carries no speed.
        float result = 0;
        if (_location.hasSpeed())
            result = _location.getSpeed();
        return result;
    }

    public long getElapsedTimeInMilliSecs() {
        // From API 17 the nanoseconds since boot are divided down, e.g. 5,000,000,000 ns gives
        // 5000 ms. Older versions fall back to the fix's wall-clock time, which counts from a
        // different base.
        if (Build.VERSION.SDK_INT >= 17)
            return _location.getElapsedRealtimeNanos() / 1000000;
        else
            return _location.getTime();
    }
    public void setElapsedTimeInMilliSecs(long value) {
        if (Build.VERSION.SDK_INT >= 17)
            _location.setElapsedRealtimeNanos(value * 1000000);
        else
            _location.setTime(value);
    }

    public double getLatitude() {
        return _location.getLatitude();
    }
    public void setLatitude(double value) {
        _location.setLatitude(value);
    }
    public double getLongitude() {
        return _location.getLongitude();
    }
    public void setLongitude(double value) {
        _location.setLongitude(value);
    }

    public long getSampleTimeInMilliSecs() { return _sampleTimeInMilliSecs; }

    public AutoArrivalLocation(Location location) {
        _location = location;
        _sampleTimeInMilliSecs = SystemClock.elapsedRealtime();
    }
}
