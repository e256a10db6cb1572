package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

/**
 * Shown once every barcode is scanned. Continue returns to manual entry or to scanning, depending
 * on how the last barcode was entered.
 */
public class AllBarcodesScannedAllOrdersInTripDialogFragment extends DialogFragment {

    // arguments
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";


    public static AllBarcodesScannedAllOrdersInTripDialogFragment newInstance(ZeroControlAllOrdersInTripFragment targetFragment, boolean isManualEntered) {
        AllBarcodesScannedAllOrdersInTripDialogFragment dialogFragment = new AllBarcodesScannedAllOrdersInTripDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        arguments.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(RegistrationTranslations.ZeroControlTabTranslations.allBarcodesScannedMessage());
        // Cancelling behaves like End: the dialog is dismissed without any callback.
        dialog.setCancelable(true);
        dialog.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.continueButton(), new PositiveOnClickListener());
        // With a null listener End only closes the dialog and tells the target nothing.
        dialog.setNeutralButton(RegistrationTranslations.ZeroControlTabTranslations.endButton(), null);
        return dialog.create();
    }


    private class PositiveOnClickListener implements Dialog.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // get fragment and verify we can call logic on it
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            if (targetFragment != null) {
                ZeroControlAllOrdersInTripFragment zeroControlFragment = (ZeroControlAllOrdersInTripFragment) targetFragment;

                // call logic on target fragment
                if (getArguments().getBoolean(IS_MANUAL_ENTERED_ARG)) {
                    zeroControlFragment.getZeroControllDatasourceAndUI().showManualBarcodeDialog();
                } else {
                    zeroControlFragment.getZeroControllController().onAllBarcodesScannedContinue();
                }
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }
}
