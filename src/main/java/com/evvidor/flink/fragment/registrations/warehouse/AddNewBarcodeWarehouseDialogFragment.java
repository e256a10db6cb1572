/*
 * Asks the user whether to add a barcode taken from a warehouse registration, with the barcode as
 * the title and Add and Skip buttons. The factory packs the target fragment's tag, the
 * registration as Gson JSON and the manual-entry flag into the arguments. onCreateDialog parses
 * the registration back. Each button then looks the target up by tag and forwards the registration
 * and flag to its warehouse controller: Add calls onAddNewBarcodeConfirm and Skip calls
 * onContinueScanning.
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

public class AddNewBarcodeWarehouseDialogFragment extends DialogFragment
{
	/**
	 * The target is stored by tag rather than by reference because the arguments Bundle survives
	 * the dialog being recreated, while a fragment reference would not. The listeners therefore
	 * look the target up again on each click.
	 */
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	private static final String WAREHOUSE_REG_ARG = "WAREHOUSE_REG_ARG";
	private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";
	
	/**
	 * Filled in onCreateDialog, which runs before any button can be clicked, so both listeners can
	 * rely on it being set.
	 */
	private WarehouseRegDTO warehouseReg;
	
	public static AddNewBarcodeWarehouseDialogFragment newInstance(WarehouseFragment targetFragment, WarehouseRegDTO warehouseReg, boolean isManualEntered)
	{
		AddNewBarcodeWarehouseDialogFragment f = new AddNewBarcodeWarehouseDialogFragment();
		Bundle args = new Bundle();
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		// The DTO is stored as a JSON string so it fits in the Bundle. Gson builds a new object
		// from it in onCreateDialog, so the listeners pass that parsed object on, not the caller's
		// instance.
		args.putString(WAREHOUSE_REG_ARG, ApiConstants.GSON.toJson(warehouseReg));
		args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualEntered);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		warehouseReg = ApiConstants.GSON.fromJson(getArguments().getString(WAREHOUSE_REG_ARG), WarehouseRegDTO.class);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(warehouseReg.barcode);
		builder.setMessage(RegistrationTranslations.ZeroControlTabTranslations.addNewBarcodeMessage());
		// Dismissing with back or a touch outside calls neither listener, so the controller is
		// told nothing in that case.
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
			// If no fragment carries the tag any more, the click does nothing and the dialog
			// simply closes. A fragment with that tag that is not a WarehouseFragment would throw
			// ClassCastException at the cast.
			if (targetFragment != null)
			{
				((WarehouseFragment) targetFragment).getWarehouseController().onAddNewBarcodeConfirm(warehouseReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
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
			if (targetFragment != null)
			{
				((WarehouseFragment) targetFragment).getWarehouseController().onContinueScanning(warehouseReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG));
			}
		}
	}
}
