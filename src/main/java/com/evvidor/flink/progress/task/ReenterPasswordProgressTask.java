/*
 * Restores a session by logging on again with the given credentials and storing only the new
 * access token; trips and other settings are left untouched. Errors are returned rather than
 * thrown. onPostExecute alerts them, or on success reports the restored session and pings the sync
 * service.
 */
package com.evvidor.flink.progress.task;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.LogonDTO;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.LogonTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.Utils;

public class ReenterPasswordProgressTask extends ProgressDialogAsyncTask<Void, Exception>
{
	private static final String TAG = "ReenterPasswordTask";

	private LogonDTO logonDTO;

	public ReenterPasswordProgressTask(Context context, ProgressDialogInterface progressDialogInterface, LogonDTO logonDTO)
	{
		super(context, progressDialogInterface);
		this.logonDTO = logonDTO;
	}

	@Override
	protected CharSequence getTitle()
	{
		return LogonTranslations.logon(getContext());
	}

	@Override
	protected CharSequence getMessage()
	{
		return ProgressDialogTranslations.waiting(getContext());
	}

	@Override
	protected Exception doInBackground(Void... params)
	{
		try
		{
			// logon
			String accessToken = LinkItAllServer.logon(logonDTO, getContext()).getString("access_token");

			// Reached only when the logon call returned; any failure skips this, so the old token
			// stays in settings.
			FLinkSettings.setAccessToken(getContext(), accessToken);

			return null;
		}
		catch (InvalidAccessTokenApiException e)
		{
			// An invalid-token response also triggers the app's notification before it is
			// returned.
			Utils.invalidAccessTokenNotification(getContext(), e);
			return e;
		}
		catch (Exception e)
		{
			// Other failures are returned without logging; onPostExecute turns them into an error
			// alert.
			return e;
		}
	}

	@Override
	protected void onPostExecute(Exception result)
	{
		super.onPostExecute(result);

		try
		{
			if (result != null)
			{
				showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), result));
			}
			else
			{
				showAlert(AlertDialogTranslations.info(getContext()), LogonTranslations.session_restored());
				// Sync is pinged only after success, once the new token is stored.
				SyncService.ping(getContext());
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
		}

	}
}
