/*
 * Asks the user to confirm deleting all barcodes scanned so far. Only the target fragment's tag is
 * kept in the arguments. On Clear, the fragment is looked up by that tag and clearBarcodes is
 * called on the object from its getZeroControllDatasourceAndUI. Cancel or dismissing does nothing.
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

import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

/**
 * Dialog pro potvrzeni smazani vsech dosavadnich naskenovanych barkodu
 */
public class ClearBarcodesAllOrdersInStopDialogFragment extends DialogFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";


    public static ClearBarcodesAllOrdersInStopDialogFragment newInstance(ZeroControlAllOrdersInStopFragment targetFragment) {
        ClearBarcodesAllOrdersInStopDialogFragment alert = new ClearBarcodesAllOrdersInStopDialogFragment();

        Bundle bdl = new Bundle();
        // Only the tag is stored, not the fragment, so the dialog can find the fragment again
        // after recreation.
        bdl.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());

        alert.setArguments(bdl);
        return alert;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.clearBarcodesMessage());
        builder.setCancelable(true);

        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.clearButton(), new PositiveOnClickListener());
        // Cancel uses the platform string resource and a null listener, so it only closes the
        // dialog.
        builder.setNeutralButton(android.R.string.cancel, null);

        return builder.create();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the 95% width scaling after a configuration change.
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            String targetTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetTag);

            // Nothing is cleared if the fragment with the saved tag no longer exists.
            if (targetFragment != null) {
                ((ZeroControlAllOrdersInStopFragment) targetFragment).getZeroControllDatasourceAndUI().clearBarcodes();
            }
        }
    }

}
