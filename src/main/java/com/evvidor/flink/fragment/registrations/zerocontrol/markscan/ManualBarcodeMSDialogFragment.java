/*
 * Lets the user type a barcode by hand and feeds it into the same controller call as a scanned
 * one. onCreateDialog inflates the entry layout and binds an AQuery to it. The add button reads
 * the text and records it on the owning ZeroControlMSFragment. It then strips the configured
 * prefix and suffix and passes the result to onNewBarcodeScanned, together with any active barcode
 * stored in the default shared preferences. Finally it calls restoreRegistrationData on the
 * fragment.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.markscan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.translations.RegistrationTranslations.ZeroControlTabTranslations;
import com.evvidor.flink.utils.BarcodeUtil;
import com.evvidor.flink.utils.ScaleDialogUtils;

public class ManualBarcodeMSDialogFragment extends DialogFragment {
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String ACTIVE_BARCODE = "ACTIVE_BARCODE";

    public static ManualBarcodeMSDialogFragment newInstance(ZeroControlMSFragment targetFragment) {
        ManualBarcodeMSDialogFragment fragment = new ManualBarcodeMSDialogFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound to the inflated dialog view in onCreateDialog, so the click listener can reach the
     * edit text.
     */
    private AQuery aq;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_manual_barcode, null);
        aq = new AQuery(getActivity(), dialogView);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(ZeroControlTabTranslations.manualBarcodeMessage());
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
        alertDialogBuilder.setNeutralButton(android.R.string.cancel, null);
        return alertDialogBuilder.create();
    }

    private class PositiveOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            if (targetFragment != null) {
                String newBarcode = aq.id(R.id.manualBarcodeEditText).getText().toString().trim();

                ZeroControlMSFragment probookRegFragment = (ZeroControlMSFragment) targetFragment;
                // lastScannedBarcode gets the trimmed text before stripping, so it holds the
                // barcode exactly as the user typed it.
                probookRegFragment.lastScannedBarcode = newBarcode;

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(targetFragment.getActivity());
                // A missing ACTIVE_BARCODE entry reads as an empty string, which makes the last
                // argument of onNewBarcodeScanned false. Any non-empty stored value makes it true.
                String activeBarcode = sharedPreferences.getString(ACTIVE_BARCODE, "");
                newBarcode = BarcodeUtil.BarcodeStrip(probookRegFragment.getOctivityAdditionalInfo().zeroControlMS.prefixsuffix, newBarcode);
                probookRegFragment.getZeroControllController().onNewBarcodeScanned(newBarcode, true, false, activeBarcode, !activeBarcode.equals(""));
                // This runs only after the controller has handled the new barcode.
                probookRegFragment.restoreRegistrationData();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }
}
