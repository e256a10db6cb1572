/*
 * Confirms clearing the scanned barcodes. The clear button finds the target fragment by the tag
 * stored in newInstance and calls clearBarcodes on its datasource-and-UI object, while cancel only
 * closes the dialog.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.translations.RegistrationTranslations;

public class ClearBarcodesRegistrationDialogFragment extends DialogFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

    /**
     * Only the tag is stored, so the dialog holds no reference to the fragment and can be rebuilt
     * from its arguments alone.
     */
    public static ClearBarcodesRegistrationDialogFragment newInstance(ZeroControlRegistrationFragment f) {
        ClearBarcodesRegistrationDialogFragment frag = new ClearBarcodesRegistrationDialogFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, f.getTag());
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.clearBarcodesMessage());
        builder.setCancelable(true);
        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.clearButton(),
            new PositiveOnClickListener());
        // Uses the platform's own cancel label rather than a translated string. The null listener
        // means nothing is cleared.
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();

        return dialog;
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            String fragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);

            // If no fragment with that tag exists in this fragment manager, pressing clear changes
            // nothing.
            if (fragment != null) {
                ZeroControlRegistrationFragment frag = (ZeroControlRegistrationFragment)fragment;
                frag.getZeroControllDatasourceAndUI().clearBarcodes();
            }
        }
    }
}
