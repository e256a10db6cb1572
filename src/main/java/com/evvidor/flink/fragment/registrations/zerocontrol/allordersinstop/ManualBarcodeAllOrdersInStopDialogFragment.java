/*
 * Lets the user type a barcode by hand. Add feeds the text into the host's zero-control controller
 * exactly as if it had been scanned, with the manual flag set. The text is trimmed and stored raw
 * on the host as lastScannedBarcode. It is then stripped with the prefix/suffix setting from the
 * host's additional info before the controller sees it, and afterwards the host restores its
 * registration data. Cancel has no listener and only dismisses.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersinstop;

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

public class ManualBarcodeAllOrdersInStopDialogFragment extends DialogFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

    /**
     * Bound to the inflated dialog view in onCreateDialog, so the Add listener can read the edit
     * text from it later.
     */
    private AQuery aq;

    public static ManualBarcodeAllOrdersInStopDialogFragment newInstance(ZeroControlAllOrdersInStopFragment fragment) {
        ManualBarcodeAllOrdersInStopDialogFragment dialogFragment = new ManualBarcodeAllOrdersInStopDialogFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, fragment.getTag());
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated with a null root because AlertDialog provides the container through setView.
        View dialogView = layoutInflater.inflate(R.layout.fragment_dialog_manual_barcode, null);
        aq = new AQuery(getActivity(), dialogView);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.manualBarcodeMessage());
        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
        // The null listener means Cancel just closes the dialog without calling the controller.
        builder.setNeutralButton(android.R.string.cancel, null);

        return builder.create();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
    }

    private class PositiveOnClickListener implements Dialog.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
            // Without the host there is no controller or prefix/suffix setting, so the typed text
            // is dropped.
            if (targetFragment != null) {
                String scannedBarcode = aq.id(R.id.manualBarcodeEditText).getText().toString().trim();
                ZeroControlAllOrdersInStopFragment zeroControlTabFragment = ((ZeroControlAllOrdersInStopFragment) targetFragment);
                // Stores the trimmed text before stripping, so the host keeps what the user
                // actually typed.
                zeroControlTabFragment.lastScannedBarcode = scannedBarcode;
                String strippedBarcode = BarcodeUtil.BarcodeStrip(zeroControlTabFragment.getOctivityAdditionalInfo().zeroControlAllOrdersInStop.prefixsuffix, scannedBarcode);
                // Manual is true, so the controller will not restart the hardware scanner on this
                // path, whatever the isFromDialog value.
                zeroControlTabFragment.getZeroControllController().onNewBarcodeScanned(strippedBarcode, true, false);
                // Runs after the controller has handled the barcode, so it reflects any count
                // change made synchronously.
                zeroControlTabFragment.restoreRegistrationData();
            }
        }
    }
}
