/*
 * Runs the support GPS request behind a progress dialog titled with the support text, handing this
 * progress task to SupportSetGpsTask. Exceptions are returned, not thrown. onPostExecute shows a
 * MessageApiException with its own title and message, and any other error under the generic error
 * title. Success shows nothing.
 */
package com.evvidor.flink.progress.task;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.MessageApiException;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.SupportSetGpsTask;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.SupportTranslations;
import com.evvidor.flink.utils.Utils;

public class SupportSetGpsProgressTask extends ProgressDialogAsyncTask<Void, Exception>
{
	private static final String TAG = "SupportSetGpsProgTask";

	public SupportSetGpsProgressTask(Context context, ProgressDialogInterface progressDialogInterface)
	{
		super(context, progressDialogInterface);
		// Sets the inherited message field; this class does not override getMessage.
		this.message = ProgressDialogTranslations.waiting(getContext());
	}

	@Override
	protected CharSequence getTitle()
	{
		return SupportTranslations.support(getContext());
	}

	@Override
	protected Exception doInBackground(Void... params)
	{
		try
		{
			new SupportSetGpsTask().doTask(getContext(), this);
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
				if(result instanceof MessageApiException)
				{
					MessageApiException exception = (MessageApiException) result;
					showAlert(exception.getTitle(), exception.getMessage());
				}
				else
				{
					showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), result));
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
		}

	}
}
