/*
 * Asks the server to start defrosting on the active unit. It logs on again with the active unit's
 * trailer id, reads the access token from settings only after that succeeds, checks for
 * cancellation, and then sends the request. Simulation mode skips the send and returns at once.
 */
package com.evvidor.flink.task.temperature;

import android.content.Context;

import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.dto.temperature.TemperatureStartDefrostingRequestDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.BaseTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;

public class TemperatureStartDefrostingTask implements BaseTask {

    private TemperatureStartDefrostingRequestDTO dataRequest;

    public TemperatureStartDefrostingTask(TemperatureStartDefrostingRequestDTO dataRequest) {
        this.dataRequest = dataRequest;
    }

    @Override
    public void doTask(Context context, TaskCallback progressDialog) throws Exception {
        // relogon
        TemperatureUnits temperatureUnits = TemperatureUnits.getTemperatureUnits(context);
        // A failed relogon returns without sending and without an exception, so to the caller the
        // call looks like a quiet no-op.
        if (!TemperatureUtil.getTemperatureUtil(context).reLogonWithTrailerId(temperatureUnits.getActiveUnitId())) {
            return;
        }
        String accessToken = FLinkSettings.getTemperatureAccessToken(context);

        // A cancel here stops only the send; the relogon has already happened.
        if (progressDialog.isTaskCancelled())
            return;

        if (TemperatureSimulator.isEnableDataSimulation(context)) {
            // nothing is sent in simulation mode
        }
        else {
            TemperatureLinkItAllServer.startDefrosting(dataRequest, accessToken, context);
        }

    }
}
