package com.evvidor.flink.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.evvidor.flink.progress.ProgressDialogActivity;

/**
 * Base of the app's screens: progress dialogs through ProgressDialogActivity, resume and pause
 * reported to FlinkApplication, and the fragment manager of the screen in front for code that has
 * no activity at hand (see Utils.invalidAccessTokenNotification).
 */
public class BaseActivity extends ProgressDialogActivity {

    private static final String TAG = "TAG_BASEACTIVITY";

    /**
     * Number of app screens in the foreground; screens not based on this class (SettingsActivity)
     * count themselves through incCount and decCount.
     */
    private static int _count = 0;

    /**
     * Fragment manager of the resumed screen, null while no BaseActivity is resumed.
     */
    private static volatile FragmentManager _staticFragmentManager = null;

    public static synchronized void incCount() {
        _count++;
        Log.d(TAG, "incCount " + _count);
    }

    public static synchronized void decCount() {
        _count--;
        Log.d(TAG, "decCount " + _count);
    }

    public static FragmentManager getStaticFragmentManager() {
        return _staticFragmentManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        incCount();
        _staticFragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onPause() {
        // Only cleared if no other screen has been resumed in the meantime.
        if (_staticFragmentManager == getSupportFragmentManager()) {
            _staticFragmentManager = null;
        }
        decCount();
        super.onPause();
    }

    /**
     * Called when a progress task started with this screen as owner has ended, whatever its
     * result; screens override it to refresh what the task changed.
     */
    @Override
    public void onProgressDialogTaskFinished(int id) {
    }

    /**
     * Registers a receiver for the app's own broadcasts; from Android 13 on the receiver must be
     * marked as not exported.
     */
    protected Intent registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return registerReceiver(receiver, filter);
    }
}
