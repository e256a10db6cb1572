package com.evvidor.flink.task;

import android.content.Context;

import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.UpdateMasterDataWarningException;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.DataResponseDTO;
import com.evvidor.flink.database.utils.UpdateMasterDataUtils;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.Utils;

/**
 * Downloads the trip list for the given request and token (GetData) and stores it in the
 * database, as UpdateTripDataTask does for updates.
 */
public class GetTripDataTask implements BaseTask {

    private DataRequestDTO request;
    private String accessToken;

    public GetTripDataTask(DataRequestDTO request, String accessToken) {
        this.request = request;
        this.accessToken = accessToken;
    }

    @Override
    public void doTask(Context context, TaskCallback taskCallback) throws Exception {
        if (taskCallback.isTaskCancelled()) return;

        taskCallback.publishTaskProgress(ProgressDialogTranslations.downloading(context));
        DataResponseDTO tripDataResponse = LinkItAllServer.getData(request, accessToken, context);
        Utils.setServerAction(context, tripDataResponse.ServerAction, tripDataResponse.ServerActionText);

        if (taskCallback.isTaskCancelled()) return;
        taskCallback.publishTaskProgress(ProgressDialogTranslations.parsing(context));

        // Errors of single items are collected, not thrown, and handled below.
        StringBuilder errorLog = new StringBuilder();
        UpdateMasterDataUtils.updateData(context, errorLog, tripDataResponse);

        FLinkSettings.setTripNotifyID(context, tripDataResponse.tripNotifyID);

        // The server asks for new master data; its warnings reach the caller as
        // UpdateMasterDataWarningException.
        UpdateMasterDataWarningException masterDataWarning = null;
        if (tripDataResponse.updateMasterdata) {
            try {
                new UpdateMasterDataTask().doTask(context, taskCallback);
            } catch (UpdateMasterDataWarningException e) {
                masterDataWarning = e;
            }
        }

        if (errorLog.length() > 0) {
            FLinkSettings.setTripdataErrorsLog(context, errorLog.toString());
            if (FLinkSettings.getParameterDTO(context).debuggingMessagesEnabled) {
                throw new Exception(TripDataTranslations.trip_list_retrieved_with_errors().toString());
            }
        } else {
            FLinkSettings.setTripdataErrorsLog(context, null);
        }

        FLinkSettings.setTripListDownloadedFlag(context, true);

        if (masterDataWarning != null) {
            throw masterDataWarning;
        }
    }
}
