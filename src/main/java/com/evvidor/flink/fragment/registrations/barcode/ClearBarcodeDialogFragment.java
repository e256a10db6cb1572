/*
 * Asks for confirmation before a barcode is cleared from the registration. newInstance puts the
 * target fragment's tag and the barcode in the arguments, and the message shows a translated
 * prompt with the barcode on the next line. Confirming looks the ScanBarcodesFragment up again by
 * tag and has its data source clear that barcode; cancel only closes the dialog. On a
 * configuration change the dialog is rescaled through ScaleDialogUtils.
 */
package com.evvidor.flink.fragment.registrations.barcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

public class ClearBarcodeDialogFragment extends DialogFragment {
	// CONSTANTS
	private final static String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private final static String TARGET_FRAGMENT_BARCODE = "TARGET_FRAGMENT_BARCODE";

	// CONSRUCTORS
	public static ClearBarcodeDialogFragment newInstance(ScanBarcodesFragment targetFragment, String barcode) {
		ClearBarcodeDialogFragment fragment = new ClearBarcodeDialogFragment();
		Bundle bundle = new Bundle();
		// Storing the tag rather than a reference lets the click handler find the live fragment
		// after the dialog has been recreated.
		bundle.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        bundle.putString(TARGET_FRAGMENT_BARCODE, barcode);
		fragment.setArguments(bundle);
		return fragment;
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// --- FRAGMENT LIFE CYCLE METHODS -------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------------

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(RegistrationTranslations.ScanBarcodesTranslations.clearBarcodesMessage() + "\n" + getArguments().getString(TARGET_FRAGMENT_BARCODE));
		builder.setCancelable(true);
        builder.setPositiveButton(RegistrationTranslations.ScanBarcodesTranslations.clearButton(), new PositiveOnClickListener());
        // A null listener means cancel only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// --- LISTENERS --------------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------------

	private class PositiveOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String tag_id = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			// Nothing happens if no fragment carries the tag. Otherwise the fragment must be a
			// ScanBarcodesFragment for the cast to succeed.
			Fragment targetFragment = getFragmentManager().findFragmentByTag(tag_id);
			if (targetFragment != null) {
                ((ScanBarcodesFragment) targetFragment).getScanBarcodeDatasourceAndUI().clearBarcode(getArguments().getString(TARGET_FRAGMENT_BARCODE));
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The width rule lives in ScaleDialogUtils instead of being computed from the display
		// metrics here.
		ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
	}
}
