/*
 * Sends a setpoint change for the active unit to the LinkItAll server. The order is fixed: log on
 * again with the active unit's trailer id, read the access token from settings, check for
 * cancellation, then send. A failed relogon or a cancel ends the task before anything is sent, and
 * simulation mode never sends.
 */
package com.evvidor.flink.task.temperature;

import android.content.Context;

import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.dto.temperature.TemperatureSetSetpointRequestDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.BaseTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;

public class TemperatureSetSetpointTask implements BaseTask {

    private TemperatureSetSetpointRequestDTO dataRequest;

    public TemperatureSetSetpointTask(TemperatureSetSetpointRequestDTO dataRequest) {
        this.dataRequest = dataRequest;
    }

    @Override
    public void doTask(Context context, TaskCallback progressDialog) throws Exception {
        // relogon
        TemperatureUnits temperatureUnits = TemperatureUnits.getTemperatureUnits(context);
        // The relogon targets whichever unit TemperatureUnits reports as active when the task
        // runs.
        if (!TemperatureUtil.getTemperatureUtil(context).reLogonWithTrailerId(temperatureUnits.getActiveUnitId())) {
            return;
        }
        String accessToken = FLinkSettings.getTemperatureAccessToken(context);

        if (progressDialog.isTaskCancelled())
            return;

        // Simulation mode returns at once, with no delay.
        if (TemperatureSimulator.isEnableDataSimulation(context)) {
            // nothing is sent in simulation mode
        }
        else {
            TemperatureLinkItAllServer.setSetpoint(dataRequest, accessToken, context);
        }

    }
}
