package com.evvidor.flink.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.activity.application.ApplicationBaseActivity;
import com.evvidor.flink.utils.ResourceLock;

/**
 *
 *  Runs the given starter once the synchronization lock has been acquired, then finishes.
 *
 */
public class RegistrationStarterActivity extends ApplicationBaseActivity implements Runnable {
    /**
     * Static so the runnable survives the trip through an Intent, which cannot carry it; a second
     * start before the first runs replaces it.
     */
    private static Runnable _starter;

    public static void startRegistrationStarterActivity(Context context, Runnable runnable, int flags) {
        _starter = runnable;
        Intent intent = new Intent(context, RegistrationStarterActivity.class);
        if (flags != 0) {
            intent.addFlags(flags);
        }

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is passed as the Runnable, so run() is called once the lock is granted.
        FlinkApplication.getSynchronizationLock().requestWaitShowMessage(this, this, ResourceLock.LOCKER_ID_GUI);
    }

    @Override
    public void run() {
        if (_starter != null) {
            _starter.run();
        } else {
            // Nothing is started, so nothing else would release the lock taken in onCreate.
            FlinkApplication.getSynchronizationLock().release();
        }
        // Finishes right after the starter runs, so this activity never stays on the back stack.
        finish();
    }
}
