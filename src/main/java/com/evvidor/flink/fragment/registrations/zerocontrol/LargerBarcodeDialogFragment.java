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
 * Alert dialog that is shown when the scanned number of a barcode is larger than the prefilled number.
 */
public class LargerBarcodeDialogFragment extends DialogFragment
{
	private static final String ZERO_CONTROL_REG_ARG = "ZERO_CONTROL_REG_ARG";
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";
	private static final String PREFILL_NUMBER_ARG = "PREFILL_NUMBER_ARG";
	private static final String SCANNED_NUMBER_ARG = "SCANNED_NUMBER_ARG";
	private ZeroControlRegDTO zeroControlReg;

	/**
	 * prefillNumber and scannedNumber are stored as doubles so fractional quantities keep their
	 * value in the bundle.
	 */
	public static LargerBarcodeDialogFragment newInstance(ZeroControlFragment targetFragment, ZeroControlRegDTO zeroControlReg, boolean isManualBarcode, double prefillNumber, double scannedNumber)
	{
		LargerBarcodeDialogFragment frag = new LargerBarcodeDialogFragment();
		Bundle args = new Bundle();
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		args.putString(ZERO_CONTROL_REG_ARG, ApiConstants.GSON.toJson(zeroControlReg));
		args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualBarcode);
		args.putDouble(PREFILL_NUMBER_ARG, prefillNumber);
		args.putDouble(SCANNED_NUMBER_ARG, scannedNumber);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Restored from JSON in the arguments, so the listeners see the registration as it was
		// when the dialog was created.
		zeroControlReg = ApiConstants.GSON.fromJson(getArguments().getString(ZERO_CONTROL_REG_ARG), ZeroControlRegDTO.class);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final double prefillNumber = getArguments().getDouble(PREFILL_NUMBER_ARG);
		final double scannedNumber = getArguments().getDouble(SCANNED_NUMBER_ARG);

		// The title shows the number after this scan against the prefilled number, e.g. number 4
		// plus scanned 2 with prefill 5 reads "barcode 6/5".
		builder.setTitle(zeroControlReg.barcode + " " + ApiConstants.DECIMAL_FORMAT.format(zeroControlReg.number + scannedNumber) + "/" + ApiConstants.DECIMAL_FORMAT.format(prefillNumber));
		builder.setMessage(ZeroControlTabTranslations.largerNumberMessage());
		builder.setCancelable(true);
		builder.setPositiveButton(ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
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
	 * Skip hands the whole registration back to resume scanning; nothing is added.
	 */
	private class NegativeOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			final String tag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			final Fragment frag = getFragmentManager().findFragmentByTag(tag);
			// A detached target fragment makes the click a no-op.
			if (frag != null)
			{
				((ZeroControlFragment) frag).getZeroControllController().onContinueScanning(zeroControlReg, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG), true);
			}
		}
	}

	/**
	 * Confirm passes only the barcode; the controller looks the rest up itself.
	 */
	private class PositiveOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			final String tag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			final Fragment frag = getFragmentManager().findFragmentByTag(tag);
			if (frag != null)
			{
				((ZeroControlFragment) frag).getZeroControllController().onLargerBarcodeConfirm(zeroControlReg.barcode, getArguments().getBoolean(IS_MANUAL_ENTERED_ARG), true);
			}
		}
	}
}
