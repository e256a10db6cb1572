/*
 * Sends a device setup request for the given device id and IMEI in the background while a progress
 * dialog is shown. doInBackground builds a DeviceSetupRequestTask, runs it, and returns any
 * exception as its result instead of throwing it. onPostExecute reports only failures, so a
 * successful request ends without an alert from this class.
 */
package com.evvidor.flink.progress.task;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.MessageApiException;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.DeviceSetupRequestTask;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.DeviceSetupTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.Utils;

public class DeviceSetupRequestProgressTask extends ProgressDialogAsyncTask<Void, Exception> {

    private final static String TAG = "DeviceSetupProgressTask";
    private long device_id;
    private String imei;

    public DeviceSetupRequestProgressTask(Context context, ProgressDialogInterface pdi, long device_id, String imei) {
        super(context, pdi);

        this.device_id = device_id;
        this.imei = imei;

        message = ProgressDialogTranslations.waiting(getContext());
    }

    @Override
    protected CharSequence getTitle() {
        return DeviceSetupTranslations.deviceSetup(getContext());
    }

    @Override
    protected Exception doInBackground(Void... params) {

        try {
            // A new DeviceSetupRequestTask is built on each run from the values captured by the
            // constructor.
            DeviceSetupRequestTask task = new DeviceSetupRequestTask(device_id, imei);
            task.doTask(getContext(), this);
            return null;
        } catch (InvalidAccessTokenApiException iate) {
            // An invalid access token also raises the token notification before it is returned as
            // the result.
            Utils.invalidAccessTokenNotification(getContext(), iate);
            Log.e(TAG, iate.toString(), iate);
            return iate;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return e;
        }

    }

    @Override
    protected void onPostExecute(Exception result) {
        super.onPostExecute(result);
        try {
            // A null result means success, and then this method shows nothing.
            if (result != null) {

                // A MessageApiException is shown with its own title and text; any other exception
                // gets the generic error title and the text from Utils.getErrorMessage.
                if (result instanceof MessageApiException) {
                    MessageApiException mae = (MessageApiException) result;
                    showAlert(mae.getTitle(), mae.getMessage());
                } else {
                    showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), result));
                }
            }
        } catch (Exception e) {
            // Failures while showing the alert are only logged, so they never leave this callback.
            Log.e(TAG, e.toString(), e);
        }
    }
}
