/*
 * Collects finger strokes into an off-screen white bitmap, shows that bitmap as the view's
 * content, and can return it cropped to the painted area. Touch events build a smoothed Path that
 * is drawn onto the cache canvas at each accepted step. An optional listener is told when a stroke
 * starts and stops. On each size change, the previous drawing (or else one from a
 * SourceSignatureBitmap) is cropped, shrunk if too large and redrawn centered on a fresh bitmap.
 * The cache canvas exists only after the first onSizeChanged, so clear and touch handling need
 * layout to have happened first.
 */
package com.evvidor.flink.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class PaintView extends View {

    /**
     * Default line width: 0.015 inch.
     */
    private static final float PAINT_WIDTH_INCH = 0.015F;

    /**
     * Default line offset: 0.01 inch.
     */
    private static final float TOUCH_TOLERANCE_INCH = 0.01F;

    /**
     * Extra pixels kept around the painted area when truncating
     */
    private static final int TRUNCATE_PADDING = 3;

    /**
     * X of the last accepted touch point; with mY it is the control point of the next curve
     * segment and the base for the tolerance check.
     */
    private float mX;

    private float mY;

    /**
     * Minimum move distance before a new line segment is added
     */
    private float touchTolerance;

    /**
     * Current line brushes
     */
    private Paint fingerPaint;

    /**
     * Current lines
     */
    private Path fingerPath;

    /**
     * Paint used to draw the cached bitmap onto the view
     */
    private Paint memoryBitmapPaint;

    /**
     * Cache canvas for completed lines
     */
    private Canvas memoryCanvas;

    /**
     * Completed writing
     */
    private Bitmap memoryBitmap;

    /**
     * Notified on ACTION_DOWN and ACTION_UP; when null, no callbacks are made.
     */
    private OnPaintListener onPaintListener;

    /**
     * Asked for a bitmap only when resizing finds no existing drawing to carry over.
     */
    private SourceSignatureBitmap sourceSignatureBitmap;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Tolerance is converted from inches to pixels with the horizontal density and kept at
        // least 1 px; at 320 xdpi it is 3.2 px.
        touchTolerance = Math.max(1, displayMetrics.xdpi * TOUCH_TOLERANCE_INCH);

        fingerPath = new Path();

        memoryBitmapPaint = new Paint();
        memoryBitmapPaint.setAntiAlias(true);
        memoryBitmapPaint.setDither(true);

        fingerPaint = new Paint();
        fingerPaint.setAntiAlias(true);
        fingerPaint.setDither(true);
        fingerPaint.setColor(Color.BLACK);
        fingerPaint.setStyle(Paint.Style.STROKE);
        fingerPaint.setStrokeJoin(Paint.Join.ROUND);
        fingerPaint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width also scales with xdpi, e.g. 320 * 0.015 = 4.8 px, so lines keep the same
        // physical thickness across screens.
        fingerPaint.setStrokeWidth(displayMetrics.xdpi * PAINT_WIDTH_INCH);
    }

    public void setPaintListener(OnPaintListener onPaintListener) {
        this.onPaintListener = onPaintListener;
    }

    public void setSourceSignatureBitmap(
        SourceSignatureBitmap sourceSignatureBitmap) {
        this.sourceSignatureBitmap = sourceSignatureBitmap;
    }

    /**
     * Returns the cache cropped to its painted pixels plus padding, or null before the first size
     * change.
     */
    public Bitmap getSignatureBitmap() {
        return getTruncatedBitmap(memoryBitmap);
    }

    /**
     * The returned Paint is the live brush, so changing its color or width affects the strokes
     * drawn next.
     */
    public Paint getPaint() {
        return fingerPaint;
    }

    public void clear() {
        // Wiping to white matters because cropping treats only exact white as unpainted.
        memoryCanvas.drawColor(Color.WHITE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            super.onSizeChanged(w, h, oldw, oldh);
            // Keep center painting
            Bitmap srcSignatureBitmap = getTruncatedBitmap(memoryBitmap);
            memoryBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            memoryCanvas = new Canvas(memoryBitmap);
            memoryCanvas.drawColor(Color.WHITE);
            // On the first layout memoryBitmap is null, so the crop yields null and the external
            // source is used instead.
            if (null == srcSignatureBitmap && null != sourceSignatureBitmap) {
                srcSignatureBitmap = sourceSignatureBitmap.getSourceSignatureBitmap();
            }
            if (null == srcSignatureBitmap) {
                return;
            }
            // Scale down to fit, leaving a margin
            if (srcSignatureBitmap.getWidth() > w || srcSignatureBitmap.getHeight() > h) {
                // The 1.1 factor leaves about a 10% margin; a 500x200 drawing in a 400x300 view
                // gives max(1.375, 0.733) = 1.375 and shrinks to 363x145.
                double scale = Math.max(
                    srcSignatureBitmap.getWidth() * 1.1d / w,
                    srcSignatureBitmap.getHeight() * 1.1d / h);
                srcSignatureBitmap = Bitmap.createScaledBitmap(srcSignatureBitmap, (int)(srcSignatureBitmap.getWidth() / scale), (int)(srcSignatureBitmap.getHeight() / scale), true);
            }
            // Center display
            memoryCanvas.drawBitmap(srcSignatureBitmap, (w - srcSignatureBitmap.getWidth()) / 2, (h - srcSignatureBitmap.getHeight()) / 2, fingerPaint);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw handwritten pen trajectory
        if (null != memoryBitmap) {
            // Only the cache is drawn, because every stroke step has already been painted into it.
            canvas.drawBitmap(memoryBitmap, 0, 0, memoryBitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only down, move and up are handled; other actions do nothing but are still consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                if (null != onPaintListener) {
                    onPaintListener.onStartPaint(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y, true);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up(x, y);
                invalidate();
                if (null != onPaintListener) {
                    onPaintListener.onStopPaint(this);
                }
                break;
        }
        // Returning true on the down event keeps the view receiving the move and up events of the
        // same gesture.
        return true;
    }

    private void touch_start(float x, float y) {
        // Resetting drops the previous stroke so it is not painted into the cache again.
        fingerPath.reset();
        fingerPath.moveTo(x, y);
        mX = x;
        mY = y;
        // Single point needs to be painted
         memoryCanvas.drawPath(fingerPath, fingerPaint);
    }

    /**
     * Points closer than touchTolerance on both axes are skipped unless move is false, which
     * forces the segment.
     */
    private void touch_move(float x, float y, boolean move) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (!move || (dx >= touchTolerance || dy >= touchTolerance)) {
            // The last point is the control and the midpoint is the end, so curves join smoothly;
            // from (0,0) to (10,4) the segment ends at (5,2). Each accepted step redraws the whole
            // stroke onto the cache.
            fingerPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
            // Draw real brushes to the cache
            memoryCanvas.drawPath(fingerPath, fingerPaint);
        }
    }

    private void touch_up(float x, float y) {
        touch_move(x, y, false);
        // The forced move leaves the path at a midpoint, so this line carries it to the final
        // touch point before the last draw and reset.
        fingerPath.lineTo(mX, mY);
        memoryCanvas.drawPath(fingerPath, fingerPaint);
         fingerPath.reset();
    }

    /**
     * Returns srcBitmap itself when it is null or when no side can be trimmed; otherwise returns a
     * new bitmap covering the padded bounds.
     */
    private Bitmap getTruncatedBitmap(Bitmap srcBitmap) {
        Bitmap truncatedBitmap = srcBitmap;
        if (null != truncatedBitmap) {
            int[] coordinate = new int[4];
            coordinate[0] = 0;  // Top
             coordinate[1] = truncatedBitmap.getHeight(); // Bottom
             coordinate[2] = 0; // Left
             coordinate[3] = truncatedBitmap.getWidth(); // Right
             getTopBottomLeftRightTruncate(truncatedBitmap, coordinate);
            int top = coordinate[0];
            int bottom = coordinate[1];
            int left = coordinate[2];
            int right = coordinate[3];

             // Crop only if some side has an unpainted margin
             if (top > 0 || left > 0 || right < truncatedBitmap.getWidth() || bottom < truncatedBitmap.getHeight()) {
                 // Top and left are inclusive while bottom and right are exclusive, so the
                 // differences give the crop size.
                 truncatedBitmap = Bitmap.createBitmap(truncatedBitmap, left, top, right - left, bottom - top);
             }
        }
        return truncatedBitmap;
    }

    /**
     * Fills coordinate as top, bottom, left, right, comparing each pixel to opaque white exactly;
     * any other value, including transparent, counts as painted.
     */
    private void getTopBottomLeftRightTruncate(Bitmap srcBitmap, int[] coordinate) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        int[] pixels = new int[width * height];
        srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int bottom = pixels.length - 1;
        for (int i = 0; i < bottom; ++i) {
            int pixel = pixels[i];
            if (Color.WHITE != pixel) {
                // The row is the index divided by width; with width 100 and first painted index
                // 2500 the row is 25, so top becomes max(25 - 1 - 3, 0) = 21.
                coordinate[0] = Math.max(i / width - 1 - TRUNCATE_PADDING, 0);
                break;
            }
        }

        for (int i = bottom; i > 0; --i) {
            int pixel = pixels[i];
            if (Color.WHITE != pixel) {
                // Adding 1 makes the bound exclusive; a last painted row of 80 gives min(84,
                // height).
                coordinate[1] = Math.min(i / width + 1 + TRUNCATE_PADDING, height);
                break;
            }
        }

        boolean leftFind = true;
        // Scans column by column, each from top to bottom, so the first hit is the leftmost
        // painted column; column 10 gives left 6.
        for (int w = 0; w < width && leftFind; ++w) {
            for (int h = 0; h < height; ++h) {
                int pixel = pixels[h * width + w];
                if (Color.WHITE != pixel) {
                    leftFind = false;
                    coordinate[2] = Math.max(w - 1 - TRUNCATE_PADDING, 0);
                    break;
                }
            }
        }

        boolean rightFind = true;
        // Mirrors the left scan starting from the last column; a hit in column 90 yields an
        // exclusive right of min(94, width).
        for (int w = width - 1; w >= 0 && rightFind; --w) {
            for (int h = 0; h < height; ++h) {
                int pixel = pixels[h * width + w];
                if (Color.WHITE != pixel) {
                    rightFind = false;
                    coordinate[3] = Math.min(w + 1 + TRUNCATE_PADDING, srcBitmap.getWidth());
                    break;
                }
            }
        }
    }

    /**
     * Gives the same left bound as the combined scan, but reads pixels one at a time with
     * getPixel.
     */
    private int getLeftTruncate(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (int w = 0; w < width; ++w) {
            for (int h = 0; h < height; ++h) {
                int pixel = bitmap.getPixel(w, h);
                if (Color.WHITE != pixel) {
                    return Math.max(w - 1 - TRUNCATE_PADDING, 0);
                }
            }
        }
        return 0;
    }

    private int getRightTruncate(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (int w = width - 1; w >= 0; --w) {
            for (int h = 0; h < height; ++h) {
                int pixel = bitmap.getPixel(w, h);
                if (Color.WHITE != pixel) {
                    return Math.min(w + 1 + TRUNCATE_PADDING, bitmap.getWidth());
                }
            }
        }
        // With no painted pixel the result is width - 1, while getBottomTruncate returns the full
        // height in that case.
        return bitmap.getWidth() - 1;
    }

    /**
     * Row-major scan returning the padded first painted row, or 0 when none is found.
     */
    private int getTopTruncate(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (int h = 0; h < height; ++h) {
            for (int w = 0; w < width; ++w) {
                int pixel = bitmap.getPixel(w, h);
                if (Color.WHITE != pixel) {
                    return Math.max(h - 1 - TRUNCATE_PADDING, 0);
                }
            }
        }
        return 0;
    }

    private int getBottomTruncate(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (int h = height - 1; h >= 0; --h) {
            for (int w = 0; w < width; ++w) {
                int pixel = bitmap.getPixel(w, h);
                if (Color.WHITE != pixel) {
                    return Math.min(h + 1 + TRUNCATE_PADDING, bitmap.getHeight());
                }
            }
        }
        return bitmap.getHeight();
    }

    /**
     * Called from onTouchEvent at the start and end of each stroke, with this view as the
     * argument.
     */
    public interface OnPaintListener {

        void onStartPaint(PaintView paintView);

        void onStopPaint(PaintView paintView);
    }

    /**
     * Supplies an initial drawing that onSizeChanged places into a view whose cache has no drawing
     * yet.
     */
    public interface SourceSignatureBitmap {

        Bitmap getSourceSignatureBitmap();
    }
}
