/*
 * Warns that a barcode's count would go above the expected number and lets the user add it anyway
 * or skip it. newInstance stores the target tag, the registration as Gson JSON, the manual flag
 * and two doubles. onCreateDialog rebuilds the registration and builds the title from it and those
 * doubles. The add button sends only the barcode string to onLargerBarcodeConfirm, whereas skip
 * sends the whole registration to onContinueScanning. Both go to the controller of the fragment
 * found by tag at click time.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;

public class LargerBarcodeRegistrationDialogFragment extends DialogFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String ZERO_CONTROL_REG_ARG = "ZERO_CONTROL_REG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";
    /**
     * Both numbers are used only for the title. The prefill number is shown after the slash, and
     * the scanned number is added to the registration's own number.
     */
    private static final String PREFILL_NUMBER_ARG = "PREFILL_NUMBER_ARG";
    private static final String SCANNED_NUMBER_ARG = "SCANNED_NUMBER_ARG";

    /**
     * Set in onCreateDialog; both listeners depend on it having been deserialized there before
     * either button can be pressed.
     */
    private ZeroControlRegistrationRegDTO zeroControlReg;

    public static LargerBarcodeRegistrationDialogFragment newInstance(ZeroControlRegistrationFragment f,
        ZeroControlRegistrationRegDTO zeroControlReg, boolean isManualEntered, double prefillNumber, double scannedNumber) {
        LargerBarcodeRegistrationDialogFragment frag = new LargerBarcodeRegistrationDialogFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, f.getTag());
        args.putString(ZERO_CONTROL_REG_ARG, ApiConstants.GSON.toJson(zeroControlReg));
        args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
        args.putDouble(PREFILL_NUMBER_ARG, prefillNumber);
        args.putDouble(SCANNED_NUMBER_ARG, scannedNumber);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        zeroControlReg = ApiConstants.GSON.fromJson(getArguments().getString(ZERO_CONTROL_REG_ARG), ZeroControlRegistrationRegDTO.class);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        double prefillNumber = getArguments().getDouble(PREFILL_NUMBER_ARG);
        double scannedNumber = getArguments().getDouble(SCANNED_NUMBER_ARG);
        // The title is the barcode, a space, then the sum and the prefill number joined by a
        // slash, both formatted through DECIMAL_FORMAT. For example, number 3, scannedNumber 2 and
        // prefillNumber 4 give the barcode followed by the formatted 5, a slash and the formatted
        // 4.
        builder.setTitle(zeroControlReg.barcode + " " +
            ApiConstants.DECIMAL_FORMAT.format(zeroControlReg.number + scannedNumber) + "/" +
            ApiConstants.DECIMAL_FORMAT.format(prefillNumber));
        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.largerNumberMessage());
        builder.setCancelable(true);
        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(),
            new PositiveOnClickListener());
        builder.setNegativeButton(RegistrationTranslations.ZeroControlTabTranslations.skipButton(),
            new NegativeOnClickListener());
        AlertDialog dialog = builder.create();

        return dialog;
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            String fragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment != null) {
                ZeroControlRegistrationFragment frag = (ZeroControlRegistrationFragment)fragment;
                // Only the barcode string is passed, so no number from the registration reaches
                // the controller through this call.
                frag.getZeroControllController().onLargerBarcodeConfirm(
                    zeroControlReg.barcode, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }

    private class NegativeOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            String fragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment != null) {
                ZeroControlRegistrationFragment frag = (ZeroControlRegistrationFragment)fragment;
                // Skipping takes the same controller path as the skip button of the
                // add-new-barcode dialog, with the full registration and the manual flag.
                frag.getZeroControllController().onContinueScanning(zeroControlReg,
                    getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }
}
