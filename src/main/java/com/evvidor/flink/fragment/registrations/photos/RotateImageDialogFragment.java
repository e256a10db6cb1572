/*
 * Confirms and performs a clockwise rotation of a photo file, then tells the owning PhotosFragment
 * to refresh. newInstance packs the target's tag, the file path and the degrees into the
 * arguments. The OK button starts RotateTask, which rotates the file through PhotoFilesUtils on a
 * background thread while the ProgressDialogAsyncTask base shows a waiting message. When the task
 * ends, the target is found again by tag and onPhotoRotated is called.
 */
package com.evvidor.flink.fragment.registrations.photos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.RegistrationTranslations.PhotosTabTranslations;
import com.evvidor.flink.utils.PhotoFilesUtils;

import java.io.IOException;

public class RotateImageDialogFragment extends DialogFragment {

	private static final String TAG = "RotateImageDialogFrag";

	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

	private static final String PATH_ARG = "PATH_ARG";

	private static final String DEGREES_ARG = "DEGREES_ARG";

	public RotateImageDialogFragment() {
	}

	/**
	 * degreesClockwise is stored as given and passed unchanged to
	 * PhotoFilesUtils.rotateImageFromPath.
	 */
	public static RotateImageDialogFragment newInstance(PhotosFragment fragment, String path, int degreesClockwise) {
		final RotateImageDialogFragment di = new RotateImageDialogFragment();

		Bundle args = new Bundle();
		args.putString(TARGET_FRAGMENT_TAG_ARG, fragment.getTag());
		args.putString(PATH_ARG, path);
		args.putInt(DEGREES_ARG, degreesClockwise);

		di.setArguments(args);

		return di;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(PhotosTabTranslations.confirmRotateImage());
		builder.setCancelable(true);
		builder.setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				String path = getArguments().getString(PATH_ARG);
				int degrees = getArguments().getInt(DEGREES_ARG);
				// The hosting activity must implement ProgressDialogInterface or this cast fails;
				// the fragment manager is captured now so the task can find the target after the
				// dialog closes.
				new RotateTask(getActivity(), (ProgressDialogInterface) getActivity(),
						getFragmentManager(), path, degrees).execute();
			}

		});
		// Cancel has no listener, so the dialog just closes without rotating.
		builder.setNegativeButton( android.R.string.cancel,  null);
		return builder.create();
	}

	private class RotateTask extends ProgressDialogAsyncTask<Void, Void> {

		private String path;
		private int degrees;
		private FragmentManager fragmentManager;

		public RotateTask(Context context, ProgressDialogInterface pdi,
				FragmentManager fragMgr, String path, int degrees) {
			super(context, pdi);
			this.path = path;
			this.degrees = degrees;
			fragmentManager = fragMgr;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				PhotoFilesUtils.rotateImageFromPath(path, degrees);
			} catch (IOException e) {
				// A failed rotation is only logged; onPostExecute still notifies the target, so
				// the photos fragment refreshes either way.
				Log.e(TAG, "Rotating image failed", e);
			}
			return null;
		}

		@Override
		protected String getMessage() {
			return ProgressDialogTranslations.waiting(getContext()).toString();
		}

		@Override
		protected String getTitle() {
			return null;
		}

		@Override
		protected void onPostExecute( Void result ) {
			super.onPostExecute(result);
			// Reads the enclosing dialog fragment's arguments, which stay attached to it after the
			// dialog closes.
			String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
			Fragment target = fragmentManager.findFragmentByTag( targetFragmentTag );
			// If the photos fragment has been removed in the meantime, no callback is made.
			if ( target != null ) {
				( (PhotosFragment ) target ).onPhotoRotated();
			}
		}

	}



}
