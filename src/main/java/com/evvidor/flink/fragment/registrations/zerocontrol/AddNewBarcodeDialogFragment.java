package com.evvidor.flink.fragment.registrations.zerocontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.ZeroControlRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations.ZeroControlTabTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

/**
 * Alert dialog that is shown when a new barcode is scanned.
 */
public class AddNewBarcodeDialogFragment extends DialogFragment
{
	private static final String ZERO_CONTROL_REG_ARG = "ZERO_CONTROL_REG_ARG";
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";

	private ZeroControlRegDTO zeroControlReg;

	public static AddNewBarcodeDialogFragment newInstance(ZeroControlFragment targetFragment, ZeroControlRegDTO zeroControlReg, boolean isManualBarcode)
	{
		AddNewBarcodeDialogFragment frag = new AddNewBarcodeDialogFragment();
		Bundle args = new Bundle();
		// The target is stored by tag rather than as a reference, so the listeners can find it
		// again after the fragment manager recreates this dialog.
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		// The registration goes in as JSON so it fits in the arguments bundle and survives
		// recreation; onCreateDialog parses it back.
		args.putString(ZERO_CONTROL_REG_ARG, ApiConstants.GSON.toJson(zeroControlReg));
		args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualBarcode);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Parsed on every dialog creation, so both listeners act on the copy from the arguments,
		// not on the caller's object.
		zeroControlReg = ApiConstants.GSON.fromJson(getArguments().getString(ZERO_CONTROL_REG_ARG), ZeroControlRegDTO.class);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(zeroControlReg.barcode);
		builder.setMessage(ZeroControlTabTranslations.addNewBarcodeMessage());
		builder.setCancelable(true);
		builder.setPositiveButton(ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
		// Cancelling by back or outside touch calls neither listener, so the controller is told
		// nothing.
		builder.setNeutralButton(ZeroControlTabTranslations.skipButton(), new NegativeOnClickListener());

		return builder.create();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
	}

	/**
	 * The neutral "skip" button resumes scanning without adding the barcode; the final true is
	 * passed the same way as in the add path.
	 */
	private class NegativeOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// If the target fragment is no longer attached under this tag, the click does nothing.
			final String tag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			final Fragment frag = getFragmentManager().findFragmentByTag(tag);
			if (frag != null)
			{
				((ZeroControlFragment) frag).getZeroControllController().onContinueScanning(zeroControlReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG), true);
			}
		}
	}

	private class PositiveOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			final String tag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			final Fragment frag = getFragmentManager().findFragmentByTag(tag);
			if (frag != null)
			{
				((ZeroControlFragment) frag).getZeroControllController().onAddNewBarcodeConfirm(zeroControlReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG), true);
			}
		}
	}
}
