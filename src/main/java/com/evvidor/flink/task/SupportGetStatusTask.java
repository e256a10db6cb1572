package com.evvidor.flink.task;

import android.content.Context;
import android.location.LocationManager;

import com.evvidor.flink.activity.ServiceActivity;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.utils.Utils;

/**
 * Reads whether GPS is switched on and whether a data connection exists, for the buttons of the
 * support dialog (ServiceActivity.SupportDialogFragment.refreshButtons).
 */
public class SupportGetStatusTask implements BaseTask {

    @Override
    public void doTask(Context context, TaskCallback taskCallback) throws Exception {
        if (taskCallback.isTaskCancelled()) return;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ServiceActivity.setGpsOK(locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        ServiceActivity.setGsmOK(Utils.isOnline(context));
    }
}
