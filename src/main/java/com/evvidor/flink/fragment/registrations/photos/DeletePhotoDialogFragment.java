package com.evvidor.flink.fragment.registrations.photos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.translations.RegistrationTranslations.PhotosTabTranslations;

/**
 * Asks before the current photo is deleted; the deletion itself is done by
 * PhotosFragment.onDeletePhoto.
 */
public class DeletePhotoDialogFragment extends DialogFragment {

	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

	public DeletePhotoDialogFragment() {
	}

	public static DeletePhotoDialogFragment newInstance(PhotosFragment fragment) {
		final DeletePhotoDialogFragment dialogFragment = new DeletePhotoDialogFragment();

		Bundle args = new Bundle();
		// Only the tag of the target fragment is stored, and it is looked up again on click so the
		// reference stays valid across recreation.
		args.putString(TARGET_FRAGMENT_TAG_ARG, fragment.getTag());
		dialogFragment.setArguments(args);

		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(PhotosTabTranslations.confirmPhotoDeleting());
		builder.setCancelable(true);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				Fragment target = getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
				if (target != null) {
					((PhotosFragment) target).onDeletePhoto();
				}
			}

		});
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
}
