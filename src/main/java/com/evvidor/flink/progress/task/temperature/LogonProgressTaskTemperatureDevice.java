/*
 * Logs a user on to the temperature server for one or two trailers inside a progress dialog, then
 * stores the session in settings. doInBackground first saves the trailer texts as temperature
 * units and as previous-trailer slots. When a second trailer is given, getDataForTrailer2 opens a
 * separate session for it, fetches its data and logs off again. Only then does it log on for the
 * first trailer, fetch that data and save the access token, trailer index 0 and permission flags.
 * Each server call can be served by TemperatureSimulator instead; failures become the task result,
 * which onPostExecute turns into an alert or an updater ping.
 */
package com.evvidor.flink.progress.task.temperature;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.R;
import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.temperature.TemperatureDataRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureLogoffDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureLogonDTO;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.temperature.GetTemperatureDataTask;
import com.evvidor.flink.temperature.TemperatureEventLog;
import com.evvidor.flink.temperature.model.TemperatureUnit;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;
import com.evvidor.flink.temperature.updater.TemperatureUpdaterManager;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;
import com.evvidor.flink.utils.Utils;

import org.json.JSONObject;

public class LogonProgressTaskTemperatureDevice extends ProgressDialogAsyncTask<Void, Exception> {
    private static final String TAG = "LogonTemperatureTask";
    String userId;
	String password;

    boolean rememberPassword;
    /**
     * Index 0 is the trailer whose session is kept; index 1, if present, is only fetched in a
     * temporary session that is closed again.
     */
    String[] trailerTexts;
    /**
     * Text returned by getMessage; doInBackground replaces it before each publishProgress so the
     * dialog names the current step.
     */
    private CharSequence message;
    private TemperatureDataRequestDTO dataRequest;

    public LogonProgressTaskTemperatureDevice(Context context, ProgressDialogInterface pdi, String userId, String password, boolean rememberPassword, String[] trailerTexts, TemperatureDataRequestDTO dataRequest) {
        super(context, pdi, 2);
        this.userId = userId;
        this.password = password;
        this.rememberPassword = rememberPassword;
        this.trailerTexts = trailerTexts;
        this.dataRequest = dataRequest;

        message = ProgressDialogTranslations.waiting(getContext());
    }

    @Override
    protected CharSequence getTitle() {
        return getContext().getResources().getString(R.string.app_translations_logon_logon);
    }

