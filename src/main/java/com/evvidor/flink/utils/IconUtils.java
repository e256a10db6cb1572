/*
 * Loads an icon image from the app's external "Icon" files directory, downsampled against the
 * display's larger side. One decoded bitmap is cached for all setIcon calls. setIcon falls back to
 * the bundled logo drawable when settings are absent, no path is given or decoding fails.
 * clearCache makes the next setIcon decode again, and eraseIconFilesDir deletes the stored files.
 */
package com.evvidor.flink.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evvidor.flink.R;
import com.evvidor.flink.settings.FLinkSettings;

import java.io.File;
import java.io.FileInputStream;

public class IconUtils {

    public static File getIconFile(Context context, String filePath) {
        return new File(context.getExternalFilesDir("Icon"), filePath);
    }

    /**
     * A single cached bitmap, not keyed by path: once it is set, setIcon shows it for any filePath
     * until clearCache runs.
     */
    private static Bitmap iconBitmap = null;
    private static final String TAG = "IconUtils";

    public static void clearCache() {
        iconBitmap = null;
    }

    /**
     * Deletes only direct children. A non-empty subdirectory stays, because File.delete removes
     * only empty directories, and failed deletes are not reported.
     */
    public static void eraseIconFilesDir(Context context) {
        File dir = new File(context.getExternalFilesDir("Icon"), "");
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    child.delete();
                }
            }
        }
    }

    //load icon, falling back to the app logo
    public static void setIcon(ImageView iconImView, Context context, String filePath) {

        if (iconBitmap == null) {
            if (FLinkSettings.getParameterDTO(context) != null && filePath != null) {
                iconBitmap = getIconBitmap(context, filePath);
                if (iconBitmap == null) {
                    iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
                }
            } else {
                iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
            }
        }

        iconImView.setImageBitmap(iconBitmap);
    }

    public static Bitmap getIconBitmap(Context context, String filePath) {
        Bitmap b = null;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int reqSize = wm.getDefaultDisplay().getHeight() > wm.getDefaultDisplay().getWidth() ? wm.getDefaultDisplay().getHeight() : wm.getDefaultDisplay().getWidth();

            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image dimensions into o, without allocating pixels.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(getIconFile(context, filePath));
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            // Picks the smallest factor at which reqSize * scale covers both sides. With reqSize
            // 1920 and a 4000x3000 image, scale 2 gives 3840 < 4000, so scale ends at 3.
            int scale = 1;
            while ((reqSize * scale) < o.outHeight || (reqSize * scale) < o.outWidth) {
                scale++;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = new FileInputStream(getIconFile(context, filePath));
            b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
        } catch (Exception e) {
            // Any failure, such as a missing file, is logged and the method returns null.
            Log.e(TAG, e.toString(), e);
        }
        return b;
    }
}
