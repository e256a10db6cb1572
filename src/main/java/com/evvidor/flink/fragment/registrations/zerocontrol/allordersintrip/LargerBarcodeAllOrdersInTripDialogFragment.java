package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInTripRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

/**
 * Shown when a barcode would push the counted number above the prefilled number. Add confirms the
 * larger count and Skip continues scanning.
 */
public class LargerBarcodeAllOrdersInTripDialogFragment extends DialogFragment {

    // arguments
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String ZERO_CONTROL_REG_ARG = "ZERO_CONTROL_REG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";
    private static final String PREFILL_NUMBER_ARG = "PREFILL_NUMBER_ARG";
    private static final String SCANNED_NUMBER_ARG = "SCANNED_NUMBER_ARG";

    private ZeroControlAllOrdersInTripRegDTO zeroControlReg;


    /**
     * prefillNumber is the expected total. scannedNumber is added to the registration's number to
     * show the total after this scan.
     */
    public static LargerBarcodeAllOrdersInTripDialogFragment newInstance(ZeroControlAllOrdersInTripFragment targetFragment, ZeroControlAllOrdersInTripRegDTO Reg, boolean isManualEntered, double prefillNumber, double scannedNumber) {
        LargerBarcodeAllOrdersInTripDialogFragment dialogFragment = new LargerBarcodeAllOrdersInTripDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        arguments.putString(ZERO_CONTROL_REG_ARG, ApiConstants.GSON.toJson(Reg));
        arguments.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
        arguments.putDouble(PREFILL_NUMBER_ARG, prefillNumber);
        arguments.putDouble(SCANNED_NUMBER_ARG, scannedNumber);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fresh copy from the arguments. Both listeners read the barcode and the registration
        // from this copy.
        zeroControlReg = ApiConstants.GSON.fromJson(getArguments().getString(ZERO_CONTROL_REG_ARG), ZeroControlAllOrdersInTripRegDTO.class);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        double prefillNumber = getArguments().getDouble(PREFILL_NUMBER_ARG);
        double scannedNumber = getArguments().getDouble(SCANNED_NUMBER_ARG);

        // Title is "<barcode> total/expected". Example: number 2, scannedNumber 5 and
        // prefillNumber 6 give "<barcode> 7/6", with both figures formatted by DECIMAL_FORMAT.
        dialog.setTitle(zeroControlReg.barcode + " " + ApiConstants.DECIMAL_FORMAT.format(zeroControlReg.number + scannedNumber) + "/" + ApiConstants.DECIMAL_FORMAT.format(prefillNumber));
        dialog.setMessage(RegistrationTranslations.ZeroControlTabTranslations.largerNumberMessage());
        dialog.setCancelable(true);
        dialog.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
        dialog.setNeutralButton(RegistrationTranslations.ZeroControlTabTranslations.skipButton(), new NegativeOnClickListener());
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
                zeroControlFragment.getZeroControllController().onLargerBarcodeConfirm(zeroControlReg.barcode, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }


    private class NegativeOnClickListener implements Dialog.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // get fragment and verify we can call logic on it
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            if (targetFragment != null) {
                ZeroControlAllOrdersInTripFragment zeroControlFragment = (ZeroControlAllOrdersInTripFragment) targetFragment;

                // call logic on target fragment
                zeroControlFragment.getZeroControllController().onContinueScanning(zeroControlReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }
}
