/*
 * Fetches worklist data behind a progress dialog and reports failures through an alert.
 * doInBackground reads the access token, switches the dialog text to the update stage through
 * publishProgress, and runs GetWorklistDataTask. onPostExecute shows a generic error when an
 * exception came back. On success it alerts only when a trip data error log exists and debugging
 * messages are enabled.
 */
package com.evvidor.flink.progress.task;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.progress.ProgressDialogActivity;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.GetWorklistDataTask;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.Utils;

public class WorklistProgressTask extends ProgressDialogAsyncTask<Void, Exception> {

	private static final String TAG = "WorklistTask";
	private DataRequestDTO dataRequest;
	
	/**
	 * Progress text returned by getMessage; the background step replaces it and then calls
	 * publishProgress so the dialog shows the new stage.
	 */
	private CharSequence message; 
	
	public WorklistProgressTask(Context context, ProgressDialogInterface progressDialogInterface, DataRequestDTO dataRequestDTO) {
		super(context, progressDialogInterface, 1);
		this.dataRequest = dataRequestDTO;
		this.message = ProgressDialogTranslations.waiting(getContext());
	}
	
	@Override protected CharSequence getTitle() {
		return "henter worklist...";
	}	

	@Override protected CharSequence getMessage() {
		return message;
	}

	@Override 
	protected Exception doInBackground(Void... params) {
		try
		{
			// The token is read once, before the stage message changes, and handed to
			// GetWorklistDataTask with the request.
			String accessToken = FLinkSettings.getAccessToken(getContext());
	
			message = "opdaterer worklist data...";
			publishProgress();

			try {			
				GetWorklistDataTask task = new GetWorklistDataTask(dataRequest, accessToken);
				task.doTask(getContext(), this);
			}
			catch (UpdateMasterDataWarningException ex) { }
						
			return null;
		}
		catch (InvalidAccessTokenApiException ex) {
			Utils.invalidAccessTokenNotification(getContext(), ex);
			Log.e(TAG, ex.toString(), ex);		
			return ex;
		}
		catch (Exception ex) {
			Log.e(TAG, ex.toString(), ex);
			return ex;
		}
	}
	
    @Override 
    protected void onPostExecute(Exception e) { 
        super.onPostExecute(e); 

		try {			
			if (e != null) {
				showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), e));
	        }
	        else {
	        	ProgressDialogActivity activity = (ProgressDialogActivity)this.getProgressDialogInterface();
				// The success path stays silent unless both conditions hold: a trip data error log
				// is stored and the parameter settings enable debugging messages.
				if (FLinkSettings.getTripdataErrorsLog(getContext()) != null && FLinkSettings.getParameterDTO(getContext()).debuggingMessagesEnabled)
					showAlert(AlertDialogTranslations.error(getContext()), TripDataTranslations.trip_list_retrieved_with_errors());				
	        }		    
		}
		catch(Exception ex) {
			Log.e(TAG, ex.toString(), ex);
		}  
    } 
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
