/*
 * Synchronises worklist data and then fetches trip data, in that order, behind one progress
 * dialog. Both stages share the same request object and the access token read at the start. A
 * master data warning in either stage is ignored, so the second stage still runs after a warning
 * in the first. Any other exception skips the remaining work and is reported as a generic error. A
 * success shows an alert only when trip data errors were logged and debugging messages are
 * enabled.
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
import com.evvidor.flink.task.GetTripDataTask;
import com.evvidor.flink.task.SetWorklistDataTask;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.Utils;

public class WorklistTripdataProgressTask extends ProgressDialogAsyncTask<Void, Exception> {

	private static final String TAG = "WorklistTripdataTask";
	
	/**
	 * The same DTO instance is sent to both stages and is modified between them.
	 */
	private DataRequestDTO dataRequest;

	private CharSequence message;


	public WorklistTripdataProgressTask(Context context, ProgressDialogInterface progressDialogInterface, DataRequestDTO dataRequestDTO) {
		super(context, progressDialogInterface);
		this.dataRequest = dataRequestDTO;
		this.message = ProgressDialogTranslations.waiting(getContext());
	}

	@Override protected CharSequence getTitle() {
		return ProgressDialogTranslations.worklisttripdata_gettripdata(getContext());
	}

	@Override protected CharSequence getMessage() {
		return message;
	}

	@Override 
	protected Exception doInBackground(Void... params) {
		try
		{
			String accessToken = FLinkSettings.getAccessToken(getContext());
	
			// The stage message is set before publishProgress so the dialog shows the worklist
			// stage while SetWorklistDataTask runs.
			message = ProgressDialogTranslations.worklisttripdata_update_worklist_data(getContext());
			publishProgress();
			try {
				SetWorklistDataTask syncDataTask = new SetWorklistDataTask(dataRequest, accessToken);
				syncDataTask.doTask(getContext(), this);
			}
			catch (UpdateMasterDataWarningException ex) { }
			
			try {
				// Clears triplist on the shared request before the trip data fetch; because this
				// is the caller's object, the cleared field is also visible to whoever passed it
				// in.
				dataRequest.triplist = null;
				GetTripDataTask task = new GetTripDataTask(dataRequest, accessToken);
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
				// On success, an alert appears only when a trip data error log exists and
				// debugging messages are enabled.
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
