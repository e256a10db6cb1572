/*
 * Carries out a logoff once one is requested. requestLogoff sets a static flag, and processJob,
 * polled by the manager's worker thread, runs the device logoff task when the user is logged in
 * and then clears the flag. Both flags are static, so a request reaches whichever instance the
 * worker holds, and _busy keeps overlapping calls from running the task twice.
 */
package com.evvidor.flink.temperature.updater;

import android.content.Context;

import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.temperature.LogoffProgressTaskTemperatureDevice;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.TemperatureUtil;

public class TemperatureLogoffJobProcessStrategy extends BaseTemperatureUpdaterJobProcessStrategy {

    private static final String TAG = "TempLgofJobPrcsStrtgy";

    private volatile static boolean _logoffRequested = false;
    private static volatile boolean _busy;

    public static void requestLogoff() {
        // A request that arrives while processJob is running is dropped, not queued.
        if (_busy) {
            return;
        }
        _logoffRequested = true;
    }

    public TemperatureLogoffJobProcessStrategy(Context context){
        super(context);
    }

    @Override
    public void processJob(final BaseTemperatureUpdaterJob job) {
        if (_busy) {
            return;
        }
        // The job argument, including its enabled flag, is never read; only the static request
        // decides whether anything runs.
        if (!_logoffRequested) {
            return;
        }

        _busy = true;

        if (TemperatureUtil.getTemperatureUtil(getContext()).isLogined()) {
            LogoffProgressTaskTemperatureDevice logoffProgressTaskTemperatureDevice = new LogoffProgressTaskTemperatureDevice(
                    getContext(),
                    new ProgressDialogInterface() {
                        @Override
                        public void showProgressDialog(CharSequence title, CharSequence text) {
                        }

                        @Override
                        public void onProgressDialogTaskFinished(int result) {
                        }

                        @Override
                        public void hideProgressDialog() {
                        }

                        @Override
                        public void showAlertDialog(CharSequence title, CharSequence text) {
                        }
                    },
                    FLinkSettings.getTemperatureRememberPassword(getContext())
            );
            logoffProgressTaskTemperatureDevice.execute();
        }

        // The request is cleared even when the user was not logged in, so a request made while
        // logged out is discarded.
        _logoffRequested = false;

        // release
        _busy = false;
    }

}
