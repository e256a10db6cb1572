/*
 * Logs a device off the temperature service and clears its local temperature state behind a
 * progress dialog. doInBackground reports the logoff either to the simulator or to the server. It
 * then cancels two alarm notifications, drops the temperature token, clears the unit lists and
 * stores the password preference, in that order. The temperature updater manager is pinged only
 * when that whole sequence succeeds. onPostExecute alerts only on failure, and onCancelled resets
 * the location service's logoff flag and refreshes its GPS listener.
 */
package com.evvidor.flink.progress.task.temperature;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.evvidor.flink.R;
import com.evvidor.flink.api.MessageApiException;
import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.dto.temperature.TemperatureLogoffDTO;
import com.evvidor.flink.location.LocationService;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.TemperatureEventLog;
import com.evvidor.flink.temperature.model.TemperatureUnitListElements;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;
import com.evvidor.flink.temperature.updater.TemperatureUpdaterManager;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.Utils;

public class LogoffProgressTaskTemperatureDevice extends ProgressDialogAsyncTask<Void, Exception> {

	private static final String TAG = "LogoffProgressTask";
	/**
	 * Decides whether the stored temperature password survives the logoff.
	 */
	public boolean rememberPassword;
	public static boolean syncFailedOnLogoff = false;
	
	public LogoffProgressTaskTemperatureDevice(Context context, ProgressDialogInterface progressDialogInterface, boolean rememberPassword) {
		super(context, progressDialogInterface, 3);
		this.rememberPassword = rememberPassword; 
	}

	@Override protected CharSequence getTitle() {
		return getContext().getResources().getString(R.string.app_translations_logon_logoff);
	}	
	
	@Override protected CharSequence getMessage() {
		return ProgressDialogTranslations.waiting(getContext());
	}
	
	@Override 
	protected Exception doInBackground(Void... params) {
		try {
			FLinkSettings.getParameterDTO(getContext());

    		String temperatureAccessToken = FLinkSettings.getTemperatureAccessToken(getContext());
			// With data simulation enabled the server is not contacted, and the local cleanup
			// below runs the same way.
			if (TemperatureSimulator.isEnableDataSimulation(getContext()))
				TemperatureSimulator.simulateLinkItAllTemperatureLogoff();
			else {
				// kalder linkItAll server for at melde logoff 
				TemperatureLogoffDTO temperatureLogoffDTO = TemperatureLogoffDTO.createTemperatureLogoffDTO(getContext());
				// These event log entries bracket the server call, so a missing success entry
				// shows that the failure happened there.
				TemperatureEventLog.log(getContext(), "Comm. LinkItAll...");
				TemperatureLinkItAllServer.temperatureLogoff(temperatureAccessToken, temperatureLogoffDTO, getContext());
				TemperatureEventLog.log(getContext(), "Comm. LinkItAll - success");
			}
									
			// Cancels the two temperature alarm notifications by their resource ids.
			NotificationManager notificationManager = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(R.id.notify_temperature_alarm_0);
			notificationManager.cancel(R.id.notify_temperature_alarm_1);
			
			// The token is cleared only after the server or simulator logoff returned, so a failed
			// logoff keeps it.
			FLinkSettings.setTemperatureAccessToken(getContext(), null);

			// Units are cleared both from the list elements and from the stored unit collection.
			TemperatureUnitListElements.clearTemperatureUnits();
			TemperatureUnits.getTemperatureUnits(getContext()).clearUnits(getContext());
			
			// The remember flag is saved first; the stored password is overwritten with an empty
			// string only when it is not to be remembered.
			FLinkSettings.setTemperatureRememberPassword(getContext(), rememberPassword); 	    
    		if (!rememberPassword)
    			FLinkSettings.setTemperaturePassword(getContext(), "");
		}
		catch (Exception ex) {
			Log.e(TAG, ex.toString(), ex);
			TemperatureEventLog.log(getContext(), "Log off error: " + ex.getMessage());
			return ex;
		}

		// Reached only on success, because the catch block returns before this point.
		TemperatureEventLog.log(getContext(), "Pinging temperaturemanager");
		TemperatureUpdaterManager.ping();
		return null;	
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		try {
			// On cancellation the location service's logoff flag is set to false and its GPS
			// listener is refreshed.
			LocationService.setLogOff(false);
			LocationService.updateGpsListener(getContext());
		}
		catch(Exception ex) {
			Log.e(TAG, ex.toString(), ex);
		}  		
	}

	@Override 
    protected void onPostExecute(Exception e) { 
        super.onPostExecute(e); 

		try {			
			// A null result ends without any alert; only failures are shown, with a
			// MessageApiException using its own title and message.
			if (e != null) {
				if (e instanceof MessageApiException)
				{
					MessageApiException ex = (MessageApiException)e;
					showAlert(ex.getTitle(), ex.getMessage());
				}
				else 
					showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), e));
	        }
		}
		catch(Exception ex) {
			Log.e(TAG, ex.toString(), ex);
		}  
    } 	
}
