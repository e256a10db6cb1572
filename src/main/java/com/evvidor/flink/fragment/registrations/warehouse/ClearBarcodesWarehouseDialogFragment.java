/*
 * Confirms clearing the scanned barcodes. Clear finds the target WarehouseFragment by the tag kept
 * in the arguments and calls clearBarcodes on its datasource-and-UI object. Cancel and dismissal
 * do nothing beyond closing.
 */
package com.evvidor.flink.fragment.registrations.warehouse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.translations.RegistrationTranslations;

public class ClearBarcodesWarehouseDialogFragment extends DialogFragment
{
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	
	public static ClearBarcodesWarehouseDialogFragment newInstance(WarehouseFragment targetFragment)
	{
		ClearBarcodesWarehouseDialogFragment f = new ClearBarcodesWarehouseDialogFragment();
		Bundle args = new Bundle();
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.clearBarcodesMessage());
		builder.setCancelable(true);
		builder.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.clearButton(), new PositiveOnClickListener());
		// A null listener means Cancel just dismisses, leaving the barcodes untouched.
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
			// When the tag no longer resolves to a fragment, nothing is cleared and the click is
			// silently dropped.
			if (targetFragment != null)
				((WarehouseFragment) targetFragment).getWarehouseDatasourceAndUI().clearBarcodes();
		}
	}
}
