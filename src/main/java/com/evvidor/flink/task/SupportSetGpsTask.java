package com.evvidor.flink.task;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.evvidor.flink.progress.TaskCallback;

/**
 * Opens the system location settings so the driver can switch GPS on; an app cannot switch it
 * itself. The support dialog reads the new state when it comes back into view.
 */
public class SupportSetGpsTask implements BaseTask {

    @Override
    public void doTask(Context context, TaskCallback taskCallback) throws Exception {
        if (taskCallback.isTaskCancelled()) return;

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
