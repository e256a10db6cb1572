/*
 * Shows one registration photo in a fragment and decodes it off the main thread at reduced
 * resolution. newInstance stores the picture key in the arguments. onActivityCreated measures the
 * available area and starts LoadPhotoTask with that key. The task resolves the key to a file
 * through RegistrationPictureDAO and decodes it downsampled to roughly fit that area.
 * onPostExecute then hands the bitmap to the image view through the AQuery bound in onCreateView.
 */
package com.evvidor.flink.fragment.registrations.photos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.dao.RegistrationPictureDAO;

import java.io.FileInputStream;

/**
 * Fragment for a photo in Photos list.
 */
public class PhotosItemFragment extends Fragment {

	private static final String TAG = "PhotosItemFragment";

	private static final String PHOTO_PATH_ARG = "PHOTO_PATH_ARG";

	/**
	 * Fallback target size in pixels for each dimension when neither the fragment view nor the
	 * window has been measured; it also keeps the divisors in the scale calculation above zero.
	 */
	private static final int IMAGE_MAX_SIZE = 400;


	/**
	 * Target decode size, set in onActivityCreated before the load task starts and read later on
	 * the background thread.
	 */
	private int screenHeight;
	private int screenWidth;

	private AQuery aq;

	public static PhotosItemFragment newInstance(String filename) {
		final PhotosItemFragment fragment = new PhotosItemFragment();

		Bundle args = new Bundle();
		args.putString(PHOTO_PATH_ARG, filename);
		fragment.setArguments(args);

		return fragment;
	}


	public PhotosItemFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View mainView = inflater.inflate(R.layout.fragment_reg_photos_item, container, false);

		// Bound to the inflated view so onPostExecute can find the image view; it is set before
		// onActivityCreated starts the task.
		aq = new AQuery(getActivity(), mainView);

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The fragment view may not be laid out yet and report 0, so the window's decor view is
		// tried next, then the fixed fallback.
		screenHeight = IMAGE_MAX_SIZE;
		if (getView().getHeight() > 0)
			screenHeight = getView().getHeight();
		else if (getActivity().getWindow().getDecorView().getHeight() > 0)
			screenHeight = getActivity().getWindow().getDecorView().getHeight();

		screenWidth = IMAGE_MAX_SIZE;
		if (getView().getWidth() > 0)
			screenWidth = getView().getWidth();
		else if (getActivity().getWindow().getDecorView().getWidth() > 0)
			screenWidth = getActivity().getWindow().getDecorView().getWidth();

		// The argument is a picture key rather than a file path; the task looks the path up
		// itself.
		new LoadPhotoTask().execute(getArguments().getString(PHOTO_PATH_ARG));
	}

	public class LoadPhotoTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap resultBitmap = null;
			try {
				RegistrationPictureDAO.Picture pic = RegistrationPictureDAO.getPictureByUuid(params[0]);

				// Decode Bounds
				BitmapFactory.Options options = new BitmapFactory.Options();
				// First pass only fills outHeight and outWidth, without allocating pixels.
				options.inJustDecodeBounds = true;
				FileInputStream fis = new FileInputStream(pic.picturePath);
				try {
					BitmapFactory.decodeStream(fis, null, options);
				}finally{
					fis.close();
				}

				// Calculate inSampleSize
				int scale = 1;
				// Integer division of the larger ratio, e.g. a 3000x2000 image (height x width)
				// for a 1280x720 area gives max(2, 2) = 2; since at least one side exceeds its
				// target here, the scale is at least 1.
				if (options.outHeight > screenHeight || options.outWidth > screenWidth) {
					scale = Math.max(options.outHeight / screenHeight, options.outWidth / screenWidth);
				}

				// Decode it
				options = new BitmapFactory.Options();
				options.inSampleSize = scale;
				// A new stream is opened because the bounds pass consumed and closed the first
				// one.
				fis = new FileInputStream(pic.picturePath);
				try{
					resultBitmap = BitmapFactory.decodeStream(fis, null, options);
				}finally{
					fis.close();
				}

			} catch (Exception e) {
				// Any failure, such as a missing picture record or file, is logged and leaves the
				// result null.
				Log.e(TAG, e.toString(), e);
			}

			return resultBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap from a failed load leaves the image view unchanged.
			if (result != null) {
				try {
					aq.id(R.id.photoItemImageView).image(result);
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}

	}

}
