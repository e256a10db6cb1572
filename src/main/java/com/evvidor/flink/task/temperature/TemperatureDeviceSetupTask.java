/*
 * Registers this device for temperature access and remembers its id locally. The server call is
 * skipped in simulation mode, but the id is stored in FLinkSettings either way, so simulated
 * sessions see the same device id as real ones.
 */
package com.evvidor.flink.task.temperature;

import android.content.Context;

import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.dto.temperature.TemperatureRegisterDeviceDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.BaseTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;
import com.evvidor.flink.translations.ProgressDialogTranslations;

public class TemperatureDeviceSetupTask implements BaseTask {

    private long device_id;
    private String imei;

    public TemperatureDeviceSetupTask(long device_id, String imei) {
        this.device_id = device_id;
        this.imei = imei;
    }

    @Override
    public void doTask(Context context, TaskCallback progressDialog) throws Exception {

        if (progressDialog.isTaskCancelled())
            return;

        // publish new progress status to progress dialog
        progressDialog.publishTaskProgress(ProgressDialogTranslations.registerDevice(context));
        if (!TemperatureSimulator.isEnableDataSimulation(context)) {
            TemperatureLinkItAllServer.registerTemperatureDevice(createTemperatureRegisterDeviceDTO(context, device_id,imei), context);
        }
        // Reached only after registration returned without throwing; an exception from the server
        // call leaves the stored id unchanged.
        FLinkSettings.setTemperatureDeviceId(context, device_id);

    }

    /**
     * Builds the registration body from the device id, converted to the string form the DTO holds,
     * plus the standard fields that TemperatureUtil fills in.
     */
    private TemperatureRegisterDeviceDTO createTemperatureRegisterDeviceDTO(Context context, long device_id, String imei) {

        TemperatureRegisterDeviceDTO registerDevice = new TemperatureRegisterDeviceDTO();

        registerDevice.deviceId = TemperatureUtil.convertDeviceIdFromLongToString(device_id);

        TemperatureUtil.getTemperatureUtil(context).updateStandardFieldsOnDTO(registerDevice);

        return registerDevice;

    }

}
