/*
 * Asks the user whether to take a new photo or pick one from the gallery, and forwards the choice
 * to a PhotosFragment found by tag. newInstance records the target's tag in the arguments and sets
 * two class-wide option flags. onCreateDialog lists only the enabled options, and the click
 * listener resolves the target and calls onTakePhoto or onPickGallery.
 */
package com.evvidor.flink.fragment.registrations.photos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.translations.RegistrationTranslations.PhotosTabTranslations;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for taking new photo or pick one from local gallery.
 */
public class PickPhotoDialogFragment extends DialogFragment {

	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

	/**
	 * Static, so the most recent newInstance call decides which options any instance of this
	 * dialog shows.
	 */
	private static boolean _useCamera;

	private static boolean _useGallery;

	public PickPhotoDialogFragment() {
	}

	public static PickPhotoDialogFragment newInstance(PhotosFragment fragment, boolean useCamera, boolean useGallery) {
		final PickPhotoDialogFragment pdf = new PickPhotoDialogFragment();

		Bundle args = new Bundle();
		// Only the tag is kept, so the target is looked up again at click time rather than held as
		// a reference.
		args.putString(TARGET_FRAGMENT_TAG_ARG, fragment.getTag());
		pdf.setArguments(args);

		_useCamera = useCamera;

		_useGallery = useGallery;

		return pdf;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(PhotosTabTranslations.newPhotoButton());

		final List<String> listItems = new ArrayList<String>();

		if (_useCamera) {
			listItems.add(PhotosTabTranslations.dialogTakePhoto().toString());
		}

		if (_useGallery) {
			listItems.add(PhotosTabTranslations.dialogChoosePhoto().toString());
		}

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If no fragment with this tag is found, the click is ignored and the dialog is
				// not dismissed.
				String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);

				Fragment target = getFragmentManager().findFragmentByTag(targetFragmentTag);

				if (target != null && (which == 0 || which == 1 || which == 2)) {
					dismiss();

					// Matched by label text because position 0 is the camera when it is enabled
					// and the gallery otherwise; e.g. with only the gallery enabled, which 0 calls
					// onPickGallery.
					if (listItems.get(which).equals(PhotosTabTranslations.dialogTakePhoto().toString())) {
						((PhotosFragment) target).onTakePhoto();
					} else if (listItems.get(which).equals(PhotosTabTranslations.dialogChoosePhoto().toString())) {
						((PhotosFragment) target).onPickGallery();
					}
				}
			}

		};
		// setItems takes a CharSequence array, and its order matches the which index the listener
		// receives.
		CharSequence[] dialogItemsNames = new String[ listItems.size() ];
		dialogItemsNames = listItems.toArray(dialogItemsNames);
		builder.setItems(dialogItemsNames, listener);

		return builder.create();
	}



}
