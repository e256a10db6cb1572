/*
 * Warns that a barcode would push the count past the expected number. It shows the barcode, the
 * resulting total and the expected number in the title, and offers Add or Skip. Add sends only the
 * barcode to the controller's onLargerBarcodeConfirm. Skip sends the whole registration to
 * onContinueScanning. Both pass the manual-entry flag and find the target WarehouseFragment by its
 * stored tag.
 */
package com.evvidor.flink.fragment.registrations.warehouse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.WarehouseRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;

public class LargerBarcodeWarehouseDialogFragment extends DialogFragment
{
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	private static final String WAREHOUSE_REG_ARG = "WAREHOUSE_REG_ARG";
	private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";
	private static final String PREFILL_NUMBER_ARG = "PREFILL_NUMBER_ARG";
	private static final String SCANNED_NUMBER_ARG = "SCANNED_NUMBER_ARG";
	
	private WarehouseRegDTO warehouseReg;
	
	/**
	 * prefillNumber and scannedNumber are kept as doubles in the Bundle and are used only to build
	 * the title. They are not passed to the controller.
	 */
	public static LargerBarcodeWarehouseDialogFragment newInstance(WarehouseFragment targetFragment, WarehouseRegDTO warehouseReg, boolean isManualEntered, double prefillNumber, double scannedNumber)
	{
		LargerBarcodeWarehouseDialogFragment f = new LargerBarcodeWarehouseDialogFragment();
		Bundle args = new Bundle();
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		args.putString(WAREHOUSE_REG_ARG, ApiConstants.GSON.toJson(warehouseReg));
		args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
		args.putDouble(PREFILL_NUMBER_ARG, prefillNumber);
		args.putDouble(SCANNED_NUMBER_ARG, scannedNumber);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The registration is parsed here so that both listeners, which run only after the dialog
		// exists, can read it.
		warehouseReg = ApiConstants.GSON.fromJson(getArguments().getString(WAREHOUSE_REG_ARG), WarehouseRegDTO.class);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		double prefillNumber = getArguments().getDouble(PREFILL_NUMBER_ARG);
		double scannedNumber = getArguments().getDouble(SCANNED_NUMBER_ARG);
		// The title is the barcode, then the registration's number plus scannedNumber, a slash and
		// prefillNumber, each formatted with ApiConstants.DECIMAL_FORMAT. For example, with number
		// 2, scannedNumber 3 and prefillNumber 4, it shows the barcode followed by the formatted
		// 5, "/" and the formatted 4.
		builder.setTitle(warehouseReg.barcode + " " + ApiConstants.DECIMAL_FORMAT.format(warehouseReg.number + scannedNumber) + "/" + ApiConstants.DECIMAL_FORMAT.format(prefillNumber));
		builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.largerNumberMessage());
		builder.setCancelable(true);
		builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
		builder.setNegativeButton(RegistrationTranslations.ZeroControlTabTranslations.skipButton(), new NegativeOnClickListener());
		return builder.create();
	}
	
	private class PositiveOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
			// Confirming passes just the barcode string, unlike Skip, which hands over the full
			// registration.
			if (targetFragment != null)
			{
				((WarehouseFragment) targetFragment).getWarehouseController().onLargerBarcodeConfirm(warehouseReg.barcode, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
			}
		}
	}
	
	private class NegativeOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
			// Skip uses the same controller call as the add-new-barcode dialog's Skip button, so
			// both dialogs resume scanning the same way.
			if (targetFragment != null)
			{
				((WarehouseFragment) targetFragment).getWarehouseController().onContinueScanning(warehouseReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
			}
		}
	}
}
