/*
 * Refreshes trip data behind a progress dialog and alerts only when something worth reporting
 * happened. doInBackground runs UpdateTripDataTask and copies its map of updated orders into a
 * field. onPostExecute reads that field to decide whether to announce the update. A success that
 * changed nothing ends without any alert.
 */
package com.evvidor.flink.progress.task;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.MessageApiException;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.UpdateTripDataTask;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.Utils;

import java.util.Map;

public class UpdateTripDataProgressTask extends ProgressDialogAsyncTask<Void, Exception> {
	private static final String TAG = "UpdateTripDataProgTask";
	
	/**
	 * Assigned only after doTask returns normally, so it stays unassigned whenever the update
	 * throws, and that suppresses the success alert.
	 */
	private Map<Long, Integer> updatedOrders;
	
	public UpdateTripDataProgressTask(Context context, ProgressDialogInterface progressDialogInterface) {
		super(context, progressDialogInterface);
		// Sets the inherited message to the waiting text before any work starts.
		this.message = ProgressDialogTranslations.waiting(getContext());
	}

	@Override protected CharSequence getTitle() {
		return TripDataTranslations.update_trip_data();
	}

	@Override 
	protected Exception doInBackground(Void... params) {
		UpdateTripDataTask task;
		try {
			task = new UpdateTripDataTask();
			task.doTask(getContext(), this);
			updatedOrders = task.getUpdatedOrders();
			return null;
		}
		catch (InvalidAccessTokenApiException ex) {
			Utils.invalidAccessTokenNotification(getContext(), ex);
			Log.e(TAG, ex.toString(), ex);		
			return ex;
		}
		catch (MessageApiException ex) {
			showAlert(ex.getTitle(), ex.getMessage());
			return null;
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
				if (e instanceof MessageApiException)
				{
					MessageApiException ex = (MessageApiException)e;
					showAlert(ex.getTitle(), ex.getMessage());
				}
				else 
					showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), e)); 
	        }
	        else {
	        	// For example, an empty map from the task counts as success with no changes and
	        	// ends silently; only a map with at least one entry shows the updated-list
	        	// message.
	        	if (updatedOrders!= null && updatedOrders.size() > 0)
	        		showAlert(AlertDialogTranslations.info(getContext()), TripDataTranslations.trip_list_updated());
	        }
		}
		catch(Exception ex) {
			Log.e(TAG, ex.toString(), ex);
		}    
    } 	
}
