/*
 * Asks the user whether a scanned barcode that is not yet registered should be added to the
 * all-orders-in-stop zero control. The target fragment's tag, the registration as Gson JSON and
 * the manual-entry flag are kept in the argument bundle. This lets the dialog be rebuilt after
 * recreation and find its fragment by tag instead of holding a reference. Add passes the restored
 * registration to the fragment controller's onAddNewBarcodeConfirm, and Skip calls its
 * onContinueScanning.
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

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInStopRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

/**
 * Dialog pro potvrzeni pridani noveho barkodu
 */
public class AddNewBarcodeAllOrdersInStopDialogFragment extends DialogFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String ZERO_CONTROL_REG_ARG = "ZERO_CONTROL_REG_ARG";
    private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";

    private ZeroControlAllOrdersInStopRegDTO zeroControlReg;


    public static AddNewBarcodeAllOrdersInStopDialogFragment newInstance(ZeroControlAllOrdersInStopFragment targetFragment, ZeroControlAllOrdersInStopRegDTO zeroControlReg, boolean isManualEntered) {
        AddNewBarcodeAllOrdersInStopDialogFragment alert = new AddNewBarcodeAllOrdersInStopDialogFragment();

        Bundle bdl = new Bundle();
        bdl.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        // Serializing to a JSON string means the dialog later works on a newly deserialized
        // object; changes made to the passed instance after this call are not seen.
        bdl.putString(ZERO_CONTROL_REG_ARG, ApiConstants.GSON.toJson(zeroControlReg));
        bdl.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);

        alert.setArguments(bdl);
        return alert;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The registration is restored each time the dialog is created, and both listeners use
        // this restored object.
        zeroControlReg = ApiConstants.GSON.fromJson(getArguments().getString(ZERO_CONTROL_REG_ARG), ZeroControlAllOrdersInStopRegDTO.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(zeroControlReg.barcode);
        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.addNewBarcodeMessage());
        builder.setCancelable(true);

        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
        // Skip is a neutral button. Dismissing by back press or an outside touch, allowed by
        // setCancelable(true), calls neither listener.
        builder.setNeutralButton(RegistrationTranslations.ZeroControlTabTranslations.skipButton(), new NegativeOnClickListener());

        return builder.create();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the 95% width scaling after rotation or another configuration change.
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetTag);

            // If no fragment with the saved tag exists any more, the click does nothing.
            if (targetFragment != null) {
                ((ZeroControlAllOrdersInStopFragment) targetFragment).getZeroControllController().onAddNewBarcodeConfirm(zeroControlReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }

    private class NegativeOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetTag);

            if (targetFragment != null) {
                ((ZeroControlAllOrdersInStopFragment) targetFragment).getZeroControllController().onContinueScanning(zeroControlReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }

}
