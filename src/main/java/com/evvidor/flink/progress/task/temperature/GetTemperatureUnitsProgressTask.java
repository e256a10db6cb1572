/*
 * Loads the temperature trailer list behind a progress dialog, with base class result handling.
 * doInBackground switches the dialog text to the loading stage and runs
 * GetTemperatureTrailerListTask. It returns null or the caught exception for the base
 * onPostExecute, which alerts and then calls back with the unit id.
 */
package com.evvidor.flink.progress.task.temperature;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.temperature.TemperatureTrailerListRequestDTO;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.temperature.GetTemperatureTrailerListTask;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;

public class GetTemperatureUnitsProgressTask extends BaseTemperatureProgressTask{

	private static final String TAG = "GetTemperatureUnitsTask";
	private TemperatureTrailerListRequestDTO dataRequest;
	
	private CharSequence message; 

	
	public GetTemperatureUnitsProgressTask(Context context, ProgressDialogInterface progressDialogInterface, TemperatureTrailerListRequestDTO dataRequestDTO, BaseTemperatureProgressTaskCallback callback, int unitId) {
		// Always passes true for showErrorDialog, so every failure shows an alert, and forwards
		// unitId to the callback.
		super(context, progressDialogInterface, callback, true, unitId);
		this.dataRequest = dataRequestDTO;
		this.message = ProgressDialogTranslations.waiting(getContext());
	}
	
	@Override protected CharSequence getTitle() {
		return TemperatureTranslations.getTrailerList(getContext());
	}	


	@Override protected CharSequence getMessage() {
		return message;
	}
	
	@Override 
	protected Exception doInBackground(Void... params) {
		try
		{

			// The stage text is set before publishProgress so the dialog shows it while the list
			// loads.
			message = TemperatureTranslations.gettingTrailerList(getContext());
			publishProgress();
			
			try {			
				// The temperature access token is read at run time, not at construction, so a
				// token stored after this task was created is still used.
				GetTemperatureTrailerListTask task = new GetTemperatureTrailerListTask(dataRequest, FLinkSettings.getTemperatureAccessToken(getContext()));
				task.doTask(getContext(), this);
			}
			catch (UpdateMasterDataWarningException ex) { }
						
			return null;
		}
		catch (Exception ex) {
			Log.e(TAG, ex.toString(), ex);
			return ex;
		}
	}

	@Override
	protected String getTag() {
		return TAG;
	}    
}
