/*
 * Uploads the current user's locally stored salary registrations in one request and deletes them
 * locally once the server call returns. The request comes from the DAO and is stamped with the
 * current time, master data version, Android release and SDK level, customer number, and the
 * user's id and salary code. A failure comes back as the returned exception, which onPostExecute
 * shows. Success is silent, and the dialog has no title.
 */
package com.evvidor.flink.progress.task;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.StoreSalaryRegistrationRequestDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.dao.SalaryRegistrationsDAO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.Utils;

import java.util.Date;

public class SendSalaryRegistrationsProgressTask extends ProgressDialogAsyncTask<Void, Exception>
{
	private static final String TAG = "SendSalaryRegProgTask";

	public SendSalaryRegistrationsProgressTask(Context context, ProgressDialogInterface progressDialogInterface)
	{
		super(context, progressDialogInterface);
	}

	@Override
	protected CharSequence getTitle()
	{
		return null;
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
			// send registrations

			String accessToken = FLinkSettings.getAccessToken(getContext());
			// Resolves the user by id, falling back to name. If neither lookup finds one,
			// user.userId below throws, and that exception is returned as the error.
			UserDTO user = UserDAO.getUserByUserId(FLinkSettings.getUserId(getContext()));
			if (user == null)
			{
				user = UserDAO.getUserByName(FLinkSettings.getUserId(getContext()));
			}

			StoreSalaryRegistrationRequestDTO requestDTO = SalaryRegistrationsDAO.getStoreSalaryRegistrationRequest(user.userId);

			requestDTO.datetime = new Date();
			requestDTO.masterDataVersion = FLinkSettings.getParameterDTO(getContext()).masterDataVersion;
			// Concatenating with an empty string turns the release into a String.
			requestDTO.androidVersionName = "" + Build.VERSION.RELEASE;
			requestDTO.androidVersionNumber = Build.VERSION.SDK_INT;
			requestDTO.customerNo = FLinkSettings.getCustomerNo(getContext());
			requestDTO.userId = user.userId;
			requestDTO.salaryCode = user.salaryCode;

			// Local rows are deleted only after this call succeeds; if it throws, they stay stored
			// for a later attempt.
			LinkItAllServer.storeSalaryRegistration(requestDTO, accessToken, getContext());

			// delete local registrations
			SalaryRegistrationsDAO.deleteStoreSalaryRegistrationRequest(requestDTO);

			return null;
		}
		catch (InvalidAccessTokenApiException e)
		{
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
				// Only failures produce an alert; a successful upload closes without a message.
				showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), result));
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString(), e);
		}
	}
}
