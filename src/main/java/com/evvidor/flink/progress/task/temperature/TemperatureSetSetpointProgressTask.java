/*
 * Sets a setpoint value by running TemperatureSetSetpointTask inside a progress dialog whose title
 * is chosen by the caller. The callback goes to BaseTemperatureProgressTask. getMessage serves a
 * waiting text until doInBackground switches it to the setpoint text and signals progress. A
 * master data warning from the task counts as success; any other exception is logged and returned
 * as the task result.
 */
package com.evvidor.flink.progress.task.temperature;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.temperature.TemperatureSetSetpointRequestDTO;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.temperature.TemperatureSetSetpointTask;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;

public class TemperatureSetSetpointProgressTask extends BaseTemperatureProgressTask {

    private static final String TAG = "SeStartStopProgressTask";

    private TemperatureSetSetpointRequestDTO dataRequest;
    /**
     * Text returned by getMessage; waiting text until doInBackground replaces it.
     */
    private CharSequence message;
    /**
     * Caller-chosen title, returned as given by getTitle.
     */
    private String _title;

    public TemperatureSetSetpointProgressTask(Context context, ProgressDialogInterface pdi, TemperatureSetSetpointRequestDTO dataRequest, BaseTemperatureProgressTaskCallback callback, String title) {
        super(context, pdi, callback, true);
        this.dataRequest = dataRequest;

        message = ProgressDialogTranslations.waiting(getContext());

        _title = title;
    }

    @Override
    protected CharSequence getMessage() {
        return message;
    }

    @Override
    protected CharSequence getTitle() {
        return _title;
    }

    @Override
	protected Exception doInBackground(Void... params) {
		try {
            // Changed before publishProgress so the dialog shows the setpoint step.
            message = TemperatureTranslations.settingSetpointValue(getContext());
            publishProgress(new Void[0]);

            // Catching the warning lets the method fall through to return null, so it reports
            // success.
            try {
                TemperatureSetSetpointTask setTask = new TemperatureSetSetpointTask(dataRequest);
                setTask.doTask(getContext(), this);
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
