/*
 * Tells the user that all barcodes have been scanned and offers Continue or End. Continue finds
 * the target WarehouseFragment by the tag stored in the arguments. If the scan was entered
 * manually, it reopens the manual barcode dialog through the fragment's datasource-and-UI object;
 * otherwise it calls onAllBarcodesScannedContinue on the controller.
 */
package com.evvidor.flink.fragment.registrations.warehouse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.translations.RegistrationTranslations;

public class AllBarcodesScannedWarehouseDialogFragment extends DialogFragment
{
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";
	
	public static AllBarcodesScannedWarehouseDialogFragment newInstance(WarehouseFragment targetFragment, boolean isManualEntered)
	{
		AllBarcodesScannedWarehouseDialogFragment f = new AllBarcodesScannedWarehouseDialogFragment();
		Bundle args = new Bundle();
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.allBarcodesScannedMessage());
		builder.setCancelable(true);
		builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.continueButton(), new PositiveOnClickListener());
		// End has no listener, so it only closes the dialog and nothing is forwarded to the
		// fragment.
		builder.setNegativeButton(RegistrationTranslations.ZeroControlTabTranslations.endButton(), null);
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
				// The flag picks how scanning resumes: true shows the manual entry dialog again,
				// false hands control back to the controller.
				if (getArguments().getBoolean(IS_MANUAL_ENTERED_ARG))
					((WarehouseFragment) targetFragment).getWarehouseDatasourceAndUI().showManualBarcodeDialog();
				else
					((WarehouseFragment) targetFragment).getWarehouseController().onAllBarcodesScannedContinue();
			}
		}
	}
}
