/*
 * Binds a device, given by its id and IMEI, while a progress dialog is shown, and then reports the
 * result in an alert. doInBackground runs DeviceSetupTask and does not throw: any failure is
 * logged and returned as the result. onPostExecute picks the alert from that value, where null
 * means the setup succeeded.
 */
package com.evvidor.flink.progress.task;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.MessageApiException;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.DeviceSetupTask;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.ApiTranslations;
import com.evvidor.flink.translations.DeviceSetupTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.Utils;

public class DeviceSetupProgressTask extends ProgressDialogAsyncTask<Void, Exception> {

    private final static String TAG = "DeviceSetupProgressTask";
    private long device_id;
    private String imei;

    public DeviceSetupProgressTask(Context context, ProgressDialogInterface pdi, long device_id, String imei) {
        super(context, pdi);

        this.device_id = device_id;
        this.imei = imei;

        // Assigns the inherited message field only after super, because getContext is needed to
        // translate it.
        message = ProgressDialogTranslations.waiting(getContext());
    }

    @Override
    protected CharSequence getTitle() {
        return DeviceSetupTranslations.deviceSetup(getContext());
    }

    @Override
    protected Exception doInBackground(Void... params) {

        try {
            DeviceSetupTask task = new DeviceSetupTask(device_id, imei);
            // Passes this progress task as well as the context, so DeviceSetupTask can call back
            // into it while it runs.
            task.doTask(getContext(), this);
            return null;
        } catch (InvalidAccessTokenApiException iate) {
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
            // Null means DeviceSetupTask.doTask finished without throwing.
            if (result != null) {

                // A MessageApiException supplies its own title and text, which are shown as they
                // are; any other exception gets the generic error title and the text from
                // Utils.getErrorMessage.
                if (result instanceof MessageApiException) {
                    MessageApiException mae = (MessageApiException) result;
                    showAlert(mae.getTitle(), mae.getMessage());
                } else {
                    showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), result));
                }
            } else {
                // On success the info alert includes the customer number, read from settings when
                // the alert is built.
                showAlert(AlertDialogTranslations.info(getContext()), ApiTranslations.messageDeviceWasBound(getContext(), FLinkSettings.getCustomerNo(getContext())));
            }
        } catch (Exception e) {
            // Failures while building or showing an alert are only logged, so they never leave
            // this callback.
            Log.e(TAG, e.toString(), e);
        }
    }
}
