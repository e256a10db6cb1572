/*
 * Lets the user type a barcode by hand in an inflated layout and feeds it into the same handling
 * as a scanned code. On add, the listener reads and trims the text field and records it on the
 * target fragment. It then strips the text using the prefix/suffix setting of the fragment's
 * zero-control registration and passes it to the controller as a new barcode. Finally it calls
 * restoreRegistrationData on the fragment.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.registration;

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
import com.evvidor.flink.utils.BarcodeUtil;

public class ManualBarcodeRegistrationDialogFragment extends DialogFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

    /**
     * Bound in onCreateDialog to the inflated view, so the listener can later find the edit text
     * inside that same view.
     */
    private AQuery aq;

    public static ManualBarcodeRegistrationDialogFragment newInstance(ZeroControlRegistrationFragment f) {
        ManualBarcodeRegistrationDialogFragment frag = new ManualBarcodeRegistrationDialogFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, f.getTag());
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_manual_barcode, null);
        aq = new AQuery(getActivity(), view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.manualBarcodeMessage());
        builder.setView(view);
        builder.setCancelable(true);
        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(),
            new PositiveOnClickListener());
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();

        return dialog;
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            String fragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment != null) {
                // Empty input is not rejected here; an empty string goes on through BarcodeStrip
                // and the controller.
                String barcode = aq.id(R.id.manualBarcodeEditText).getText().toString().trim();
                ZeroControlRegistrationFragment frag = (ZeroControlRegistrationFragment)fragment;
                // Recorded before stripping, so lastScannedBarcode keeps the trimmed text as
                // typed, with any prefix or suffix still present.
                frag.lastScannedBarcode = barcode;
                barcode = BarcodeUtil.BarcodeStrip(
                        frag.getOctivityAdditionalInfo().zeroControlRegistration.prefixsuffix, barcode);
                frag.getZeroControllController().onNewBarcodeScanned(barcode, true, false);
                // Called only after onNewBarcodeScanned has returned, so it sees whatever state
                // the controller left behind.
                frag.restoreRegistrationData();
            }
        }
    }
}
