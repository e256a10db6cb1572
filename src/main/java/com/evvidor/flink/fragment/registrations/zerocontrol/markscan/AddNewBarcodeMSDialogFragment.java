/*
 * Asks whether a barcode that is not yet registered should be added, and reports the answer to the
 * controller of the owning ZeroControlMSFragment. newInstance puts three things in the arguments
 * bundle so they survive the dialog being recreated: the target fragment's tag, the registration
 * serialized with ApiConstants.GSON, and the manual-entry flag. onCreateDialog rebuilds the
 * registration from that JSON. Each button listener looks the target up again by tag before
 * forwarding the registration and the flag.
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

public class AddNewBarcodeMSDialogFragment extends DialogFragment {
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String ZERO_CONTROL_REG_ARG = "ZERO_CONTROL_REG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";

    /**
     * Keeps the target's tag rather than the fragment itself, because a direct reference goes
     * stale when the fragment is recreated, while a lookup by tag finds whichever instance holds
     * the tag at click time.
     */
    public static AddNewBarcodeMSDialogFragment newInstance(ZeroControlMSFragment targetFragment, ZeroControlMSRegDTO zeroControlReg, boolean isManualEntered) {
        AddNewBarcodeMSDialogFragment fragment = new AddNewBarcodeMSDialogFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        args.putString(ZERO_CONTROL_REG_ARG, ApiConstants.GSON.toJson(zeroControlReg));
        args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This is a deserialized copy set in onCreateDialog. The listeners can read it because they
     * are attached to the dialog that method builds.
     */
    private ZeroControlMSRegDTO zeroControlReg;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        zeroControlReg = ApiConstants.GSON.fromJson(getArguments().getString(ZERO_CONTROL_REG_ARG), ZeroControlMSRegDTO.class);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(zeroControlReg.barcode);
        alertDialogBuilder.setMessage(ZeroControlTabTranslations.addNewBarcodeMessage());
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
        // Skip is a neutral button, yet it still hands the registration to onContinueScanning, so
        // scanning resumes without adding it. Cancelling with back triggers neither listener.
        alertDialogBuilder.setNeutralButton(ZeroControlTabTranslations.skipButton(), new NegativeOnClickListener());
        return alertDialogBuilder.create();
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            // If no fragment holds the tag any more, the click is dropped silently. A fragment of
            // another type under that tag would make the cast throw ClassCastException.
            if (targetFragment != null) {
                ZeroControlMSFragment probookRegFragment = (ZeroControlMSFragment) targetFragment;
                probookRegFragment.getZeroControllController().onAddNewBarcodeConfirm(zeroControlReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }

    private class NegativeOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            if (targetFragment != null) {
                ZeroControlMSFragment probookRegFragment = (ZeroControlMSFragment) targetFragment;
                probookRegFragment.getZeroControllController().onContinueScanning(zeroControlReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }
}
