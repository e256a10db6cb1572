/*
 * Sends a temperature report by running TemperatureSendReportTask in a progress dialog whose title
 * is supplied by the caller. The callback and the final flag go to BaseTemperatureProgressTask.
 * doInBackground sets the sending text, signals progress and runs the task. A master data warning
 * counts as success and returns null; any other exception is logged and returned as the result.
 */
package com.evvidor.flink.progress.task.temperature;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.temperature.TemperatureSendReportRequestDTO;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.temperature.TemperatureSendReportTask;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;

public class TemperatureSendReportProgressTask extends BaseTemperatureProgressTask {

    private static final String TAG = "SendReportTask";

    private TemperatureSendReportRequestDTO dataRequest;
    private CharSequence message;
    /**
     * Caller-chosen dialog title, returned as given by getTitle.
     */
    private String _title;

    public TemperatureSendReportProgressTask(Context context, ProgressDialogInterface pdi, TemperatureSendReportRequestDTO dataRequest, BaseTemperatureProgressTaskCallback callback, String title) {
        super(context, pdi, callback, true);
        this.dataRequest = dataRequest;

        message = ProgressDialogTranslations.waiting(getContext());

        _title = title;
    }

    @Override
    protected CharSequence getTitle() {
        return _title;
    }

    @Override
	protected Exception doInBackground(Void... params) {
		try {
            message = TemperatureTranslations.sendingReport(getContext());
            publishProgress(new Void[0]);

            // The warning is swallowed so the method still returns null and reports success.
            try {
                TemperatureSendReportTask sendTask = new TemperatureSendReportTask(dataRequest);
                sendTask.doTask(getContext(), this);
            } catch (UpdateMasterDataWarningException e) {
                // ignore
            }
            return null;
		} catch (Exception e) {
			// Only logged here; the exception itself becomes the task result.
			Log.e(TAG, e.toString(), e);
			return e;
		}
	}

	@Override
	protected String getTag() {
		return TAG;
	}

}
