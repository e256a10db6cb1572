package com.evvidor.flink.task;

import android.content.Context;

import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.translations.ProgressDialogTranslations;

/**
 * Sends the trips the driver picked from the worklist (request.triplist) to the server
 * (SetWorklist); the trips themselves are fetched afterwards with GetTripDataTask.
 */
public class SetWorklistDataTask implements BaseTask {

    private DataRequestDTO request;
    private String accessToken;

    public SetWorklistDataTask(DataRequestDTO request, String accessToken) {
        this.request = request;
        this.accessToken = accessToken;
    }

    @Override
    public void doTask(Context context, TaskCallback taskCallback) throws Exception {
        if (taskCallback.isTaskCancelled()) return;

        taskCallback.publishTaskProgress(ProgressDialogTranslations.worklisttripdata_update_worklist_data(context));
        LinkItAllServer.setWorklistData(request, accessToken, context);
    }
}
