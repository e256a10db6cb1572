package com.evvidor.flink.fragment.registrations.zerocontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.translations.RegistrationTranslations.ZeroControlTabTranslations;
import com.evvidor.flink.utils.BarcodeUtil;
import com.evvidor.flink.utils.ScaleDialogUtils;

/**
 * Alert dialog for entering a barcode manually.
 */
public class ManualBarcodeDialogFragment extends DialogFragment
{
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

	private AQuery aq;

	public static ManualBarcodeDialogFragment newInstance(ZeroControlFragment targetFragment)
	{
		ManualBarcodeDialogFragment frag = new ManualBarcodeDialogFragment();
		Bundle args = new Bundle();
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The view is inflated with no parent because AlertDialog attaches it itself through
		// setView.
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_manual_barcode, null);
		// Bound to the dialog's view so the listener can read the edit text by id.
		this.aq = new AQuery(getActivity(), view);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(ZeroControlTabTranslations.manualBarcodeMessage());
		builder.setView(view);
		builder.setCancelable(true);
		builder.setPositiveButton(ZeroControlTabTranslations.addButton(), new PositiveOnClickListener());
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
			if (frag != null)
			{
				// Surrounding whitespace is trimmed before the text is stored or parsed; an empty
				// field still goes through as an empty barcode.
				final String barcode = aq.id(R.id.manualBarcodeEditText).getText().toString().trim();

				final ZeroControlFragment zeroControlFragment = (ZeroControlFragment) frag;
				// remember the entered barcode on the target fragment
				zeroControlFragment.lastScannedBarcode = barcode;

				// The configured prefix and suffix are stripped, but the unstripped text is what
				// was remembered as the last scanned barcode above.
				final String parsedBarcode = BarcodeUtil.BarcodeStrip(zeroControlFragment.getOctivityAdditionalInfo().zeroControl.prefixsuffix, barcode);

				// Flagged as manual, so follow-up dialogs such as the all-scanned one can reopen
				// manual entry.
				zeroControlFragment.getZeroControllController().onNewBarcodeScanned(getContext(), parsedBarcode, true, false);
				// Runs after the barcode is handled so the registration data is reloaded with the
				// new scan.
				zeroControlFragment.restoreRegistrationData();
			}
		}
	}
}
