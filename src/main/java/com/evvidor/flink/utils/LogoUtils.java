/*
 * Shows the app logo in an ImageView. When settings carry a logoUrl it decodes a stored logo file
 * from the external files directory; otherwise, or when decoding fails, it uses the bundled logo
 * drawable. One decoded bitmap is cached statically until clearCache. setLogo can draw a red
 * "TEST" label onto a fresh copy, leaving the cached bitmap unchanged.
 */
package com.evvidor.flink.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evvidor.flink.R;
import com.evvidor.flink.settings.FLinkSettings;

import java.io.File;
import java.io.FileInputStream;

public class LogoUtils {

    public static File getLogoFile(Context context) {
        return new File(context.getExternalFilesDir(null), "logo.img");
    }

    /**
     * Shared by all setLogo calls; the logoUrl check runs only while this is null.
     */
    private static Bitmap logoBitmap = null;
    private static final String TAG = "LogoUtils";

    public static void clearCache() {
        logoBitmap = null;
    }

    // watermarked -- if true, "TEST" is drawn over the logo
    public static void setLogo(ImageView logoImView, Context context, boolean watermarked) {
        if (logoBitmap == null) {
            // Only the presence of logoUrl is checked; the image itself is always read from
            // logo.img.
            if (FLinkSettings.getParameterDTO(context) != null && FLinkSettings.getParameterDTO(context).logoUrl != null) {
                logoBitmap = getLogoBitmap(context);
                if (logoBitmap == null) {
                    logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
                }
            } else {
                logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
            }
        }
        if (watermarked) {
            logoImView.setImageBitmap(waterMark(logoBitmap, context));
        } else {
            logoImView.setImageBitmap(logoBitmap);
        }
    }

    /**
     * Decodes logo.img in two passes: first the bounds, then the pixels with inSampleSize set to
     * the smallest factor at which the display's larger side covers both image sides. For example,
     * reqSize 1280 and a 2000x1000 image give 2. Any exception is logged and yields null.
     */
    public static Bitmap getLogoBitmap(Context context) {
        Bitmap b = null;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int reqSize = wm.getDefaultDisplay().getHeight() > wm.getDefaultDisplay().getWidth() ? wm.getDefaultDisplay().getHeight() : wm.getDefaultDisplay().getWidth();

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(getLogoFile(context));
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            int scale = 1;
            while ((reqSize * scale) < o.outHeight || (reqSize * scale) < o.outWidth) {
                scale++;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = new FileInputStream(getLogoFile(context));
            b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return b;
    }

    private static Bitmap waterMark(Bitmap src, Context context) {
        int w = src.getWidth();
        int h = src.getHeight();
        float density = context.getResources().getDisplayMetrics().density;


        // Copies src onto a same-sized bitmap, so the label never touches the cached source.
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        float scaleText = 3;

        String gText = "TEST";

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(8);
        int defaultTextSize = 30;

        // The text size is a third of the width, so a 300 px wide logo gets size 100; 30 is used
        // only when the width is 0.
        int sizeOfText = w > 0? (int)(w / scaleText) : defaultTextSize;

        // When density is not positive, the text size stays at Paint's default.
        if (density > 0.0) {
            paint.setTextSize(sizeOfText);
        }

        paint.setShadowLayer(10f, 3f, 3f, Color.BLACK);

        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        // Centres the label. Since drawText's y is the baseline, adding half the text height puts
        // the text at mid-height. Bounds of 250x72 on a 300x120 bitmap give x 25 and y 96.
        int x = (result.getWidth() - bounds.width()) / 2;
        int y = (result.getHeight() + bounds.height()) / 2;

        canvas.drawText(gText, x, y, paint);

        return result;
    }
}
