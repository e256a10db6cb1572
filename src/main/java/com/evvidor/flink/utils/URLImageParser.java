/*
 * Supplies images for Html.fromHtml by returning an empty URLDrawable at once and filling it in
 * later from an AsyncTask. Each task decodes an icon file from the app's external "Icon"
 * directory, sized in dp from the constructor height or from width and height query parameters in
 * the source. It returns a transparent placeholder when the file can't be decoded or when the
 * exclude parameter names the icon itself. When loading finishes on the UI thread, the loaded
 * drawable goes into the placeholder and the TextView's text is set again so the layout uses the
 * new size.
 */
package com.evvidor.flink.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class URLImageParser implements Html.ImageGetter {
	Context c;
	TextView container;
	/**
	 * Width starts equal to height, so images default to a square of the given dp size.
	 */
	int width;
	int height;
	ArrayList<Object> stringList;
	/***
	 * Construct the URLImageParser which will execute AsyncTask and refresh the container
	 * @param t
	 * @param c
	 */
	public URLImageParser(TextView t, Context c, int height, ArrayList<Object> stringList) {
		this.c = c;
		this.container = t;
		this.height = height;
		this.width = height;
		this.stringList = stringList;
	}

	/**
	 * Called once per img tag during HTML parsing; it starts one task per image and returns the
	 * placeholder before loading ends.
	 */
	public Drawable getDrawable(String source) {
		URLDrawable urlDrawable = new URLDrawable();
		
		// get the actual source
        new ImageGetterAsyncTask(urlDrawable, height, this.stringList, this.c)
        .execute(source);

		return urlDrawable;
	}

	public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
		URLDrawable urlDrawable;
		int width;
		int height;
		ArrayList<Object> stringList;
		Context c;
		
		/**
		 * Each task keeps its own width and height, so query overrides for one image don't change
		 * the others.
		 */
		public ImageGetterAsyncTask(URLDrawable d, int height, ArrayList<Object> stringList, Context c) {
			this.urlDrawable = d;
			this.height = height;
			this.width = height;
			this.stringList = stringList;
			this.c= c;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			String source = params[0];
			return fetchDrawable(source);
		}

		/**
		 * The result is never null here, because every branch of fetchDrawable returns a drawable.
		 * Bounds are copied before the swap so the placeholder takes on the loaded size.
		 */
		@Override
		protected void onPostExecute(Drawable result) {
			// set the correct bound according to the loaded drawable
			urlDrawable.setBounds(result.getBounds());
			
			// change the reference of the current drawable to the loaded drawable
			urlDrawable.drawable = result;

			// redraw the image by invalidating the container
			URLImageParser.this.container.invalidate();

			// force to redraw text
			URLImageParser.this.container.setText(URLImageParser.this.container.getText());
		}
		
		/***
		 * Load the Drawable from the local icon directory, using the optional
		 * width, height and exclude query parameters of the source
		 * @param remoteFileName
		 * @return
		 */
		public Drawable fetchDrawable(String remoteFileName) {
			String _urlIcon = null;
			String _exclude = null;
			// Example: "truck.png?width=32&exclude=truck.png" gives the icon name "truck.png" and
			// a width of 32 dp, keeps the height, and yields a transparent result because exclude
			// equals the name. A source without "?" leaves _urlIcon null, so it is never excluded.
			if (remoteFileName.contains("?")) {
				int indexParam = remoteFileName.indexOf("?");
				String iconName = remoteFileName.substring(0, indexParam);
				// Get icon path for later comparison
				_urlIcon = iconName;
				// Parse parameters from path
				Uri uri = Uri.parse(remoteFileName);
				String t = uri.getQueryParameter("width");
				if (t != null) {
					// A non-numeric value is ignored, and the earlier size is kept.
					try { this.width = Integer.valueOf(t); } catch (Exception ignore) { }
				}
				t = uri.getQueryParameter("height");
				if (t != null) {
					try { this.height = Integer.valueOf(t); } catch (Exception ignore) { }
				}
				t = uri.getQueryParameter("exclude");
				if (t != null) {
					_exclude = t;
				}
				remoteFileName = iconName;
			}

			// display size
			int convertedHeight = convertDipToPixels(this.c, this.height);
			int convertedWidth = convertDipToPixels(this.c, this.width);

			Bitmap finalBitmap = BitmapHelper.decodeFile(iconpath(remoteFileName), convertedWidth, convertedHeight, true);
			Drawable finalDrawable = null;
			
			if (finalBitmap != null) {
				finalDrawable = new BitmapDrawable(this.c.getResources(), finalBitmap);
			}

			// Remove Icon if excluded
			if (_urlIcon != null && _urlIcon.equals(_exclude)) {
				ColorDrawable noDrawable = new ColorDrawable(Color.TRANSPARENT);
				noDrawable.setBounds(0, 0, convertedWidth, convertedHeight);
				return noDrawable;
			} else {
				if (finalDrawable != null) {
					// Bounds follow the decoded bitmap's own size, which may differ from the
					// requested dp size.
					finalDrawable.setBounds(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight());
					return finalDrawable;
				} else {
					ColorDrawable noDrawable = new ColorDrawable(Color.TRANSPARENT);
					noDrawable.setBounds(0, 0, convertedWidth, convertedHeight);
					return noDrawable;
				}
			}
		}
		
		private InputStream fetch(String urlString) throws MalformedURLException, IOException {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlString);
			HttpResponse response = httpClient.execute(request);
			return response.getEntity().getContent();
		}

		private String iconpath(String iconFileName) {
			File file = new File(c.getExternalFilesDir("Icon"), "");
			// If the Icon directory is missing, the bare file name is returned as the path.
			String destination = file.isDirectory() ? file.getPath() + "/" : "";

			destination += iconFileName;
			return destination;
		}

		public int convertDipToPixels(Context context, float dipValue) {
		    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		    // Adding 0.5 rounds to the nearest pixel: 25 dp at density 1.5 gives 37.5, plus 0.5 is
		    // 38.0, cast to 38.
		    return (int) (dipValue * metrics.density + 0.5f);
		}
	}
}
