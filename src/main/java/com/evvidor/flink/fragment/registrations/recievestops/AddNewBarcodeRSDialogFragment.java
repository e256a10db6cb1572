/*
 * Asks whether a scanned barcode should be added to the receive-stops list and reports the answer
 * to the ScanOfReceiveStopsFragment that opened it. newInstance packs the target's tag, the
 * registration as GSON JSON and the manual-entry flag into the arguments bundle. onCreateDialog
 * restores the registration and uses its barcode as the title. Each button finds the target again
 * by tag and calls its controller: Add calls onAddNewBarcodeConfirm and Skip calls
 * onContinueScanning.
 */
package com.evvidor.flink.fragment.registrations.recievestops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.ScanReceiveStopsRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;

/**
 * Ask driver if new barcode scanned needs to be added or continue scanning (without adding it)
 */
public class AddNewBarcodeRSDialogFragment extends DialogFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String SCAN_STOPS_REG_ARG = "SCAN_STOPS_REG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";

    private ScanReceiveStopsRegDTO scanReceiveStopsReg;

    public static AddNewBarcodeRSDialogFragment newInstance(ScanOfReceiveStopsFragment targetFragment, ScanReceiveStopsRegDTO scanReceiveStopsReg, boolean isManualEntered) {
        AddNewBarcodeRSDialogFragment frag = new AddNewBarcodeRSDialogFragment();

        Bundle args = new Bundle();
        // Only the tag is stored, so the listeners must look the fragment up through the fragment
        // manager each time a button is clicked.
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        args.putString(SCAN_STOPS_REG_ARG, ApiConstants.GSON.toJson(scanReceiveStopsReg));
        args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before any click, because both listeners pass this field on.
        scanReceiveStopsReg = ApiConstants.GSON.fromJson(getArguments().getString(SCAN_STOPS_REG_ARG), ScanReceiveStopsRegDTO.class);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(scanReceiveStopsReg.barcode);
        builder.setCancelable(true);
        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
        builder.setNegativeButton(RegistrationTranslations.ZeroControlTabTranslations.skipButton(), new NegativeOnClickListener());

        return builder.create();
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment f = getFragmentManager().findFragmentByTag(targetFragmentTag);
            // If no fragment has the tag, the answer is dropped. Otherwise the controller appends
            // the registration, refreshes its row and restarts scanning, except for manual or
            // hardware-scanner entries.
            if (f != null) {
                ((ScanOfReceiveStopsFragment) f).getScanOfReceiveStopsController().onAddNewBarcodeConfirm(scanReceiveStopsReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }

    private class NegativeOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment f = getFragmentManager().findFragmentByTag(targetFragmentTag);
            // Nothing is added here; the controller only restarts scanning for non-manual,
            // non-hardware scans.
            if (f != null) {
                ((ScanOfReceiveStopsFragment) f).getScanOfReceiveStopsController().onContinueScanning(scanReceiveStopsReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));

            }
        }
    }
}
