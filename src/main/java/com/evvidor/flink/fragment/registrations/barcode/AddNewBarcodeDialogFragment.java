/*
 * Confirmation dialog shown for a scanned barcode before it is added. newInstance stores the
 * target fragment's tag, the registration serialized to JSON with Gson, and the manual-entry flag
 * in the arguments. onCreateDialog rebuilds the registration from that JSON and uses its barcode
 * as the title. The add button passes the registration to the target fragment's
 * ScanBarcodeController.onAddNewBarcodeConfirm, and the skip button passes it to
 * onContinueScanning; both find the fragment again through the fragment manager by tag. On a
 * configuration change the dialog is resized to 95% of the shorter screen side.
 */
package com.evvidor.flink.fragment.registrations.barcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.ScanBarcodeRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;

public class AddNewBarcodeDialogFragment extends DialogFragment {
	// CONSTANTS
	private final static String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    /**
     * These are keys into the arguments bundle, and the registration travels through it as a JSON
     * string rather than as an object.
     */
    private final static String SCAN_BARCODES_REG_ARG = "SCAN_BARCODES_REG_ARG";
    private final static String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";

    // LOCAL FIELDS
	private ScanBarcodeRegDTO scanBarcodeReg;

	// CONSRUCTORS
	public static AddNewBarcodeDialogFragment newInstance(ScanBarcodesFragment targetFragment, ScanBarcodeRegDTO scanBarcodeReg, boolean isManualEntered) {
		AddNewBarcodeDialogFragment fragment = new AddNewBarcodeDialogFragment();
		Bundle bundle = new Bundle();
		// Only the tag is stored, not the fragment itself, so the target can be looked up again
		// after the dialog is recreated from its arguments.
		bundle.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());

        String scanBarcodeRegAsString = ApiConstants.GSON.toJson(scanBarcodeReg);
        bundle.putString(SCAN_BARCODES_REG_ARG, scanBarcodeRegAsString);

        bundle.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
		fragment.setArguments(bundle);
		return fragment;
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// --- FRAGMENT LIFE CYCLE METHODS -------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------------

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        String scanBarcodesRegAsString = getArguments().getString(SCAN_BARCODES_REG_ARG);
        // The registration is deserialized again on every dialog creation, so the listeners act on
        // this fresh object rather than the caller's instance.
        scanBarcodeReg = ApiConstants.GSON.fromJson(scanBarcodesRegAsString, ScanBarcodeRegDTO.class);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(scanBarcodeReg.barcode);
		builder.setCancelable(true);
        builder.setPositiveButton("Tilføj stregkode", new PositiveOnClickListener());
        // The neutral button carries the skip label and resumes scanning without adding the
        // barcode.
        builder.setNeutralButton(RegistrationTranslations.ZeroControlTabTranslations.skipButton(), new NegativeOnClickListener());
		return builder.create();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// --- LISTENERS --------------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------------

	private class PositiveOnClickListener implements Dialog.OnClickListener {
		@Override
        public void onClick(DialogInterface dialog, int which) {

			String tag_id = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			// The fragment found by tag is cast to ScanBarcodesFragment, so the stored tag must
			// belong to one.
			Fragment targetFragment = getFragmentManager().findFragmentByTag(tag_id);
			// If no fragment has this tag, the click does nothing.
			if (targetFragment != null) {
				((ScanBarcodesFragment) targetFragment).getScanBarcodeController().onAddNewBarcodeConfirm(scanBarcodeReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
			}

		}
	}

    private class NegativeOnClickListener implements Dialog.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // OPEN SCANNING CAMERA!
            String tag_id = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
            // Same lookup as the add button, but here the controller only restarts the camera
            // scan, unless the entry was manual or came from a hardware scanner.
            Fragment targetFragment = getFragmentManager().findFragmentByTag(tag_id);
            if (targetFragment != null) {
                ((ScanBarcodesFragment) targetFragment).getScanBarcodeController().onContinueScanning(scanBarcodeReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
            }
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			// For example, a 1080 by 1920 display gives 1080, which is scaled to a width of 1026
			// pixels.
			int smallestWidth = ((height < width) ? height : width);
			smallestWidth = (int) (smallestWidth * 0.95f);
            // Below 50 pixels the width falls back to wrapping the content.
            if (smallestWidth < 50) smallestWidth = WindowManager.LayoutParams.WRAP_CONTENT;

			WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
			lp.width = smallestWidth;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			getDialog().getWindow().setAttributes((WindowManager.LayoutParams) lp);
		} catch (Exception ex) {
		}
	}
}
