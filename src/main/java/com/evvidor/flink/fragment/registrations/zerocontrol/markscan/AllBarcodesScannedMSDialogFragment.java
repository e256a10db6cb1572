/*
 * Tells the user that the expected barcodes have all been scanned and lets them continue or end.
 * Only the continue button has a listener. It finds the owning ZeroControlMSFragment by the tag
 * stored in the arguments and picks the next step from the manual-entry flag saved there.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.markscan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.translations.RegistrationTranslations.ZeroControlTabTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

public class AllBarcodesScannedMSDialogFragment extends DialogFragment {
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";

    /**
     * The tag and flag go into the arguments bundle, so they are still present if the dialog is
     * recreated.
     */
    public static AllBarcodesScannedMSDialogFragment newInstance(ZeroControlMSFragment targetFragment, boolean isManualEntered) {
        AllBarcodesScannedMSDialogFragment fragment = new AllBarcodesScannedMSDialogFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(ZeroControlTabTranslations.allBarcodesScannedMessage());
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(ZeroControlTabTranslations.continueButton(), new PositiveOnClickListener());
        // End has no listener, so pressing it only closes the dialog, the same as cancelling with
        // back.
        alertDialogBuilder.setNeutralButton(ZeroControlTabTranslations.endButton(), null);
        return alertDialogBuilder.create();
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            // Nothing happens if no fragment is registered under the stored tag any more.
            if (targetFragment != null) {
                ZeroControlMSFragment probookRegFragment = (ZeroControlMSFragment) targetFragment;
                // The next step depends on how the last barcode arrived. A manual entry reopens
                // the manual barcode dialog so another can be typed, while a scan goes to
                // onAllBarcodesScannedContinue on the controller.
                if (getArguments().getBoolean(IS_MANUAL_ENTERED_ARG)) {
                    probookRegFragment.getZeroControllDatasourceAndUI().showManualBarcodeDialog();
                }
                else {
                    probookRegFragment.getZeroControllController().onAllBarcodesScannedContinue();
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