    @Override
    protected CharSequence getMessage() {
        return message;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            // One TemperatureUnit per trailer text, in the same order, replacing the stored unit
            // list.
            TemperatureUnit[] temperatureUnits = new TemperatureUnit[trailerTexts.length];
            for (int i = 0; i < trailerTexts.length; ++i) {
                temperatureUnits[i] = new TemperatureUnit(trailerTexts[i]);
            }
            TemperatureUnits.getTemperatureUnits(getContext()).setUnits(getContext(), temperatureUnits);

            // Always writes both previous-trailer slots 0 and 1, so a stale second text is
            // cleared: with trailerTexts {"A"} slot 0 becomes "A" and slot 1 the empty string.
            for (int i = 0; i < 2; ++i) {
                String pastTrailerText = "";
                if (i < trailerTexts.length) {
                    pastTrailerText = trailerTexts[i];
                }
                FLinkSettings.setTemperaturePreviousTrailerText(getContext(), i, pastTrailerText);
            }

            // The second trailer is handled first and its session closed before the main logon, so
            // the token saved at the end belongs to the first trailer. Its error comes back as a
            // value; rethrowing it sends it through the catch blocks below, which clear the token
            // and write the event log entry, and skips the main logon.
            Exception checkTrailer2Exception = getDataForTrailer2();
            if (checkTrailer2Exception != null) {
                throw checkTrailer2Exception;
            }

            // trailerTexts[0] throws on an empty array; the generic catch then returns that
            // exception as the result.
            TemperatureLogonDTO dto = TemperatureLogonDTO.createTemperatureLogonDTO(getContext(), userId, password, trailerTexts[0]);

            String accessToken;
            boolean allowTempGrid;
            boolean allowEMail;
            // The simulation setting is read on each call; when on, the simulator supplies the
            // token and both permission flags instead of the server.
            if (TemperatureSimulator.isEnableDataSimulation(getContext())) {
                accessToken = TemperatureSimulator.simulateLinkItAllTemperatureLogon(dto);
                allowTempGrid = TemperatureSimulator.getAllowTempGrid();
                allowEMail = TemperatureSimulator.getAllowEMail();
            } else {
                JSONObject jObj = TemperatureLinkItAllServer.temperatureLogon(dto, getContext());
                // getString and getBoolean throw a JSONException when a key is absent, which ends
                // the logon through the generic catch.
                accessToken = jObj.getString("AccessToken");
                allowTempGrid = jObj.getBoolean("AllowTempGrid");
                allowEMail = jObj.getBoolean("AllowEMail");
            }

            Log.d(TAG, "accessToken received");

            // Credentials are saved before the data fetch, so if the fetch fails they stay stored
            // while the catch clears the token.
            FLinkSettings.setTemperatureUserName(getContext(), dto.userId);
            FLinkSettings.setTemperaturePassword(getContext(), dto.password);
            FLinkSettings.setTemperatureRememberPassword(getContext(), rememberPassword);

            // Switch the dialog text to the data-update step now that the logon has succeeded.
            message = TemperatureTranslations.updateTemperatureData(getContext());
            publishProgress(new Void[0]);

            // A master data warning from the fetch does not fail the logon; any other exception
            // reaches the outer catch and the token is not saved.
            try {
                GetTemperatureDataTask dataTask = new GetTemperatureDataTask(dataRequest, accessToken, 0);
                dataTask.doTask(getContext(), this);
            } catch (UpdateMasterDataWarningException e) {
                // ignore
            }

            // Token, trailer index 0 and the flags are written only after the fetch has finished,
            // so an earlier failure leaves the catch blocks to set the token to null.
            FLinkSettings.setTemperatureAccessToken(getContext(), accessToken);
            FLinkSettings.setTemperatureLoggedOnTrailerId(getContext(), 0);

            FLinkSettings.setTemperatureAllowTempGrid(getContext(), allowTempGrid);
            FLinkSettings.setTemperatureAllowEMail(getContext(), allowEMail);

            return null;
        } catch (InvalidAccessTokenApiException e) {
            // Must stay ahead of the generic catch; besides clearing the token it raises the
            // invalid-token notification.
            FLinkSettings.setTemperatureAccessToken(getContext(), null);

            Utils.invalidAccessTokenNotification(getContext(), e);

            Log.e(TAG, e.toString(), e);

            TemperatureEventLog.log(getContext(), "Log on invalid access token error: " +
                    e.getMessage());

            return e;
        } catch (Exception e) {
            FLinkSettings.setTemperatureAccessToken(getContext(), null);

            Log.e(TAG, e.toString(), e);

            TemperatureEventLog.log(getContext(), "Log on error: " + e.getMessage());

            return e;
        }
    }

    /**
     * Returns null when fewer than two trailers are given or when the second trailer's logon, data
     * fetch and logoff all succeed; otherwise clears the stored token and returns the exception
     * instead of throwing it.
     */
    private Exception getDataForTrailer2() {
        if (trailerTexts.length < 2) {
            return null;
        }
        try {
            TemperatureLogonDTO dto = TemperatureLogonDTO.createTemperatureLogonDTO(getContext(), userId, password, trailerTexts[1]);

            String accessToken;
            if (TemperatureSimulator.isEnableDataSimulation(getContext())) {
                accessToken = TemperatureSimulator.simulateLinkItAllTemperatureLogon(dto);
            } else {
                JSONObject jObj = TemperatureLinkItAllServer.temperatureLogon(dto, getContext());
                accessToken = jObj.getString("AccessToken");
            }

            Log.d(TAG, "accessToken received");

            message = TemperatureTranslations.updateTemperatureData(getContext());
            publishProgress(new Void[0]);

            // The temporary token is stored before the fetch and left in settings after logoff;
            // the main logon in doInBackground overwrites it on success.
            FLinkSettings.setTemperatureAccessToken(getContext(), accessToken);

            try {
                // Passes 1, the same index used for trailerTexts[1].
                GetTemperatureDataTask dataTask = new GetTemperatureDataTask(dataRequest, accessToken, 1);
                dataTask.doTask(getContext(), this);
            } catch (UpdateMasterDataWarningException e) {
                // ignore
            }

            // Closes the temporary session once its data is fetched; a logoff failure is returned
            // as an error and so stops the whole logon.
            if (TemperatureSimulator.isEnableDataSimulation(getContext())) {
                TemperatureSimulator.simulateLinkItAllTemperatureLogoff();
            } else {
                TemperatureLogoffDTO logoffDTO = TemperatureLogoffDTO.createTemperatureLogoffDTO(getContext());
                TemperatureLinkItAllServer.temperatureLogoff(accessToken, logoffDTO, getContext());
            }

            return null;
        } catch (InvalidAccessTokenApiException e) {
            FLinkSettings.setTemperatureAccessToken(getContext(), null);

            Utils.invalidAccessTokenNotification(getContext(), e);

            Log.e(TAG, e.toString(), e);

            return e;
        } catch (Exception e) {
            FLinkSettings.setTemperatureAccessToken(getContext(), null);

            Log.e(TAG, e.toString(), e);

            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception result) {
        super.onPostExecute(result);

        try {
            // A null result means every step succeeded; the try keeps an error while showing the
            // alert or pinging from escaping the callback, logging it instead.
            if (result != null) {
                showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), result));
            } else {
                TemperatureUpdaterManager.ping();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

}
