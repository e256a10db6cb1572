/*
 * Downloads trip data, applies it locally and starts the follow-up work. doTask fetches a
 * DataResponseDTO, from a debug source on debuggable builds or otherwise from LinkItAllServer, and
 * records the server action. It then applies the response through UpdateMasterDataUtils.updateData
 * and keeps the map of updated orders in the public updatedOrders field, which getUpdatedOrders
 * returns. Updated orders can lead to a sticky broadcast and a notification, a server flag can
 * chain an UpdateMasterDataTask, and errors collected while applying the data are saved in
 * settings. Cancellation is checked only before downloading and before parsing.
 */
package com.evvidor.flink.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.util.Log;

import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.DataResponseDTO;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalManager;
import com.evvidor.flink.database.utils.UpdateMasterDataUtils;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.ModtageScan;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.debug.DebugJSONUpdater;

import java.util.Map;
import java.util.UUID;

/**
 * Task for retrieving trip list from server.
 */
public class UpdateTripDataTask implements BaseTask {

    private static final String TAG = "UpdateTripDataTask";


    @Override
    public void doTask(Context context, TaskCallback taskCallback) throws Exception {
        // Returning here leaves updatedOrders untouched, which is null on a fresh instance.
        if (taskCallback.isTaskCancelled()) return;

        taskCallback.publishTaskProgress(ProgressDialogTranslations.downloading(context));

        // Get data request (everything we'd like to update)
        DataRequestDTO request = FLinkSettings.getDataRequestDTO(context);
        String accessToken = FLinkSettings.getAccessToken(context);

        DataResponseDTO tripDataResponse = null;

        // Debuggable builds may supply trip data from a local debug source
        boolean debuggable = ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // When the debug source returns null, the server fetch below runs instead, so debuggable
        // builds still work without debug data.
        if (debuggable) {
            tripDataResponse = DebugJSONUpdater.getTripDataResponseForDebugging(context, null);
        }
        if (tripDataResponse == null) {
            // The elapsed-time values are used only for timing log lines.
            long timestamp50 = SystemClock.elapsedRealtime();
            tripDataResponse = LinkItAllServer.updateData(request,accessToken,context);
            Log.d("TIMEUSE1", "--" + "LinkItAllServer.updateData " +String.valueOf(SystemClock.elapsedRealtime()-timestamp50));
        }
        Utils.setServerAction(context, tripDataResponse.ServerAction,
                tripDataResponse.ServerActionText);

        // This is the last cancellation check; once parsing starts, the task runs to the end or
        // throws.
        if (taskCallback.isTaskCancelled()) return;
        taskCallback.publishTaskProgress(ProgressDialogTranslations.parsing(context));
        // Actually update data
        StringBuilder errorLog = new StringBuilder();


        long timestamp50 = SystemClock.elapsedRealtime();
        // updateData appends any problems to errorLog instead of throwing for them, and its
        // returned map decides the notifications below.
        updatedOrders = UpdateMasterDataUtils.updateData(context, errorLog,
                tripDataResponse);
        Log.d("TIMEUSE1", "--" + "UpdateMasterDataUtils.updateData " +String.valueOf(SystemClock.elapsedRealtime()-timestamp50));
        // if orders were updated -> notify user:
        if (updatedOrders.size() > 0) {
            // When Modtagescan is enabled the broadcast is skipped, and ModtageScan.LiaModtageScan
            // runs near the end instead.
            if (!FLinkSettings.getUseModtagescan(context)) {
                BroadcastTripDataUpdated(context, updatedOrders);
            }
            if (Utils.showNotificationOrToast_TripAlert(context, false)) {
                UpdateMasterDataUtils.notifyUpdatedOrders(updatedOrders, context, 11);
            }
        }

        FLinkSettings.setTripNotifyID(context, tripDataResponse.tripNotifyID);

        // If server tells us to update master data, do so...
        UpdateMasterDataWarningException masterDataWarning = null;
        if (tripDataResponse.updateMasterdata) {

            long timestamp60 = SystemClock.elapsedRealtime();
            try {
                // A master-data warning is held back so that the error log, downloaded flag,
                // auto-arrival refresh and Modtagescan steps still run; it is rethrown at the very
                // end.
                new UpdateMasterDataTask().doTask(context, taskCallback);
            } catch (UpdateMasterDataWarningException e) {
                masterDataWarning = e;
            }
            Log.d("TIMEUSE1", "--" + "UpdateTripDataTask UpdateMasterDataTask().doTask " +String.valueOf(SystemClock.elapsedRealtime()-timestamp60));
        }

        // If we ever reach this point, we can assume we got tripdata
        // otherwise we'd have excepted out
        if (errorLog.length() > 0) {
            FLinkSettings.setTripdataErrorsLog(context, errorLog.toString());
            if (FLinkSettings.getParameterDTO(context).debuggingMessagesEnabled) {
                // This throw happens only with debugging messages enabled, and it skips the
                // downloaded flag, the auto-arrival refresh, Modtagescan and any held master-data
                // warning.
                throw new Exception(
                        TripDataTranslations.trip_list_retrieved_with_errors()
                                .toString());
            }
        } else {
            // A clean run clears the error log left by an earlier run.
            FLinkSettings.setTripdataErrorsLog(context, null);
        }

        FLinkSettings.setTripListDownloadedFlag(context, true);

        AutoArrivalManager.refreshState();

        if (FLinkSettings.getUseModtagescan(context))
            ModtageScan.LiaModtageScan(context, request.trailerId1);

        // Rethrowing last lets the caller see the warning after all trip-data work has completed.
        if (masterDataWarning != null) {
            throw masterDataWarning;
        }
    }
    /**
     * Holds the result of the most recent doTask that reached the parsing step.
     */
    public Map<Long, Integer> updatedOrders;
    public Map<Long, Integer> getUpdatedOrders() {
        return updatedOrders;
    }

    /**
     * Sends out a sticky broadcast that the trip data has been updated.
     */
    private void BroadcastTripDataUpdated(Context context, Map<Long, Integer> updatedOrders) {
        // The random UUID extra makes each sticky broadcast carry a distinct value.
        Intent tripDataUpdatedIntent =
                new Intent("com.evvidor.flink.TRIPDATA_UPDATED_ACTION");
        tripDataUpdatedIntent.putExtra("com.evvidor.flink.INTENT_EXTRA_ID", UUID.randomUUID().toString());
        try {
            // A SecurityException is logged and swallowed so that the broadcast cannot fail the
            // task.
            context.sendStickyBroadcast(tripDataUpdatedIntent);
        } catch (SecurityException ex) {
            //Broadcasting is a side effect for this tasks and shouldn't crash the task.
            Log.e(TAG, "Caught SecurityException trying to send sticky broadcast intent. Permission may be missing from manifest!", ex);
        }
    }

}
