/*
 * Sends a prepared report request for the active unit to the server after logging on again with
 * its trailer id. The access token is read from settings only after that relogon succeeds. In
 * simulation mode nothing is sent, but the task waits half a second to behave like a network call.
 */
package com.evvidor.flink.task.temperature;

import android.content.Context;

import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.dto.temperature.TemperatureSendReportRequestDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.BaseTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;

public class TemperatureSendReportTask implements BaseTask {

    private TemperatureSendReportRequestDTO dataRequest;

    public TemperatureSendReportTask(TemperatureSendReportRequestDTO dataRequest) {
        this.dataRequest = dataRequest;
    }

    @Override
    public void doTask(Context context, TaskCallback progressDialog) throws Exception {
        // relogon
        TemperatureUnits temperatureUnits = TemperatureUnits.getTemperatureUnits(context);
        // When the relogon fails, the task ends without sending and without an exception.
        if (!TemperatureUtil.getTemperatureUtil(context).reLogonWithTrailerId(temperatureUnits.getActiveUnitId())) {
            return;
        }
        String accessToken = FLinkSettings.getTemperatureAccessToken(context);

        if (progressDialog.isTaskCancelled())
            return;

        if (TemperatureSimulator.isEnableDataSimulation(context)) {
            // simulate network lag
            try {
                // An interrupt only shortens the simulated delay.
                Thread.sleep(500);
            } catch (Exception e) {	}
        }
        else {
            TemperatureLinkItAllServer.sendReport(dataRequest, accessToken, context);
        }

    }
}
