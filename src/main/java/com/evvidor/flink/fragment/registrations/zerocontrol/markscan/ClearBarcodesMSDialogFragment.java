/*
 * Confirms with the user before clearing the collected barcodes of the owning
 * ZeroControlMSFragment. The fragment is not held directly. Its tag is kept in the arguments, and
 * the clear button looks it up again and then calls clearBarcodes on its datasource-and-UI object.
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

public class ClearBarcodesMSDialogFragment extends DialogFragment {
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

    public static ClearBarcodesMSDialogFragment newInstance(ZeroControlMSFragment targetFragment) {
        ClearBarcodesMSDialogFragment fragment = new ClearBarcodesMSDialogFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(ZeroControlTabTranslations.clearBarcodesMessage());
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(ZeroControlTabTranslations.clearButton(), new PositiveOnClickListener());
        // Cancel uses the platform's standard string and has no listener, so it only dismisses the
        // dialog and leaves the barcodes untouched.
        alertDialogBuilder.setNeutralButton(android.R.string.cancel, null);
        return alertDialogBuilder.create();
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            // If the fragment has left the fragment manager, the clear request is dropped.
            if (targetFragment != null) {
                ZeroControlMSFragment probookRegFragment = (ZeroControlMSFragment) targetFragment;
                probookRegFragment.getZeroControllDatasourceAndUI().clearBarcodes();
            }
        }
    }

    /**
     * Reapplies ScaleDialogUtils.ScaleDialogTo95pctWidth to the current dialog each time the
     * configuration changes, such as on rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }
}
