/*
 * Sends a drive mode change for the active unit through the LinkItAll setDriveMode call, the same
 * call the start-stop task uses. It logs on again with the unit's trailer id first. In simulation
 * mode nothing is sent and the task ends at once.
 */
package com.evvidor.flink.task.temperature;

import android.content.Context;

import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.dto.temperature.TemperatureSetDriveModeRequestDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.BaseTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;

public class TemperatureSetContinuousRunTask implements BaseTask {

    private TemperatureSetDriveModeRequestDTO dataRequest;

    public TemperatureSetContinuousRunTask(TemperatureSetDriveModeRequestDTO dataRequest) {
        this.dataRequest = dataRequest;
    }

    @Override
    public void doTask(Context context, TaskCallback progressDialog) throws Exception {
        // relogon
        TemperatureUnits temperatureUnits = TemperatureUnits.getTemperatureUnits(context);
        // A failed relogon returns without sending and without throwing.
        if (!TemperatureUtil.getTemperatureUtil(context).reLogonWithTrailerId(temperatureUnits.getActiveUnitId())) {
            return;
        }
        // Read after the relogon, so the value in settings at that point is the one sent with the
        // request.
        String accessToken = FLinkSettings.getTemperatureAccessToken(context);

        if (progressDialog.isTaskCancelled())
            return;

        if (TemperatureSimulator.isEnableDataSimulation(context)) {
            // nothing is sent in simulation mode
        }
        else {
            TemperatureLinkItAllServer.setDriveMode(dataRequest, accessToken, context);
        }

    }
}
