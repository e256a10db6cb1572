package com.evvidor.flink.utils;

import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.WindowManager.LayoutParams;

public class AlertDialogUtils {

	/**
	 * Sets the dialog width to 95% of the shorter screen side, so it is the same in portrait and
	 * landscape. Any exception is ignored and the dialog keeps its size.
	 */
	public static void checkLandscapePortraitDialog(AlertDialog dialog) {
		// ak je dialog v portrait nemoze vysivat cez cely screen
		// ak je v landscape moze

		try {
			DisplayMetrics metrics = new DisplayMetrics();
			dialog.getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			int screenHeight = metrics.heightPixels;
			int screenWidth = metrics.widthPixels;

			if (screenHeight < screenWidth)
				screenWidth = screenHeight;

			// Calculate 95% of the shorter screen side
			int myWidth = (int) (screenWidth * 0.95F);

			// if canoot calculate width
			if (myWidth < 50)
				myWidth = LayoutParams.WRAP_CONTENT;

			LayoutParams params = dialog.getWindow().getAttributes();
			params.width = myWidth;
			params.height = LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes((LayoutParams) params);
		} catch (Exception e) {

		}
	}
}
