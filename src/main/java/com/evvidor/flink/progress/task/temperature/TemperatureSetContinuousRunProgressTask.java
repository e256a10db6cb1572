/*
 * Sets continuous run mode by running TemperatureSetContinuousRunTask with a drive mode request
 * inside a progress dialog. The callback goes to BaseTemperatureProgressTask. The dialog shows a
 * waiting text until doInBackground switches it to the setting text and signals progress. A master
 * data warning from the task counts as success; any other exception is logged and returned as the
 * task result.
 */
package com.evvidor.flink.progress.task.temperature;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.temperature.TemperatureSetDriveModeRequestDTO;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.temperature.TemperatureSetContinuousRunTask;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;

public class TemperatureSetContinuousRunProgressTask extends BaseTemperatureProgressTask {

	private static final String TAG = "SetContRunProgressTask";

	private TemperatureSetDriveModeRequestDTO dataRequest;
    /**
     * Text returned by getMessage; waiting text until doInBackground replaces it.
     */
    private CharSequence message;

	public TemperatureSetContinuousRunProgressTask(Context context, ProgressDialogInterface pdi, TemperatureSetDriveModeRequestDTO dataRequest, BaseTemperatureProgressTaskCallback callback) {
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
        return TemperatureTranslations.setContinuousRun(getContext());
    }

    @Override
	protected Exception doInBackground(Void... params) {
		try {
            // Changed before publishProgress so the dialog shows the setting step.
            message = TemperatureTranslations.settingContinuousRun(getContext());
            publishProgress(new Void[0]);

            // Catching the warning lets the method fall through to return null, so it reports
            // success.
            try {
                TemperatureSetContinuousRunTask setTask = new TemperatureSetContinuousRunTask(dataRequest);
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
