/*
 * Shows a cancellable confirmation dialog. When the clear button is pressed, it asks the owning
 * RegistrationControlFragment to clear its barcodes. The owner is found again by the fragment tag
 * that newInstance stores in the arguments, rather than held as a reference, so the lookup still
 * works after the dialog is recreated. If no fragment carries that tag, the click does nothing.
 */
package com.evvidor.flink.fragment.registrations.registrationcontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvidor.flink.translations.RegistrationTranslations;

public class ClearRegistrationDialogFragment extends DialogFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

    public static ClearRegistrationDialogFragment newInstance(RegistrationControlFragment registrationControlFragment) {
        ClearRegistrationDialogFragment retval = new ClearRegistrationDialogFragment();
        Bundle bundle = new Bundle();
        // Only the tag goes into the bundle, because a fragment reference cannot be kept in
        // arguments across recreation.
        bundle.putString(TARGET_FRAGMENT_TAG_ARG, registrationControlFragment.getTag());
        retval.setArguments(bundle);
        return retval;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.clearBarcodesMessage());
        builder.setCancelable(true);
        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.clearButton(), new PositiveOnClickListener());
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            FragmentManager fm = getFragmentManager();
            Fragment targetFragment = fm.findFragmentByTag(targetTag);
            // The cast assumes that the fragment under this tag is a RegistrationControlFragment.
            if (targetFragment != null) {
                ((RegistrationControlFragment) targetFragment).clearBarcodes();
            }
        }
    }
}
