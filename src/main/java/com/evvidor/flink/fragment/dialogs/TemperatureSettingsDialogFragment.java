/*
 * Toggles temperature data simulation on or off after the user types a fixed password. When
 * simulation is already on, the field is prefilled, so one OK switches it off again. A match flips
 * the setting and clears the fields of TemperatureSetupActivity, which must be the host; a
 * mismatch shows a toast.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.Temperature.TemperatureSetupActivity;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;
import com.evvidor.flink.translations.ApiTranslations;
import com.evvidor.flink.translations.TemperatureTranslations;

public class TemperatureSettingsDialogFragment extends DialogFragment {

    private AQuery aq;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.alert_dialog_temperature_settings, null);
        aq = new AQuery(getActivity(), view);

        // password caption
        aq.id(R.id.passwordCaptionTextView).text(getResources().getString(R.string.app_translations_logon_password));

        // Prefilled only while simulation is on, so that turning it off does not require typing.
        if (TemperatureSimulator.isEnableDataSimulation(getActivity())) {
            aq.id(R.id.passwordEditText).text("Asd123");
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(TemperatureTranslations.changeDemoMode(context));
        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The match is exact and case-sensitive, with no trimming, so extra spaces fail.
                if (aq.id(R.id.passwordEditText).getText().toString().equals("Asd123")) {
                    // Flips the current value, then asks the host activity to clear its fields;
                    // the cast fails if any other activity hosts this dialog.
                    TemperatureSimulator.setEnableDataSimulation(context, !TemperatureSimulator.isEnableDataSimulation(context));
                    ((TemperatureSetupActivity) getActivity()).clearFields();
                } else {
                    Toast.makeText(getActivity(), ApiTranslations.errorInvalidParameterEntered(getActivity()), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setCancelable(true);

        return dialogBuilder.create();
    }
}
