/*
 * Runs a master data update behind a progress dialog and ends with an alert describing the
 * outcome. doInBackground runs UpdateMasterDataTask and returns null on success or the caught
 * exception on failure. onPostExecute then chooses the alert from that value: the exception's own
 * title and message for a MessageApiException, a generic error text for any other exception, and
 * an info message when the result is null.
 */
package com.evvidor.flink.progress.task;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.MessageApiException;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.UpdateMasterDataTask;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.MasterDataTranslations;
import com.evvidor.flink.utils.Utils;

public class UpdateMasterDataProgressTask extends ProgressDialogAsyncTask<Void, Exception> {

	private static final String TAG = "UpdMasterDataProgTask";

	public UpdateMasterDataProgressTask(Context context, ProgressDialogInterface progressDialogInterface) {
		super(context, progressDialogInterface);
	}

	@Override protected CharSequence getTitle() {
		return MasterDataTranslations.updateMasterData(getContext());
	}
	
	@Override 
	protected Exception doInBackground(Void... params) {
		try {
			new UpdateMasterDataTask().doTask(getContext(), this);
							
			return null;
		}
		catch (InvalidAccessTokenApiException ex) {
			// An invalid access token also raises a notification before it is logged, and the
			// exception is still returned, so an error alert follows as well.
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
				// A MessageApiException carries its own title and message, which are shown in
				// place of the generic error text.
				if (e instanceof MessageApiException)
				{
					MessageApiException ex = (MessageApiException)e;
					showAlert(ex.getTitle(), ex.getMessage());
				}
				else
					showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), e));
	        }
	        else {
	        	showAlert(AlertDialogTranslations.info(getContext()), MasterDataTranslations.masterDataUpdated(getContext()));
	        }		    
		}
		catch(Exception ex) {
			Log.e(TAG, ex.toString(), ex);
		}  
    } 
}
