/*
 * Warns that a barcode would push its count past the prefilled number and asks whether to add it
 * anyway. newInstance stores five values in the arguments bundle: the target fragment's tag, the
 * registration as Gson JSON, the manual-entry flag, the prefilled number and the number just
 * scanned. onCreateDialog restores the registration and shows the would-be total against the
 * prefilled number in the title. Add sends only the barcode to onLargerBarcodeConfirm, while skip
 * sends the whole registration to onContinueScanning.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.markscan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.ZeroControlMSRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations.ZeroControlTabTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

public class LargerBarcodeMSDialogFragment extends DialogFragment {
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String ZERO_CONTROL_REG_ARG = "ZERO_CONTROL_REG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";
    private static final String PREFILL_NUMBER_ARG = "PREFILL_NUMBER_ARG";
    private static final String SCANNED_NUMBER_ARG = "SCANNED_NUMBER_ARG";

    /**
     * Both doubles go into the bundle as they are, so fractional counts keep their value across
     * recreation.
     */
    public static LargerBarcodeMSDialogFragment newInstance(ZeroControlMSFragment targetFragment, ZeroControlMSRegDTO zeroControlReg, boolean isManualEntered, double prefillNumber, double scannedNumber) {
        LargerBarcodeMSDialogFragment fragment = new LargerBarcodeMSDialogFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        args.putString(ZERO_CONTROL_REG_ARG, ApiConstants.GSON.toJson(zeroControlReg));
        args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
        args.putDouble(PREFILL_NUMBER_ARG, prefillNumber);
        args.putDouble(SCANNED_NUMBER_ARG, scannedNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This is set from the JSON argument in onCreateDialog, before either listener can run.
     */
    private ZeroControlMSRegDTO zeroControlReg;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        zeroControlReg = ApiConstants.GSON.fromJson(getArguments().getString(ZERO_CONTROL_REG_ARG), ZeroControlMSRegDTO.class);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        double prefillNumber = getArguments().getDouble(PREFILL_NUMBER_ARG);
        double scannedNumber = getArguments().getDouble(SCANNED_NUMBER_ARG);
        // The title shows the count after this scan over the prefilled number. With barcode ABC,
        // zeroControlReg.number 2, scannedNumber 1 and prefillNumber 5, it reads ABC, a space, 3
        // formatted by ApiConstants.DECIMAL_FORMAT, a slash, and 5 formatted the same way.
        alertDialogBuilder.setTitle(zeroControlReg.barcode + " " +
                ApiConstants.DECIMAL_FORMAT.format(zeroControlReg.number + scannedNumber) + "/" + ApiConstants.DECIMAL_FORMAT.format(prefillNumber));
        alertDialogBuilder.setMessage(ZeroControlTabTranslations.largerNumberMessage());
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
        // Skip is the neutral button. Closing the dialog with back triggers neither listener, so
        // the controller is not called in that case.
        alertDialogBuilder.setNeutralButton(ZeroControlTabTranslations.skipButton(), new NegativeOnClickListener());
        return alertDialogBuilder.create();
    }

    private class NegativeOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            // A missing target fragment drops the answer, and a fragment of another type under the
            // tag makes the cast fail.
            if (targetFragment != null) {
                ZeroControlMSFragment probookRegFragment = (ZeroControlMSFragment) targetFragment;
                probookRegFragment.getZeroControllController().onContinueScanning(zeroControlReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            if (targetFragment != null) {
                ZeroControlMSFragment probookRegFragment = (ZeroControlMSFragment) targetFragment;
                // Skip passes the full registration, but add passes only its barcode together with
                // the manual-entry flag.
                probookRegFragment.getZeroControllController().onLargerBarcodeConfirm(zeroControlReg.barcode, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }
}
