/*
 * Signs a driver on by wiping locally stored trips, logging on to the server, deciding which user
 * id to keep and downloading trip data with the new access token. Only after all that does it save
 * the token and every selection from the data request into FLinkSettings. The progress text
 * changes from a waiting message to a trip-data message once the token arrives. Any exception in
 * that chain is returned instead of thrown. onPostExecute then either alerts it or, on success,
 * shows the logon activity dialog, a welcome message and an error notice as configured. The nested
 * fragment shows the welcome text as HTML.
 */
package com.evvidor.flink.progress.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.LogonDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalManager;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.fragment.octivities.OctivitiesDialogFragment;
import com.evvidor.flink.location.LocationService;
import com.evvidor.flink.progress.ProgressDialogActivity;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncSettings;
import com.evvidor.flink.sync.task.MessageTask;
import com.evvidor.flink.task.GetTripDataTask;
import com.evvidor.flink.temperature.updater.TemperatureUpdaterManager;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.LogonTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.PersistanceUtils;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class LogonProgressTask extends ProgressDialogAsyncTask<Void, Exception>
{
	private static final String TAG = "LogonTask";

	private DataRequestDTO dataRequest;
	private LogonDTO logon;
	/**
	 * Progress text returned by getMessage; it starts as a waiting text and is replaced during
	 * doInBackground just before publishProgress.
	 */
	private CharSequence message;

	public LogonProgressTask(Context context, ProgressDialogInterface progressDialogInterface, LogonDTO logon, DataRequestDTO dataRequest)
	{
		super(context, progressDialogInterface);		
		this.logon = logon;
		this.dataRequest = dataRequest;

		{
			// Initial text, shown until the access token has been received.
			this.message = ProgressDialogTranslations.waiting(getContext());
		}
	}

	@Override
	protected CharSequence getTitle()
	{
		return LogonTranslations.logon(getContext());
	}

	@Override
	protected CharSequence getMessage()
	{
		return message;
	}

	@Override
	protected Exception doInBackground(Void... params)
	{
		// Trips are erased before the logon call, so they are gone even when the logon or the
		// download below fails.
		try
		{
			// erase all trip data
			DatabaseUtils.eraseAllTrips(getContext());

			// logon
			String accessToken = LinkItAllServer.logon(logon, getContext()).getString("access_token");
			Log.d("LogonTask PETERSEN ", "accessToken received");
			// Looks the user up by id first, then by name. If one is found, its own userId is
			// stored: a typed name matching a user with id "17" stores "17". Otherwise the typed
			// value is stored unchanged.
			UserDTO user = UserDAO.getUserByUserId(logon.userId);
			if (user == null)
			{
				user = UserDAO.getUserByName(logon.userId);
			}
			if (user != null)
			{
				FLinkSettings.setUserId(getContext(), user.userId);
			}
			else
			{
				FLinkSettings.setUserId(getContext(), logon.userId);
			}
			// The request always carries the typed value, not the id resolved above.
			dataRequest.userId = logon.userId;

			message =  TripDataTranslations.update_trip_data();
			// Pushes a progress update so the dialog can pick up the new message text.
			publishProgress();

			FLinkSettings.setUseModtagescan(getContext(), false);
			// Only master data warnings are swallowed. Any other failure from the download reaches
			// the outer catch and ends the logon before anything below is saved.
			try
			{
				GetTripDataTask task = new GetTripDataTask(dataRequest, accessToken);
				task.doTask(getContext(), this);
			}
			catch (UpdateMasterDataWarningException e)
			{
				// master data warnings do not stop the logon
			}

			// Token and selections are saved only after the trip download succeeded, so a failed
			// logon leaves the previous values in settings.
			FLinkSettings.setAccessToken(getContext(), accessToken);
			FLinkSettings.setDataRequestDTO(getContext(), dataRequest);
			FLinkSettings.setGroupId(getContext(), dataRequest.groupId);
			FLinkSettings.setVehicleId(getContext(), dataRequest.vehicleId);
			FLinkSettings.setTrip(getContext(), dataRequest.trip);
			FLinkSettings.setDateId(getContext(), dataRequest.dateId);
			FLinkSettings.setVendor(getContext(), dataRequest.vendorNo);
			FLinkSettings.setTrailer1(getContext(), dataRequest.trailerId1);
			FLinkSettings.setTrailer2(getContext(), dataRequest.trailerId2);
			FLinkSettings.setLogonDate(getContext(), dataRequest.datetime);
			FLinkSettings.setTripListDownloadedFlag(getContext(), true);

			UserDAO.setWarehouse(getContext());
			LocationService.updateGpsListener(getContext());
			if (TrapXUtils.IsTrapXSystem(getContext()))
			{
				PersistanceUtils.jsondataload(accessToken, getContext());
			}
			FLinkSettings.setUnreadMessages(getContext(), 0);

			// Zero counts as enabled: any value of 0 or more asks for a history refresh, and a
			// negative one clears the flag.
			if(FLinkSettings.getParameterDTO(getContext()).use_message_history >= 0)
			{
				SyncSettings.setIsNeedUpdateHistoryMessages(getContext(), true);
			}
			else
			{
				SyncSettings.setIsNeedUpdateHistoryMessages(getContext(), false);
			}

			// A failing message fetch is only logged; the logon still returns success.
			try
			{
				MessageTask messageTask = new MessageTask(getContext());
				messageTask.doTask();
			}
			catch (Exception e)
			{
				Log.e(TAG, e.toString(), e);
			}

			return null;
		}
		catch (InvalidAccessTokenApiException e)
		{
			// Notifies about the rejected token, then returns it like any other failure.
			Utils.invalidAccessTokenNotification(getContext(), e);
			Log.e(TAG, e.toString(), e);
			return e;
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
			return e;
		}
	}

	@Override
	protected void onPostExecute(Exception result)
	{
		super.onPostExecute(result);

		try
		{
			// A non-null result is an error alert. On success the progress interface is cast to
			// ProgressDialogActivity; if it is another type, the catch below swallows the cast
			// failure and every success step is skipped.
			if (result != null)
			{
				showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), result));
			}
			else
			{
				// on logon info/octivity dlg
				ProgressDialogActivity pdi = (ProgressDialogActivity)getProgressDialogInterface();
				// The logon activity dialog needs both the parameter flag and at least one logon
				// activity for the stored customer.
				if (FLinkSettings.getParameterDTO(pdi).performLogonActivityRequired)
				{
					// perform logon activity required appears only if there is at least one logon activity
					if (OctivitiesDAO.countLogonOctivities(FLinkSettings.getCustomerNo(getContext())) > 0)
					{
						OctivitiesDialogFragment fragment = OctivitiesDialogFragment.newInstanceLogon();
						fragment.show(pdi.getSupportFragmentManager(), "OctivitiesDlgFragment");
					}
				}

				// Show logon welcome message
				UserDTO user = UserDAO.getUserByUserId(FLinkSettings.getUserId(getContext()));
				// Same id-then-name lookup as at logon, now using the id saved in settings. A
				// null, empty or whitespace-only welcome text shows no dialog.
				if (user == null)
				{
					user = UserDAO.getUserByName(FLinkSettings.getUserId(getContext()));
				}
				if (user != null && user.welcomeMessage != null && user.welcomeMessage.trim().length() > 0)
				{
					WelcomeMessageDialogFragment fragment = WelcomeMessageDialogFragment.newInstance(user.welcomeMessage);
					fragment.show(pdi.getSupportFragmentManager(), WelcomeMessageDialogFragment.TAG);
				}

				// check if errors
				if ((FLinkSettings.getTripdataErrorsLog(getContext()) != null || FLinkSettings.getMasterdataErrorsLog(getContext()) != null) && FLinkSettings.getParameterDTO(getContext()).debuggingMessagesEnabled)
				{
					// Shown only when debugging messages are enabled and at least one of the two
					// error logs is present.
					showAlert(AlertDialogTranslations.error(getContext()), TripDataTranslations.trip_list_retrieved_with_errors());
				}

				// auto arrival refresh
				AutoArrivalManager.refreshState();
				// temperatures
				TemperatureUpdaterManager.ping();
			}
		}
		catch (Exception e)
		{
			// A failure while showing dialogs is logged and swallowed, and the steps after the
			// failing one do not run.
			Log.e(TAG, e.toString(), e);
		}

	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	/**
	 * Dialog that renders a welcome text as HTML with a single OK button. The text travels in the
	 * fragment arguments, which the framework restores when it recreates the fragment.
	 */
	public static class WelcomeMessageDialogFragment extends DialogFragment
	{
		public static final String TAG = "WelcomeMessageDialogFragment";
		private static final String WELCOME_MESSAGE_ARG = "WELCOME_MESSAGE_ARG";

		public static WelcomeMessageDialogFragment newInstance(String welcomeMessage)
		{
			WelcomeMessageDialogFragment f = new WelcomeMessageDialogFragment();
			Bundle args = new Bundle();
			args.putString(WELCOME_MESSAGE_ARG, welcomeMessage);
			f.setArguments(args);
			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(Html.fromHtml(getArguments().getString(WELCOME_MESSAGE_ARG)));
			// A null listener means OK only dismisses the dialog.
			builder.setPositiveButton(android.R.string.ok, null);
			return builder.create();
		}
	}
}
