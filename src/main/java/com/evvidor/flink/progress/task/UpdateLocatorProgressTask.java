/*
 * Refreshes the locator list behind a progress dialog, handing this progress task to
 * UpdateLocatorTask. Exceptions are returned, not thrown. onPostExecute shows a
 * MessageApiException with its own title and message, and any other error under the generic error
 * title. Unlike the support tasks, success also shows an info alert that the service centers were
 * updated.
 */
package com.evvidor.flink.progress.task;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.MessageApiException;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.UpdateLocatorTask;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.LocatorTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.Utils;

public class UpdateLocatorProgressTask extends ProgressDialogAsyncTask<Void, Exception>
{
	private static final String TAG = "UpdateLocatorProgTask";

	public UpdateLocatorProgressTask(Context context, ProgressDialogInterface progressDialogInterface)
	{
		super(context, progressDialogInterface);
		// Sets the inherited message field; this class does not override getMessage.
		this.message = ProgressDialogTranslations.waiting(getContext());
	}

	@Override
	protected CharSequence getTitle()
	{
		return LocatorTranslations.updateList();
	}

	@Override
	protected Exception doInBackground(Void... params)
	{
		try
		{
			new UpdateLocatorTask().doTask(getContext(), this);
			return null;
		}
		catch (InvalidAccessTokenApiException e)
		{
			// Notifies about the invalid token before returning it.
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
			if (result != null)
			{
				// Server-supplied messages keep their own title and text instead of the generic
				// error wording.
				if (result instanceof MessageApiException)
				{
					MessageApiException exception = (MessageApiException)result;
					showAlert(exception.getTitle(), exception.getMessage());
				}
				else
				{
					showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), result));
				}
			}
			else
			{
				// Success is confirmed to the user, so a silent finish never means the list was
				// updated.
				showAlert(AlertDialogTranslations.info(getContext()), LocatorTranslations.serviceCentersIsUpdated());
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
		}

	}
}
