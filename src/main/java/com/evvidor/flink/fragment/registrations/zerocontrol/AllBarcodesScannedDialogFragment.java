package com.evvidor.flink.fragment.registrations.zerocontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.translations.RegistrationTranslations.ZeroControlTabTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

/**
 * Alert dialog that is shown when all barcodes have been scanned.
 */
public class AllBarcodesScannedDialogFragment extends DialogFragment
{
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	private static final String IS_MANUAL_ENTERED_ARG = "IS_MANUAL_ENTERED_ARG";

	public static AllBarcodesScannedDialogFragment newInstance(ZeroControlFragment targetFragment, boolean isManualBarcode)
	{
		AllBarcodesScannedDialogFragment frag = new AllBarcodesScannedDialogFragment();
		Bundle args = new Bundle();
		// Only the tag is kept so the target can be looked up again after recreation.
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		args.putBoolean(IS_MANUAL_ENTERED_ARG, isManualBarcode);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(ZeroControlTabTranslations.allBarcodesScannedMessage());
		builder.setCancelable(true);
		builder.setPositiveButton(ZeroControlTabTranslations.continueButton(), new PositiveOnClickListener());
		// The end button has no listener and only closes the dialog.
		builder.setNeutralButton(ZeroControlTabTranslations.endButton(), null);

		return builder.create();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		ScaleDialogUtils.ScaleDialogTo95pctWidth(getDialog());
	}

	private class PositiveOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			final String tag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			final Fragment frag = getFragmentManager().findFragmentByTag(tag);
			// A missing target fragment makes the continue click a no-op.
			if (frag != null)
			{
				// Manual entry reopens the manual input dialog; scanner entry returns control to
				// the controller instead.
				if (getArguments().getBoolean(IS_MANUAL_ENTERED_ARG))
				{
					((ZeroControlFragment) frag).getZeroControllDatasourceAndUI().showManualBarcodeDialog();
				}
				else
				{
					((ZeroControlFragment) frag).getZeroControllController().onAllBarcodesScannedContinue();
				}
			}
		}
	}
}
