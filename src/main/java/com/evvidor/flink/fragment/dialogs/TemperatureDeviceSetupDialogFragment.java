/*
 * Lets the user enter a numeric temperature device id, which is sent together with the phone's
 * IMEI to TemperatureDeviceSetupProgressTask. The field starts with the stored device id, and the
 * IMEI label shows the value from Utils.getImei. Invalid input shows a toast and starts no task.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.temperature.TemperatureDeviceSetupProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.ApiTranslations;
import com.evvidor.flink.translations.DeviceSetupTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;
import com.evvidor.flink.utils.Utils;

public class TemperatureDeviceSetupDialogFragment extends DialogFragment {

    private AQuery aq;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.alert_dialog_device_setup, null);
        aq = new AQuery(getActivity(), view);

        aq.id(R.id.imei_label).text(DeviceSetupTranslations.imei(context));
        // The IMEI is shown for reference only; on OK it is read again from Utils and not from
        // this field.
        aq.id(R.id.imei_edit).text(Utils.getImei(context));
        aq.id(R.id.deviceId_label).text(DeviceSetupTranslations.deviceId(context));
        long defaultDeviceId = FLinkSettings.getTemperatureDeviceId(context);
        // A negative stored id is treated as unset and shows an empty field; zero is still shown
        // as a valid id.
        if (defaultDeviceId >= 0) {
            aq.id(R.id.device_id_edit).text(String.valueOf(defaultDeviceId));
        } else {
            aq.id(R.id.device_id_edit).text("");
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(TemperatureTranslations.temperatureDeviceSetup(context));
        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // Empty or non-numeric text, or a value outside the long range, throws
                    // NumberFormatException, which is caught below.
                    long deviceId = Long.parseLong(aq.id(R.id.device_id_edit).getText().toString());
                    String imei = Utils.getImei(getActivity());
                    // The activity must implement ProgressDialogInterface, because the task
                    // reports progress through it.
                    new TemperatureDeviceSetupProgressTask(getActivity(), (ProgressDialogInterface) getActivity(), deviceId, imei).execute();
                } catch (NumberFormatException e) {
                    // The dialog still closes after the toast, because AlertDialog buttons dismiss
                    // it on click, so the user must reopen it to try again.
                    Toast.makeText(getActivity(), ApiTranslations.errorInvalidParameterEntered(getActivity()), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A null listener makes Cancel just close the dialog.
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setCancelable(true);

        return dialogBuilder.create();
    }
}
