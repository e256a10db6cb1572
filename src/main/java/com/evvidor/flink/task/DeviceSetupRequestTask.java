package com.evvidor.flink.task;

import android.content.Context;

import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.CustomerDeviceItemDTO;
import com.evvidor.flink.api.dto.CustomerDeviceResponseDTO;
import com.evvidor.flink.api.dto.RegisterDeviceRequestDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.utils.customers.Customer;
import com.evvidor.flink.utils.customers.Customers;

/**
 * Asks the server which customers the device can be bound to (DeviceKeyList) and stores that list
 * in the settings, where ServiceActivity loads it for the customer picker.
 */
public class DeviceSetupRequestTask implements BaseTask {

    private long device_id;
    private String imei;

    public DeviceSetupRequestTask(long device_id, String imei) {
        this.device_id = device_id;
        this.imei = imei;
    }

    @Override
    public void doTask(Context context, TaskCallback progressDialog) throws Exception {
        if (progressDialog.isTaskCancelled())
            return;

        progressDialog.publishTaskProgress(ProgressDialogTranslations.downloading(context));
        CustomerDeviceResponseDTO response = LinkItAllServer.registerDeviceRequest(new RegisterDeviceRequestDTO(device_id, imei), context);

        // An answer without items stores an empty list, so the manual device id entry is shown.
        Customers customers = new Customers(FLinkSettings.getCustomerNo(context), Long.toString(device_id));
        if (response != null && response.items != null) {
            for (CustomerDeviceItemDTO item : response.items) {
                customers.getCustomerList().add(new Customer(item.customerNo, item.customerName, item.groupName, item.deviceKey));
            }
        }
        customers.save(context);
    }
}
