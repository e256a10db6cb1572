/*
 * Starts defrosting by running TemperatureStartDefrostingTask with a defrost request inside a
 * progress dialog. The callback and the final flag go to BaseTemperatureProgressTask. getMessage
 * serves a waiting text until doInBackground switches it to the defrosting text and signals
 * progress. A master data warning from the task counts as success; any other exception is logged
 * and returned as the task result.
 */
package com.evvidor.flink.progress.task.temperature;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.temperature.TemperatureStartDefrostingRequestDTO;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.temperature.TemperatureStartDefrostingTask;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;

public class TemperatureStartDefrostingProgressTask extends BaseTemperatureProgressTask {

    private static final String TAG = "StartDefrostPrgTask";

    private TemperatureStartDefrostingRequestDTO dataRequest;
    /**
     * Text returned by getMessage; waiting text until doInBackground replaces it.
     */
    private CharSequence message;

    public TemperatureStartDefrostingProgressTask(Context context, ProgressDialogInterface pdi, TemperatureStartDefrostingRequestDTO dataRequest, BaseTemperatureProgressTaskCallback callback) {
        super(context, pdi, callback, true);
        this.dataRequest = dataRequest;

        message = ProgressDialogTranslations.waiting(getContext());
    }

    @Override
    protected CharSequence getMessage() {
        return message;
    }

    @Override
    protected CharSequence getTitle() {
        return TemperatureTranslations.startDefrosting(getContext());
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            // Changed before publishProgress so the dialog shows the defrosting step.
            message = TemperatureTranslations.startingDefrosting(getContext());
            publishProgress(new Void[0]);

            // Catching the warning lets the method fall through to return null, so it reports
            // success.
            try {
                TemperatureStartDefrostingTask startTask = new TemperatureStartDefrostingTask(dataRequest);
                startTask.doTask(getContext(), this);
            } catch (UpdateMasterDataWarningException e) {
                // ignore
            }
            return null;
        } catch (Exception e) {
            // Logged only; the exception is returned as the result.
            Log.e(TAG, e.toString(), e);
            return e;
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
