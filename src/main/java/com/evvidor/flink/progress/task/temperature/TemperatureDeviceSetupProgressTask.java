/*
 * Binds a temperature device, given by a numeric id and an IMEI, by running
 * TemperatureDeviceSetupTask inside a progress dialog. doInBackground returns null on success or
 * the caught exception after logging it and writing a temperature event log entry; an invalid
 * access token also raises the app's notification. onPostExecute then shows one of three alerts:
 * the title and message carried by a MessageApiException, a generic error text for any other
 * exception, or an info message that the device was bound.
 */
package com.evvidor.flink.progress.task.temperature;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.MessageApiException;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.temperature.TemperatureDeviceSetupTask;
import com.evvidor.flink.temperature.TemperatureEventLog;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.ApiTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;
import com.evvidor.flink.utils.Utils;

public class TemperatureDeviceSetupProgressTask extends ProgressDialogAsyncTask<Void, Exception> {
    private static final String TAG = "TempDeviceSetupPrgTask";

    private ProgressDialogInterface _pdi;
    private long device_id;
    private String imei;

    public TemperatureDeviceSetupProgressTask(Context context, ProgressDialogInterface pdi, long device_id, String imei) {
        super(context, pdi, 1);
        this.device_id = device_id;
        this.imei = imei;

        _pdi = pdi;

        // message is not declared in this class, so it is the inherited field; this sets the
        // dialog's initial waiting text.
        message = ProgressDialogTranslations.waiting(getContext());
    }

    @Override
    protected CharSequence getTitle() {
        return TemperatureTranslations.temperatureDeviceSetup(getContext());
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            TemperatureDeviceSetupTask checkTask = new TemperatureDeviceSetupTask(device_id, imei);
            // Any exception from doTask, including an UpdateMasterDataWarningException, ends as an
            // error result here.
            checkTask.doTask(getContext(), this);

            return null;
        } catch (InvalidAccessTokenApiException e) {
            Utils.invalidAccessTokenNotification(getContext(), e);
            Log.e(TAG, e.toString(), e);
            TemperatureEventLog.log(getContext(), "Device setup invalid access token error: " + e.getMessage());
            return e;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            TemperatureEventLog.log(getContext(), "Device setup error: " + e.getMessage());
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception result) {
        super.onPostExecute(result);

        try {
            if (result != null) {
                // A MessageApiException carries its own title and text, so they are shown as given
                // instead of the generic error wording.
                if (result instanceof MessageApiException) {
                    MessageApiException messageApiException = (MessageApiException) result;
                    showAlert(messageApiException.getTitle(), messageApiException.getMessage());
                } else {
                    showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), result));
                }
            } else {
                showAlert(AlertDialogTranslations.info(getContext()), ApiTranslations.messageTemperatureDeviceWasBound(getContext()));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

}
