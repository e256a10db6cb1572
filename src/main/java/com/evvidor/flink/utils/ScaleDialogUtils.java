/*
 * Sets a dialog's window width to 95% of the screen's shorter side and wraps the height to
 * content, so the dialog fits in either orientation.
 */
package com.evvidor.flink.utils;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScaleDialogUtils {


    public static void ScaleDialogTo95pctWidth(Dialog dialog) {

        // If any step throws, for example on a dialog without a window, the dialog size is left as
        // it was.
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics(); // get size of displayed screen
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );

            int dim1 = displayMetrics.heightPixels;
            int dim2 = displayMetrics.widthPixels;
            // Example: a 1080x2340 display gives len 1080 and a width of 1026 pixels; a result
            // below 50 falls back to WRAP_CONTENT.
            int len = dim1 < dim2 ? dim1 : dim2;
            int mywidth = (int) (len * 0.95f);
            if (mywidth < 50) {
                mywidth = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // now we scale dialog to size of displayed screen
            lp.width = mywidth;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes( lp );  // once fully modified, set it back
        } catch (Exception ex) {

        }

    }

}
