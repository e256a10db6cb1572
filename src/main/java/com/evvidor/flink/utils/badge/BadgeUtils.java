/*
 * Draws a red circular badge bitmap with the title centred in white text, sizing both the circle
 * and the text from the display density. convertToPixels turns dp into pixels, rounding to the
 * nearest pixel.
 */
package com.evvidor.flink.utils.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class BadgeUtils {
    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example: 30
        // dp at density 2.625 gives 78.75, plus 0.5 is 79.25, which casts to 79.
        return (int) ((nDP * conversionScale) + 0.5f);

    }

    public static Bitmap getBadge_Circle(Context context, String title) {
        // This 30 dp value is the circle's radius, so the bitmap is a 60 dp square.
        int bitmapRadius = convertToPixels(context, 30);
        int bitmapDiameter = bitmapRadius * 2;

        Bitmap circleMarkerIcon = Bitmap.createBitmap(bitmapDiameter, bitmapDiameter, Bitmap.Config.ARGB_8888);
        Canvas drawer = new Canvas(circleMarkerIcon);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);

        drawer.drawCircle(
                bitmapRadius,
                bitmapRadius,
                bitmapRadius,
                paint);

        float scale = context.getResources().getDisplayMetrics().density;

        paint.setColor(Color.WHITE);
        // Titles shorter than three characters get the larger text size (37 instead of 25, times
        // density), and the product is truncated rather than rounded.
        int txtSize = (title.length() < 3) ? (int) (37 * scale) : (int) (25 * scale);
        paint.setTextSize(txtSize);

        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.setSubpixelText(true);
        paint.getTextBounds(title, 0, title.length(), bounds);
        // y is the text baseline: half the free vertical space plus the text height centres the
        // text bounds vertically. Example: a 158 px bitmap with 50 px text bounds gives (158 - 50)
        // / 2 + 50 = 104. Horizontal centring comes from Align.CENTER drawn at x = radius.
        int y = ((circleMarkerIcon.getHeight() - (bounds.height())) / 2) + Math.abs(bounds.height());
        drawer.drawText(title, bitmapRadius, y, paint);
        return circleMarkerIcon;

    }
}
