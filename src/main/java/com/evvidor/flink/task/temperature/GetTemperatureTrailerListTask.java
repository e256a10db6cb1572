/*
 * Downloads the list of trailers available to the user, from the simulator or the LinkItAll
 * server, and stores it as the global TemperatureUnitListElements. Cancellation is checked before
 * the download and once more before the stored list is replaced.
 */
package com.evvidor.flink.task.temperature;

import android.content.Context;

import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.dto.temperature.TemperatureTrailerListRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureTrailerListResponseDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.task.BaseTask;
import com.evvidor.flink.temperature.model.TemperatureUnitListElements;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;
import com.evvidor.flink.translations.ProgressDialogTranslations;

public class GetTemperatureTrailerListTask implements BaseTask {

    private TemperatureTrailerListRequestDTO dataRequest;
    private String accessToken;

    public GetTemperatureTrailerListTask(TemperatureTrailerListRequestDTO dataRequest, String accessToken) {
        this.dataRequest = dataRequest;
        this.accessToken = accessToken;
    }

    @Override
    public void doTask(Context context, TaskCallback progressDialog) throws Exception {

        if (progressDialog.isTaskCancelled())
            return;
        // Publishing the downloading message is the only progress update this task makes.
        progressDialog.publishTaskProgress(ProgressDialogTranslations.downloading(context));

        TemperatureTrailerListResponseDTO temperatureTrailerListResponse = null;
        if (TemperatureSimulator.isEnableDataSimulation(context)) {
            // The simulated list is built from the request alone, with no token or context.
            temperatureTrailerListResponse = TemperatureSimulator.simulateLinkItAllGetTemperatureTrailerList(dataRequest);
        }
        else {
            temperatureTrailerListResponse = TemperatureLinkItAllServer.getTemperatureTrailerList(dataRequest, accessToken, context);
        }

        // Checked after the download, so a cancelled run never replaces the stored list even when
        // the response has already arrived.
        if (progressDialog.isTaskCancelled())
            return;

        TemperatureUnitListElements.setTemperatureUnits(temperatureTrailerListResponse);
    }
}
