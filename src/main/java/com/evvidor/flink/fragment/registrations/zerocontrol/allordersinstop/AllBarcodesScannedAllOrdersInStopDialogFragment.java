/*
 * Tells the user that every barcode reached its required count and offers Continue or End. On
 * Continue, the target fragment is found by its saved tag. A manual entry reopens the manual
 * barcode dialog; otherwise the controller's onAllBarcodesScannedContinue sets its continue flag
 * and restarts scanning. End has no listener and only closes the dialog, leaving the flag
 * unchanged.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersinstop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

/**
 * Dialog informujici o uspesnem naskenovani vsech barkodu
 */
public class AllBarcodesScannedAllOrdersInStopDialogFragment extends DialogFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";


    public static AllBarcodesScannedAllOrdersInStopDialogFragment newInstance(ZeroControlAllOrdersInStopFragment targetFragment, boolean isManualEntered) {
        AllBarcodesScannedAllOrdersInStopDialogFragment alert = new AllBarcodesScannedAllOrdersInStopDialogFragment();

        Bundle bdl = new Bundle();
        bdl.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        // The flag travels in the arguments, so the Continue choice still knows the entry mode
        // after the dialog is recreated.
        bdl.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);

        alert.setArguments(bdl);
        return alert;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.allBarcodesScannedMessage());
        // Cancelling by back press or an outside touch acts like End: scanning is not continued.
        builder.setCancelable(true);

        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.continueButton(), new PositiveOnClickListener());
        builder.setNeutralButton(RegistrationTranslations.ZeroControlTabTranslations.endButton(), null);

        return builder.create();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the 95% width scaling after a configuration change.
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            String targetTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetTag);

            // A missing target fragment makes Continue do nothing.
            if (targetFragment != null) {

                // jedna se o rucni zadani barkodu? Pak znovu otevrit dialog pro rucni zadani
                if (getArguments().getBoolean(IS_MANUAL_ENTERED_ARG)) {
                    ((ZeroControlAllOrdersInStopFragment) targetFragment).getZeroControllDatasourceAndUI().showManualBarcodeDialog();

                } else {
                    // nastaveni priznaku pokracovani ve skenovani a znovu spusteni skenovani
                    ((ZeroControlAllOrdersInStopFragment) targetFragment).getZeroControllController().onAllBarcodesScannedContinue();
                }
            }
        }
    }

}
