/*
 * Fetches temperature data for every unit on an adaptive schedule. The static _nextUpdateTime
 * gates processJob, which the manager's worker calls every half second. Each pass after that time
 * re-logs on per unit, runs the data task, moves the time forward, and then sends a sticky update
 * broadcast. All the static state is guarded by a try-lock built from requestProcessing and
 * releaseProcessing, and requestUpdate resets the schedule to the shortest wait.
 */
package com.evvidor.flink.temperature.updater;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evvidor.flink.api.dto.temperature.TemperatureDataRequestDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.temperature.GetTemperatureDataTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;

import java.util.UUID;

public class TemperatureUpdaterJobProcessStrategy extends BaseTemperatureUpdaterJobProcessStrategy implements TaskCallback{

    private static final String TAG = "TempUpdJobPrcsStrtgy";

    private volatile static boolean _busy;

    private volatile static long _nextUpdateTime;
    private volatile static int _samplingLevel = 4;

    /**
     * Indexed by _samplingLevel. Because the level counts down, successive waits are 3, 12, 15 and
     * 30 seconds, then 60 seconds for every later pass.
     */
    private volatile static int[] _samlingIntervals = {60, 30, 15, 12, 3};

    /**
     * Acts as a try-lock: it returns false at once when another caller holds it, so callers skip
     * their work instead of blocking.
     */
    private synchronized static boolean requestProcessing() {
        if (_busy) {
            return false;
        }
        _busy = true;
        return true;
    }


    private synchronized static void releaseProcessing() {
        _busy = false;
    }

    private static int getSamplingIntervalInSecs() {
        int result = _samlingIntervals[_samplingLevel];
        // The level stops at 0, so the interval stays at 60 seconds from then on.
        if (_samplingLevel > 0) {
            _samplingLevel--;
        }
        return result;
    }

    private static void updateNextUpdateTime(Context context) {
        // Seconds times 1000 gives milliseconds. For example, at level 4 and time t, the next
        // update is set to t + 3000.
        _nextUpdateTime = System.currentTimeMillis() + (getSamplingIntervalInSecs() * 1000);
        if (TemperatureSimulator.isEnableDataSimulation(context)){
            _nextUpdateTime = TemperatureSimulator.adjustNextUpdateTime(_nextUpdateTime);
        }
    }

    public static void requestUpdate(Context context) {
        if (!requestProcessing()) {
            return;
        }
        // Resets to the 3-second interval and schedules from now. If the lock was held, the
        // request was already dropped above.
        _samplingLevel = _samlingIntervals.length - 1;
        updateNextUpdateTime(context);
        releaseProcessing();
    }

    public TemperatureUpdaterJobProcessStrategy(Context context){
        super(context);
        // Each new instance schedules the first pass, which also uses up one interval step. If the
        // lock is busy, the existing schedule stays.
        if (requestProcessing()) {
            updateNextUpdateTime(context);
            releaseProcessing();
        }
    }

    @Override
    public void processJob(final BaseTemperatureUpdaterJob job) {
        // The job argument is never read, so its enabled flag has no effect here.
        if (!TemperatureUtil.getTemperatureUtil(getContext()).isLogined()) {
            return;
        }
        if (!requestProcessing()) {
            return;
        }

        // Most calls end here. The lock must be released on this early return, or every later pass
        // would be skipped.
        if (System.currentTimeMillis() < _nextUpdateTime) {
            releaseProcessing();
            return;
        }

        String token = "";

        TemperatureUnits tu = TemperatureUnits.getTemperatureUnits(getContext());
        TemperatureUtil utils = TemperatureUtil.getTemperatureUtil(getContext());

        try {
        for (int i = 0; i< tu.getNoOfUnits();i ++){
            // Units whose re-logon fails are skipped. The token is read again after each
            // successful re-logon.
            if(utils.reLogonWithTrailerId(i)){
                token = FLinkSettings.getTemperatureAccessToken(getContext());
                TemperatureDataRequestDTO requestDTO = TemperatureUtil.getTemperatureUtil(getContext()).createTemperatureDataRequestTDO();
                try {
                    // An exception from one unit's task is swallowed so the remaining units still
                    // run.
                    new GetTemperatureDataTask(requestDTO, token, i).doTask(getContext(), this);
                } catch (Exception e) {
                }
            }
        }

        // Scheduled after the fetches finish, so the wait counts from the end of this pass. If an
        // exception escapes the loop, the schedule is not moved and the broadcast below is
        // skipped, but the finally block still releases the lock.
        updateNextUpdateTime(getContext());
        } finally {
            releaseProcessing();
        }
        BroadcastTemperatureDataUpdated(getContext());
    }

    private void BroadcastTemperatureDataUpdated(Context context){
        Intent intent = new Intent("com.evvidor.flink.TEMPERATURE_UPDATED_ACTION");
        intent.putExtra("com.evvidor.flink.INTENT_EXTRA_ID", UUID.randomUUID().toString());
        try {
            // Sticky, so a receiver registered later still gets the last intent. The random UUID
            // extra makes each intent differ from the one before.
            context.sendStickyBroadcast(intent);
        } catch (SecurityException se) {
            Log.e(TAG, "Caught SecurityException trying to send sticky broadcast intent. Permission may be missing from manifest!", se);
        }
    }

    // TaskCallback

    @Override
    public void publishTaskProgress(CharSequence message) {

    }

    @Override
    public boolean isTaskCancelled() {
        // Reports the task as never cancelled.
        return false;
    }
}
