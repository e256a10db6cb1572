/*
 * Asks the server to take a new temperature measurement for the active unit. It logs on again with
 * the active unit's trailer id, reads the access token from settings, and only then sends the
 * request. In simulation mode nothing is sent at all.
 */
package com.evvidor.flink.task.temperature;

import android.content.Context;

import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.dto.temperature.TemperatureNewMeasurementRequestDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.BaseTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;

public class TemperatureNewMeasurementTask implements BaseTask {

    private TemperatureNewMeasurementRequestDTO dataRequest;

    public TemperatureNewMeasurementTask(TemperatureNewMeasurementRequestDTO dataRequest) {
        this.dataRequest = dataRequest;
    }

    @Override
    public void doTask(Context context, TaskCallback progressDialog) throws Exception {
        // relogon
        TemperatureUnits temperatureUnits = TemperatureUnits.getTemperatureUnits(context);
        // A failed relogon ends the task silently, without sending anything and without throwing.
        if (!TemperatureUtil.getTemperatureUtil(context).reLogonWithTrailerId(temperatureUnits.getActiveUnitId())) {
            return;
        }
        String accessToken = FLinkSettings.getTemperatureAccessToken(context);

        // Checked after the relogon, so a cancel stops the request but not the logon already done.
        if (progressDialog.isTaskCancelled())
            return;

        if (TemperatureSimulator.isEnableDataSimulation(context)) {
            // nothing is sent in simulation mode
        }
        else {
            TemperatureLinkItAllServer.requestTemperatureUpdate(dataRequest, accessToken, context);
        }

    }
}
