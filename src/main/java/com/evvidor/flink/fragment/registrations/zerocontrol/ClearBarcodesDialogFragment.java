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
 * Alert dialog that asks to confirm clearing the scanned barcodes.
 */
public class ClearBarcodesDialogFragment extends DialogFragment
{
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

	public static ClearBarcodesDialogFragment newInstance(ZeroControlFragment targetFragment)
	{
		ClearBarcodesDialogFragment frag = new ClearBarcodesDialogFragment();
		Bundle args = new Bundle();
		// The tag lets the positive listener find the target fragment even after the dialog is
		// recreated.
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(ZeroControlTabTranslations.clearBarcodesMessage());
		builder.setCancelable(true);
		builder.setPositiveButton(ZeroControlTabTranslations.clearButton(), new PositiveOnClickListener());
		// Cancel has no listener, so the barcodes are cleared only through the positive button.
		builder.setNeutralButton(android.R.string.cancel, null);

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
			// If no fragment has the stored tag, nothing is cleared.
			if (frag != null)
			{
				((ZeroControlFragment) frag).getZeroControllDatasourceAndUI().clearBarcodes();
			}
		}
	}
}
