/*
 * Lets the user type a barcode by hand. It inflates a layout with an edit field, wrapped in AQuery
 * for lookups, and offers Add or Cancel. On Add, it finds the target WarehouseFragment by its
 * stored tag and records the raw trimmed text as the fragment's last scanned barcode. It then
 * strips the text using the warehouse prefixsuffix setting, passes the result to the controller's
 * onNewBarcodeScanned, and finally calls restoreRegistrationData.
 */
package com.evvidor.flink.fragment.registrations.warehouse;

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

public class ManualBarcodeWarehouseDialogFragment extends DialogFragment
{
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	/**
	 * Created in onCreateDialog around the inflated view, so the listener can read the edit field
	 * after the dialog is built.
	 */
	private AQuery aq;
	
	public static ManualBarcodeWarehouseDialogFragment newInstance(WarehouseFragment targetFragment)
	{
		ManualBarcodeWarehouseDialogFragment f = new ManualBarcodeWarehouseDialogFragment();
		Bundle args = new Bundle();
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_manual_barcode, null);
		aq = new AQuery(getActivity(), view);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.manualBarcodeMessage());
		builder.setView(view);
		builder.setCancelable(true);
		builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
	
	private class PositiveOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
			if (targetFragment != null)
			{
				// Surrounding whitespace is trimmed, so " 123 " becomes "123". A blank field
				// yields an empty string that still goes through the steps below.
				String barcode = aq.id(R.id.manualBarcodeEditText).getText().toString().trim();
				WarehouseFragment wF = (WarehouseFragment) targetFragment;
				// lastScannedBarcode receives the text before BarcodeStrip runs, so it keeps
				// whatever the strip step would remove.
				wF.lastScannedBarcode = barcode;
				barcode = BarcodeUtil.BarcodeStrip(wF.getOctivityAdditionalInfo().warehouse.prefixsuffix, barcode);
				// The controller gets the stripped barcode, followed by true and false.
				wF.getWarehouseController().onNewBarcodeScanned(barcode, true, false);
				// Runs after the controller call, so the registration data is restored once the
				// barcode has been processed.
				wF.restoreRegistrationData();
			}
		}
	}
}
