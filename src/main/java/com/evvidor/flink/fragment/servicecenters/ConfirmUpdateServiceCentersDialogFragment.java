package com.evvidor.flink.fragment.servicecenters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.UpdateLocatorProgressTask;
import com.evvidor.flink.translations.LocatorTranslations;

/**
 * Confirms and then downloads the service center list; the hosting activity must implement
 * ProgressDialogInterface.
 */
public class ConfirmUpdateServiceCentersDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(LocatorTranslations.updateList());
		builder.setMessage(LocatorTranslations.confirmUpdateList());
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				new UpdateLocatorProgressTask(getActivity(), (ProgressDialogInterface) getActivity()).execute();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setCancelable(true);
		return builder.create();
	}
}
