package com.evvidor.flink.misc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evvidor.flink.FlinkTestCase;

import java.time.Duration;

/** The app's tests of the features around the main flow (auto arrival, navigation, temperature, salary, service centers, POI). */
public abstract class MiscTestCase extends FlinkTestCase {

    /** Taps a view as a user would: past the app's click gateway, which drops taps within 200 ms of the last one. */
    static void tap(View v) {
        idle();
        v.performClick();
    }

    /** Lets 300 ms of the main looper's time pass. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
