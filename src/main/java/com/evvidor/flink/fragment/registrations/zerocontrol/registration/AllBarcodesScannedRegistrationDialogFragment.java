/*
 * Tells the user that all barcodes have been scanned and offers to continue or end. The continue
 * button finds the target fragment by the tag saved in newInstance. Depending on the manual-entry
 * flag, it either reopens the manual barcode dialog or lets the controller continue. The end
 * button has no listener, so it only closes the dialog.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.translations.RegistrationTranslations;

public class AllBarcodesScannedRegistrationDialogFragment extends DialogFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";

    /**
     * Unlike the add and larger-barcode dialogs, no registration is passed here, only the target
     * tag and whether entry was manual.
     */
    public static AllBarcodesScannedRegistrationDialogFragment newInstance(ZeroControlRegistrationFragment f, boolean isManualEntered) {
        AllBarcodesScannedRegistrationDialogFragment frag = new AllBarcodesScannedRegistrationDialogFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, f.getTag());
        args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.allBarcodesScannedMessage());
        builder.setCancelable(true);
        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.continueButton(),
            new PositiveOnClickListener());
        // A null listener means pressing end just dismisses the dialog, and nothing is reported to
        // the target fragment.
        builder.setNegativeButton(RegistrationTranslations.ZeroControlTabTranslations.endButton(), null);
        AlertDialog dialog = builder.create();

        return dialog;
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            String fragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment != null) {
                // For manual entry, the next step is another manual barcode dialog shown through
                // getZeroControllDatasourceAndUI. In scanning mode, onAllBarcodesScannedContinue
                // is called on the controller instead.
                if (getArguments().getBoolean(IS_MANUAL_ENTERED_ARG)) {
                    ZeroControlRegistrationFragment frag = (ZeroControlRegistrationFragment)fragment;
                    frag.getZeroControllDatasourceAndUI().showManualBarcodeDialog();
                } else {
                    ZeroControlRegistrationFragment frag = (ZeroControlRegistrationFragment)fragment;
                    frag.getZeroControllController().onAllBarcodesScannedContinue();
                }
            }
        }
    }
}
