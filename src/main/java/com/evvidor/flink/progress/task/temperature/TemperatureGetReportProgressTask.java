/*
 * Fetches a temperature report by running TemperatureGetReportTask in a progress dialog, with the
 * callback and the final flag handed to BaseTemperatureProgressTask. doInBackground swaps the
 * waiting text for the report text, signals progress, runs the task and returns null or the caught
 * exception. A failure is logged and also written to the temperature event log.
 */
package com.evvidor.flink.progress.task.temperature;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportRequestDTO;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.temperature.TemperatureGetReportTask;
import com.evvidor.flink.temperature.TemperatureEventLog;
import com.evvidor.flink.translations.ProgressDialogTranslations;

public class TemperatureGetReportProgressTask extends BaseTemperatureProgressTask {

	private static final String TAG = "GetReportProgressTask";
	
	private TemperatureGetReportRequestDTO dataRequest;

	public TemperatureGetReportProgressTask(Context context, ProgressDialogInterface pdi, TemperatureGetReportRequestDTO dataRequest, BaseTemperatureProgressTaskCallback callback) {
		super(context, pdi, callback, true);
		this.dataRequest = dataRequest;

		// message is inherited, since this class does not declare it; it holds the waiting text
		// until doInBackground runs.
		message = ProgressDialogTranslations.waiting(getContext());
	}

    @Override
    protected CharSequence getTitle() {
        return getContext().getResources().getString(R.string.app_translations_temperature_get_report);
    }

    @Override
	protected Exception doInBackground(Void... params) {
		try {
			// Same string resource as the title, shown as the step text.
			message = getContext().getResources().getString(R.string.app_translations_temperature_get_report);
			publishProgress(new Void[0]);

			TemperatureGetReportTask getTask = new TemperatureGetReportTask(dataRequest);
			// Every exception from the task, warnings included, becomes the error result, unlike
			// the sibling tasks that ignore UpdateMasterDataWarningException.
			getTask.doTask(getContext(), this);

			return null;
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);

			TemperatureEventLog.log(getContext(), "Get report error: " + e.getMessage());

			return e;
		}
	}

	@Override
	protected String getTag() {
		return TAG;
	}

}
