/*
 * Dialog for typing a barcode by hand. It inflates a layout with an edit text and wraps it in
 * AQuery for lookups. On the add button it trims the typed text and passes it to the target
 * ScanBarcodesFragment's BarcodeScan, with true and false as its two flags. The target is found by
 * the tag stored in the arguments when the instance was created. On a configuration change the
 * dialog is resized to 95% of the shorter screen side.
 */
package com.evvidor.flink.fragment.registrations.barcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.translations.RegistrationTranslations;

public class ManualBarcodeDialogFragment extends DialogFragment {
	// CONSTANTS
	private final static String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

	// INSTANCES
	private AQuery aq;

	// CONSRUCTORS
	public static ManualBarcodeDialogFragment newInstance(ScanBarcodesFragment targetFragment) {
		ManualBarcodeDialogFragment fragment = new ManualBarcodeDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		fragment.setArguments(bundle);
		return fragment;
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// --- FRAGMENT LIFE CYCLE METHODS -------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------------

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_manual_barcode, null);
		// The AQuery is kept in a field because the click listener reads the edit text through it
		// after the dialog is shown.
		aq = new AQuery(getActivity(), view);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.manualBarcodeMessage());
		builder.setView(view);
		builder.setCancelable(true);
		builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
		// Cancel uses the neutral slot with no listener, so it only dismisses the dialog.
		builder.setNeutralButton(android.R.string.cancel, null);

		return builder.create();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// --- LISTENERS --------------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------------------

	private class PositiveOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String tag_id = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			// If no fragment matches the tag, the typed text is discarded.
			Fragment targetFragment = getFragmentManager().findFragmentByTag(tag_id);
			if (targetFragment != null) {
				// Trimming removes surrounding spaces, so input made only of spaces becomes an
				// empty string.
				String manualBarcode = aq.id(R.id.manualBarcodeEditText).getText().toString().trim();
				((ScanBarcodesFragment)targetFragment).BarcodeScan(manualBarcode, true, false);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Exceptions during resizing are caught and ignored, which leaves the window size as it
		// was.
		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			// For example, a 720 by 1280 display gives 720, and 0.95 of that is 684 pixels.
			int smallestWidth = ((height < width) ? height : width);
			smallestWidth = (int) (smallestWidth * 0.95f);
            if (smallestWidth < 50) smallestWidth = WindowManager.LayoutParams.WRAP_CONTENT;

			WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
			lp.width = smallestWidth;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			getDialog().getWindow().setAttributes((WindowManager.LayoutParams) lp);
		} catch (Exception ex) {
		}
	}
}
