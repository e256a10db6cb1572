package com.evvidor.flink.task;

import android.content.Context;

import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.RegisterDeviceDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.ProgressDialogTranslations;

/**
 * Binds the device to its customer on the server (RegisterDevice), stores device id and customer
 * number, then downloads the customer's master data.
 */
public class DeviceSetupTask implements BaseTask {

    private long device_id;
    private String imei;

    public DeviceSetupTask(long device_id, String imei) {
        this.device_id = device_id;
        this.imei = imei;
    }

    @Override
    public void doTask(Context context, TaskCallback progressDialog) throws Exception {
        if (progressDialog.isTaskCancelled())
            return;

        progressDialog.publishTaskProgress(ProgressDialogTranslations.registerDevice(context));
        long customerNo = LinkItAllServer.registerDevice(new RegisterDeviceDTO(device_id, imei), context);

        // Stored only after the server accepted the device; a failed call keeps the old binding.
        FLinkSettings.setDeviceId(context, device_id);
        FLinkSettings.setCustomerNo(context, customerNo);

        if (progressDialog.isTaskCancelled())
            return;

        new UpdateMasterDataTask().doTask(context, progressDialog);
    }
}
