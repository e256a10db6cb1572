/*
 * Shows a text field for typing a barcode. On Add, the trimmed text goes to the
 * ScanOfReceiveStopsFragment that opened the dialog. Only that fragment's tag is kept in the
 * arguments, and the fragment is found again by tag when Add is clicked. Cancel has a null
 * listener, so it only closes the dialog.
 */
package com.evvidor.flink.fragment.registrations.recievestops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.translations.RegistrationTranslations;

/**
 * Dialog for entering barcode manually
 */
public class ManualBarcodeRSDialogFragment extends DialogFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

    /**
     * Bound to the inflated panel in onCreateDialog; the Add listener reads the edit text through
     * it, so onCreateDialog must have run first.
     */
    private AQuery aq;

    public static ManualBarcodeRSDialogFragment newInstance(ScanOfReceiveStopsFragment targetFragment) {
        ManualBarcodeRSDialogFragment frag = new ManualBarcodeRSDialogFragment();

        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View panel = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_manual_barcode, null);
        aq = new AQuery(getActivity(), panel);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.manualBarcodeMessage());
        builder.setView(panel);
        builder.setCancelable(true);
        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment f = getFragmentManager().findFragmentByTag(targetFragmentTag);
            // If no fragment is found under the stored tag, the typed barcode is discarded without
            // notice.
            if (f != null) {
                // Input made only of whitespace becomes an empty string and is still passed on.
                // BarcodeScan receives true as its second argument and false as its third.
                String newBarcode = aq.id(R.id.manualBarcodeEditText).getText().toString().trim();
                ((ScanOfReceiveStopsFragment) f).BarcodeScan(newBarcode, true, false);
            }
        }
    }
}
