/*
 * Asks the user whether an already-registered barcode should be counted again once its count has
 * reached the remaining expected number. newInstance packs everything into the argument bundle:
 * the host fragment's tag, the registration as Gson JSON, the manual-entry flag, and the prefill
 * and scanned numbers. onCreateDialog rebuilds the registration from JSON and shows it in the
 * title. The Add button routes to the host controller's onLargerBarcodeConfirm and the Skip button
 * routes to onContinueScanning. In both cases the host is found again by its tag.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersinstop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInStopRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

public class LargerBarcodeAllOrdersInStopDialogFragment extends DialogFragment {

    /**
     * Bundle keys. The values are read back both in onCreateDialog and in the click listeners, so
     * every key must match between newInstance and those reads.
     */
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String ZERO_CONTROL_REG_ARG = "ZERO_CONTROL_REG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";
    private static final String PREFILL_NUMBER_ARG = "PREFILL_NUMBER_ARG";
    private static final String SCANNED_NUMBER_ARG = "SCANNED_NUMBER_ARG";

    /**
     * Filled from JSON in onCreateDialog, so it is a separate object from the registration held in
     * the host's list. The Add path passes only its barcode so that the controller updates the
     * live entry instead.
     */
    private ZeroControlAllOrdersInStopRegDTO zeroControlReg;

    public static LargerBarcodeAllOrdersInStopDialogFragment newInstance(ZeroControlAllOrdersInStopFragment fragment,
                                                                         ZeroControlAllOrdersInStopRegDTO zeroControlReg, boolean manualEntered,
                                                                         double prefillNumber, double scannedNumber) {
        LargerBarcodeAllOrdersInStopDialogFragment dialogFragment = new LargerBarcodeAllOrdersInStopDialogFragment();
        Bundle args = new Bundle();
        // The host's tag is stored instead of a reference, so the host can be looked up again
        // after the dialog is recreated from its arguments.
        args.putString(TARGET_FRAGMENT_TAG_ARG, fragment.getTag());
        args.putString(ZERO_CONTROL_REG_ARG, ApiConstants.GSON.toJson(zeroControlReg));
        args.putBoolean(IS_MANUAL_ENTERED_ARG, manualEntered);
        args.putDouble(PREFILL_NUMBER_ARG, prefillNumber);
        args.putDouble(SCANNED_NUMBER_ARG, scannedNumber);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before the title is built and before either button can be clicked, because both
        // listeners read this field.
        zeroControlReg = ApiConstants.GSON.fromJson(getArguments().getString(ZERO_CONTROL_REG_ARG), ZeroControlAllOrdersInStopRegDTO.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        double prefillNumber = getArguments().getDouble(PREFILL_NUMBER_ARG);
        double scannedNumber = getArguments().getDouble(SCANNED_NUMBER_ARG);

        // The title shows barcode, count so far, then expected total. For example, barcode 123
        // with number 2, scanned 1 and prefill 3 gives "123" followed by 3 and 3 formatted by
        // DECIMAL_FORMAT and separated by a slash.
        builder.setTitle(zeroControlReg.barcode + " " + ApiConstants.DECIMAL_FORMAT.format(zeroControlReg.number + scannedNumber) + "/" + ApiConstants.DECIMAL_FORMAT.format(prefillNumber));
        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.largerNumberMessage());
        builder.setCancelable(true);
        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(),
                new PositiveOnClickListener());
        // Skip sits in the neutral slot. It does not add to the count; it only lets the controller
        // decide whether to resume scanning.
        builder.setNeutralButton(RegistrationTranslations.ZeroControlTabTranslations.skipButton(),
                new NegativeOnClickListener());

        return builder.create();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rescales the dialog after rotation or another configuration change, so it keeps the
        // width set by ScaleDialogTo95pctWidth.
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }

    private class PositiveOnClickListener implements Dialog.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            // If no fragment carries the tag, the click only dismisses the dialog and the count
            // stays unchanged.
            if (targetFragment != null) {
                ((ZeroControlAllOrdersInStopFragment) targetFragment).getZeroControllController().onLargerBarcodeConfirm(
                        zeroControlReg.barcode, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }

    private class NegativeOnClickListener implements Dialog.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            // Passes the deserialized copy; onContinueScanning reads only its manualEdited flag.
            if (targetFragment != null) {
                ((ZeroControlAllOrdersInStopFragment) targetFragment).getZeroControllController().onContinueScanning(
                        zeroControlReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }
}
