/*
 * Pages through registration photos identified by uuid strings. Each page inflates a photo layout,
 * tags the view with its uuid and returns that uuid as the page object, which is how
 * isViewFromObject and destroyItem find the view again. The bitmap is loaded off the main thread
 * by LoadPhotoTask, which reads the stored file path, picks a sample size from the target view
 * size and sets the decoded image once done.
 */
package com.evvidor.flink.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.evvidor.flink.R;
import com.evvidor.flink.dao.RegistrationPictureDAO;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotosPagerAdapter extends PagerAdapter {
	private static final String TAG = "PhotosPagerAdapter";
	/**
	 * Fallback target size in pixels when neither the page view nor the window has been measured
	 * yet.
	 */
	private static final int IMAGE_MAX_SIZE = 400;

	private List<String> photos;
	private Activity activity;

	public PhotosPagerAdapter(Activity activity, List<String> photos) {
		this.activity = activity;
		// Copies the uuids into a new list, so later changes to the caller's list do not change
		// the pages.
		this.photos = new ArrayList<String>();
		this.photos.addAll(photos);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// A page matches a view when the returned uuid equals the uuid stored in the view's tag.
		if(o != null) {
			return o.equals(view.getTag());
		} else {
			return false;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is added to the container right away, and the image is filled in later by the
		// task.
		View currentPhotoView = LayoutInflater.from(activity).inflate(R.layout.fragment_reg_photos_item, container, false);
		container.addView(currentPhotoView);
		String uuid = photos.get(position);
		currentPhotoView.setTag(uuid);

		// Run the task to load the photo in the background
		new LoadPhotoTask(currentPhotoView, uuid).execute();

		return uuid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view by its uuid tag; if no view has that tag, it falls back to the uuid at
		// this position while the position is within range.
		View photoItem = container.findViewWithTag(object);
		if (photoItem != null) {
			container.removeView(photoItem);
		} else {
			// Fall back to the view tagged with the photo at this position
			if(position >= 0 && position < photos.size()) {
				photoItem = container.findViewWithTag(photos.get(position));
				if(photoItem != null) {
					container.removeView(photoItem);
				}
			}
		}
	}

	/**
	 * Decodes one photo in the background and puts it into the page's image view; it captures the
	 * page view and the target size when it is created.
	 */
	public class LoadPhotoTask extends AsyncTask<String, Void, Bitmap> {
		private View view;
		private String photoUuid;
		private int screenHeight;
		private int screenWidth;

		public LoadPhotoTask(View v, String photoUuid) {
			this.view = v;
			this.photoUuid = photoUuid;

			// Uses the page view's size, else the window's decor view size, else IMAGE_MAX_SIZE;
			// an unmeasured view reports zero, which is why each size is checked against zero
			// first.
			screenHeight = IMAGE_MAX_SIZE;
			if(v.getHeight() > 0) {
				screenHeight = v.getHeight();
			} else if(activity.getWindow().getDecorView().getHeight() > 0) {
				screenHeight = activity.getWindow().getDecorView().getHeight();
			}

			screenWidth = IMAGE_MAX_SIZE;
			if(v.getWidth() > 0) {
				screenWidth = v.getWidth();
			} else if(activity.getWindow().getDecorView().getWidth() > 0) {
				screenWidth = activity.getWindow().getDecorView().getWidth();
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(photoUuid);

				// Decode image size
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image dimensions, without allocating pixels, so
				// the scale can be chosen first.
				options.inJustDecodeBounds = true;
				FileInputStream fis = new FileInputStream(picture.picturePath);
				try {
					BitmapFactory.decodeStream(fis, null, options);
				} finally {
					fis.close();
				}

				// Calculate the wanted sample size
				int scale = 1;
				if(options.outHeight > screenHeight ||
						options.outWidth > screenWidth) {
					if(options.outHeight > screenHeight && options.outWidth > screenWidth) {
						scale = Math.max(options.outHeight / screenHeight, options.outWidth / screenWidth);
					} else if (options.outHeight > screenHeight) {
						scale = options.outHeight / screenHeight;
					} else {
						scale = options.outWidth / screenWidth;
					}
				}

				// Get the scaled image
				options = new BitmapFactory.Options();
				options.inSampleSize = scale;

				// Decode the file according to the calculated sample size
				FileInputStream fis2 = new FileInputStream(picture.picturePath);
				try {
					bitmap = BitmapFactory.decodeStream(fis2, null, options);
				} finally {
					fis2.close();
				}
			} catch(Exception e) {
				Log.e(TAG, e.toString(), e);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			try {
				ImageView photoImageView = (ImageView)view.findViewById(R.id.photoItemImageView);
				photoImageView.setImageBitmap(bitmap);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
		}
	}
}
