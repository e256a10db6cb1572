/*
 * Logs the user off in the background while a progress dialog is shown. It first enforces the
 * closed-trip and closed-stop rules and waits until pending registrations are synced. It then
 * unregisters push, logs off at the server, and only after that erases local trips, files and
 * messages. Any failure resets the LocationService logoff flag and is returned as the result,
 * which onPostExecute shows in an alert. A null result opens the logon screen. A cancel instead
 * goes to onCancelled, which clears the flag again.
 */
package com.evvidor.flink.progress.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evvidor.flink.activity.LogonActivity;
import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.MessageApiException;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalManager;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.fcm.FcmInstanceIdService;
import com.evvidor.flink.location.LocationService;
import com.evvidor.flink.navigation.BrilabexNavigation;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.temperature.updater.TemperatureUpdaterManager;
import com.evvidor.flink.translations.AlertDialogTranslations;
import com.evvidor.flink.translations.LogonTranslations;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.GlobalIdleTimer;
import com.evvidor.flink.utils.MyFileUtils;
import com.evvidor.flink.utils.PersistanceUtils;
import com.evvidor.flink.utils.PhotoFilesUtils;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.WorklistElements;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class LogoffProgressTask extends ProgressDialogAsyncTask<Void, Exception> {
    private static final String TAG = "LogoffProgressTask";
    /**
     * Read on each pass of the waiting loop in checkRegistrations; while it is true and data is
     * still pending, logoff fails. Nothing in this class sets or clears it.
     */
    public static boolean syncFailedOnLogoff = false;

    public LogoffProgressTask(Context context, ProgressDialogInterface pdi) {
        super(context, pdi);
    }

    @Override
    protected CharSequence getTitle() {
        return LogonTranslations.logoff(getContext());
    }

    @Override
    protected CharSequence getMessage() {
        return ProgressDialogTranslations.waiting(getContext());
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            // Set before any check; both catch blocks set it back to false when logoff fails.
            LocationService.setLogOff(true);


            ParametersDTO param = FLinkSettings.getParameterDTO(getContext());
            // Open trips or stops block logoff only when the matching parameter asks for the
            // warning; the message of the thrown exception becomes the text of the error alert.
            if (param.warningAllTripsNotClosed) {
                if (!TripDAO.allTripsAreClosed(getContext())) {
                    throw new Exception(LogonTranslations.tripsNotClosed().toString());
                }
            }

            if (param.warningAllStopsNotClosed) {
                if (!TripDAO.allStopsAreClosed(getContext())) {
                    throw new Exception(LogonTranslations.stopsNotClosed().toString());
                }
            }

            // Returning null here skips the server calls and the cleanup; because the task was
            // cancelled, AsyncTask calls onCancelled instead of onPostExecute.
            if (isCancelled()) {
                return null;
            }

            // Blocks until pending registrations and GPS tracks are sent, or throws.
            checkRegistrations();

            if (isCancelled()) {
                return null;
            }

            String token = FLinkSettings.getAccessToken(getContext());

            // Unregister the device from the push notification server
            if (Utils.deviceHasGSF(getContext())) {
                LinkItAllServer.unregisterPushClient(FcmInstanceIdService.getToken(), token, getContext());
            } else {
                // Without Google services, the push client is unregistered only if a non-GCM
                // registration is recorded; the access token is used for both arguments, and the
                // recorded flag is then cleared.
                if (LinkItAllServer.getNonGCMRegisteredOnServer()) {
                    LinkItAllServer.unregisterPushClient(token, token, getContext());
                    LinkItAllServer.setNonGCMRegisteredOnServer(false);
                }
            }

            if (TrapXUtils.IsTrapXSystem(getContext())) {
                PersistanceUtils.jsondatasave(token, getContext());
            }

            // Server logoff runs while the token is still set, because it is cleared just after;
            // if this call throws, none of the local data below is erased.
            LinkItAllServer.logoff(token, getContext());

            temperatureLogOff();
            FLinkSettings.setAccessToken(getContext(), null);
            FLinkSettings.setTripListDownloadedFlag(getContext(), false);
            // Local cleanup runs only after every server step has succeeded. It stops the location
            // service and erases trips, the worklist, pictures, files and messages.
            getContext().stopService(new Intent(getContext(), LocationService.class));
            DatabaseUtils.eraseAllTrips(getContext());
            WorklistElements.getInstance().clearAllTrips();
            PhotoFilesUtils.clearPicturesDir(getContext());
            MyFileUtils.eraseMyFilesDir(getContext());
            DatabaseUtils.eraseAllMessages(getContext());

            Brilabex();

            Log.d("TAG_BASEACTIVITY", "LOGOFF GlobalIdleTimer.instance = null");
            // The shared idle timer is stopped and the static reference dropped, so no timer
            // remains after logoff.
            if (GlobalIdleTimer.instance != null) {
                GlobalIdleTimer.instance.stopIdleTimer();
                GlobalIdleTimer.instance = null;
            }
        } catch (InvalidAccessTokenApiException iate) {
            LocationService.setLogOff(false);
            Utils.invalidAccessTokenNotification(getContext(), iate);
            Log.e(TAG, iate.toString(), iate);
            return iate;
        } catch (Exception e) {
            LocationService.setLogOff(false);
            Log.e(TAG, e.toString(), e);
            return e;
        }
        // Reached only when the try block finishes without an exception or an early return on
        // cancel.
        AutoArrivalManager.refreshState();

        TemperatureUpdaterManager.ping();

        return null;
    }

    /**
     * Builds a BrilabexNavigation when the default navigation is one of the two Brilabex modes,
     * passing true as the first argument only for the truck mode; any other setting does nothing.
     */
    void Brilabex() {
        String defaultNavigation = FLinkSettings.getDefaultNavigation(getContext());
        if ("BRILABEX_NAVIGATION".equals(defaultNavigation)) {
            new BrilabexNavigation(false, false);
        } else if ("BRILABEX_TRUCK_NAVIGATION".equals(defaultNavigation)) {
            new BrilabexNavigation(true, false);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        try {
            // Clears the logoff flag and has LocationService update its GPS listener, because a
            // cancelled logoff leaves the session open.
            LocationService.setLogOff(false);
            LocationService.updateGpsListener(getContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    @Override
    protected void onPostExecute(Exception result) {
        super.onPostExecute(result);

        try {
            if (result != null) {

                // A MessageApiException shows its own title and text; any other error gets the
                // generic error title.
                if (result instanceof MessageApiException) {
                    MessageApiException mae = (MessageApiException) result;
                    showAlert(mae.getTitle(), mae.getMessage());
                } else {
                    showAlert(AlertDialogTranslations.error(getContext()), Utils.getErrorMessage(getContext(), result));
                }

            } else {
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK with CLEAR_TOP removes the earlier activities from the back stack.
                Intent intent = new Intent(getContext().getApplicationContext(), LogonActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Waits for unsynced data and throws with a translated message if syncing fails or unsent
     * no-store registrations remain. When it returns normally, the logoff flag is false again.
     */
    private void checkRegistrations() throws Exception {
        boolean ping = true;
        boolean notSyncedNoStoreRegistration;

        LocationService.setLogOff(true);

        // Polls once a second until nothing is left unsent or the task is cancelled; SyncService
        // is pinged only on the first pass.
        while (!isCancelled() && RegistrationDAO.hasNotSentRegistrationOrTrackGps()) {
            if (ping) {
                ping = false;
                SyncService.ping(getContext());
            }
            if (syncFailedOnLogoff) {
                throw new Exception(LogonTranslations.logoffFailed().toString());
            }

            try {
                // An interrupt during the sleep is swallowed, so the loop continues and relies on
                // isCancelled to stop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

        // Checked once after the loop; a cancelled task skips this error.
        notSyncedNoStoreRegistration = RegistrationDAO.hasNotSentNoStoreRegistrations();
        if (!isCancelled() && notSyncedNoStoreRegistration) {
            throw new Exception(LogonTranslations.logoffFailedNoStoreData(getContext()).toString());
        }

        // Not reached when an exception is thrown above; in that case doInBackground resets the logoff flag.
        LocationService.setLogOff(false);
    }

    private void temperatureLogOff() {
    }
}
