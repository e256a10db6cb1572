/*
 * Shared result handling for temperature progress tasks. Subclasses do the background work and
 * return null or an exception. onPostExecute may show an error alert for that exception, then
 * hands the unit id and the exception to an optional callback.
 */
package com.evvidor.flink.progress.task.temperature;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.utils.Utils;

public abstract class BaseTemperatureProgressTask extends ProgressDialogAsyncTask<Void, Exception> {

	/**
	 * Subclasses supply the log tag used when the result handling itself fails.
	 */
	protected abstract String getTag();

	BaseTemperatureProgressTaskCallback _callback;
	/**
	 * When false, failures reach only the callback and never produce an alert.
	 */
	boolean _showErrorDialog;
	int _unitId;
	
	public BaseTemperatureProgressTask(Context context, ProgressDialogInterface progressDialogInterface, BaseTemperatureProgressTaskCallback callback, boolean showErrorDialog) {
		// Without a unit id, 0 is passed to the callback.
		this(context, progressDialogInterface, callback, showErrorDialog, 0);
	}	
	
	public BaseTemperatureProgressTask(Context context, ProgressDialogInterface progressDialogInterface, BaseTemperatureProgressTaskCallback callback, boolean showErrorDialog, int unitId) {
		super(context, progressDialogInterface);
		_callback = callback;
		_showErrorDialog = showErrorDialog;
		_unitId = unitId;
	}

	@Override 
    protected void onPostExecute(Exception e) { 
        super.onPostExecute(e); 

		try {			
			if (e != null && _showErrorDialog) {
				showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), e));
	        }
			
			// Runs on success and on failure, with a null exception on success; it is skipped if
			// showAlert throws, because both calls share one try block.
			if (_callback != null)
				_callback.onFinishTemperatureProgressTask(_unitId, e);
		}
		catch(Exception ex) {
			Log.e(getTag(), ex.toString(), ex);
		}  
    } 	

	public interface BaseTemperatureProgressTaskCallback {
		public void onFinishTemperatureProgressTask(int unitId, Exception exception);
	}
}
