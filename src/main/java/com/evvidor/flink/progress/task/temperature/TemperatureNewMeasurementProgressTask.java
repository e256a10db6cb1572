/*
 * Requests a new temperature measurement by running TemperatureNewMeasurementTask in a progress
 * dialog, with the callback handed to BaseTemperatureProgressTask. The dialog first shows a
 * waiting text, then the requesting text once doInBackground starts. A master data warning from
 * the task still counts as success; any other exception is logged and returned as the task result,
 * with no event log entry.
 */
package com.evvidor.flink.progress.task.temperature;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.temperature.TemperatureNewMeasurementRequestDTO;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.temperature.TemperatureNewMeasurementTask;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;

public class TemperatureNewMeasurementProgressTask extends BaseTemperatureProgressTask {

	private static final String TAG = "NewMsrmentProgressTask";

	private TemperatureNewMeasurementRequestDTO dataRequest;
    /**
     * Text returned by getMessage; waiting text until doInBackground replaces it.
     */
    private CharSequence message;

	public TemperatureNewMeasurementProgressTask(Context context, ProgressDialogInterface pdi, TemperatureNewMeasurementRequestDTO dataRequest, BaseTemperatureProgressTaskCallback callback) {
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
        return TemperatureTranslations.newMeasurement(getContext());
    }

    @Override
	protected Exception doInBackground(Void... params) {
		try {
            // Changed before publishProgress so the dialog shows the new step text.
            message = TemperatureTranslations.requestingNewMeasurement(getContext());
            publishProgress(new Void[0]);

            // Catching the warning here lets the method fall through to return null, so it reports
            // success.
            try {
                TemperatureNewMeasurementTask newMeasurementTask = new TemperatureNewMeasurementTask(dataRequest);
                newMeasurementTask.doTask(getContext(), this);
            } catch (UpdateMasterDataWarningException e) {
                // ignore
            }
			return null;
		} catch (Exception e) {
			// Unlike the report fetch, no temperature event log entry is written.
			Log.e(TAG, e.toString(), e);
			return e;
		}
	}

	@Override
	protected String getTag() {
		return TAG;
	}

}
