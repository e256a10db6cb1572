package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.BarcodeUtil;
import com.evvidor.flink.utils.ScaleDialogUtils;

/**
 * Lets the user type a barcode. Add handles it exactly like a scanned one: it is stripped, then
 * passed to the controller.
 */
public class ManualBarcodeAllOrdersInTripDialogFragment extends DialogFragment {

    /**
     * Bound to the inflated view in onCreateDialog. The Add listener reads the edit text through
     * it.
     */
    private AQuery aq;

    // arguments
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";


    public static ManualBarcodeAllOrdersInTripDialogFragment newInstance(ZeroControlAllOrdersInTripFragment targetFragment) {
        ManualBarcodeAllOrdersInTripDialogFragment dialogFragment = new ManualBarcodeAllOrdersInTripDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent; the AlertDialog hosts the view through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_manual_barcode, null);
        aq = new AQuery(getActivity(), view);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(RegistrationTranslations.ZeroControlTabTranslations.manualBarcodeMessage());
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
        dialog.setNeutralButton(android.R.string.cancel, null);
        return dialog.create();
    }


    private class PositiveOnClickListener implements Dialog.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // get fragment and verify we can call logic on it
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            if (targetFragment != null) {
                // Trimmed but not checked, so an empty string still goes through stripping and the
                // controller.
                String barcode = aq.id(R.id.manualBarcodeEditText).getText().toString().trim();
                ZeroControlAllOrdersInTripFragment zeroControlFragment = (ZeroControlAllOrdersInTripFragment) targetFragment;
                // Holds the raw input while stripping and the controller call run, then gets
                // replaced by what onNewBarcodeScanned returns.
                zeroControlFragment.lastScannedBarcode = barcode;
                // Prefix and suffix come from the trip's zeroControlAllOrdersInTrip info, which
                // must be non-null here.
                String barcodeStripped = BarcodeUtil.BarcodeStrip(zeroControlFragment.getOctivityAdditionalInfo().zeroControlAllOrdersInTrip.prefixsuffix, barcode);
                zeroControlFragment.lastScannedBarcode = zeroControlFragment.getZeroControllController().onNewBarcodeScanned(barcodeStripped, true, false);
                // Runs after the controller call so the screen shows the data updated for this
                // barcode.
                zeroControlFragment.restoreRegistrationData();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }
}
