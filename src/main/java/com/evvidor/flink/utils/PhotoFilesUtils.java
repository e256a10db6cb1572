package com.evvidor.flink.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.settings.FLinkSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Files of registration photos. Photos kept for upload live in the "pictures" folder of the
 * app's external files (where StoreTask looks for them); camera and gallery input first goes to
 * a temporary file in the "temp" folder.
 */
public class PhotoFilesUtils {

    private static final String TAG = "PhotoFilesUtils";
    private static final String DIR_PICTURES = "pictures";
    private static final String DIR_TEMP = "temp";
    private static final int JPEG_QUALITY = 85;

    private static File getPicturesDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), DIR_PICTURES);
        dir.mkdirs();
        return dir;
    }

    /**
     * A new empty file for the camera to write to; null if it cannot be created.
     */
    public static File createTempPhotoFile(Activity activity) {
        try {
            File dir = new File(activity.getExternalFilesDir(null), DIR_TEMP);
            dir.mkdirs();
            return File.createTempFile("photo", ".jpg", dir);
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
    }

    /**
     * Copies the content behind uri (e.g. a gallery pick) into destination.
     */
    public static void copyFile(Activity activity, File destination, Uri uri) throws IOException {
        InputStream input = activity.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream output = new FileOutputStream(destination);
        try {
            byte[] buffer = new byte[8 * 1024];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            output.flush();
        } finally {
            input.close();
            output.close();
        }
    }

    /**
     * Stores the photo as a JPEG under a new name in the pictures folder, reduced so that its
     * longer side is at most the server parameter max_image_height_or_width (when above 0).
     */
    public static File copyAndCompressPhoto(Activity activity, String path) throws IOException {
        int maxSize = 0;
        ParametersDTO parameters = FLinkSettings.getParameterDTO(activity);
        if (parameters != null) {
            maxSize = parameters.maxImageHeightOrWidth;
        }

        Bitmap bitmap = maxSize > 0
                ? BitmapHelper.decodeFile(path, maxSize, maxSize, false)
                : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }

        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && longerSide > maxSize) {
            float factor = (float) maxSize / longerSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * factor)),
                    Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        File photo = new File(getPicturesDir(activity), UUID.randomUUID().toString() + ".jpg");
        writeJpeg(bitmap, photo);
        bitmap.recycle();
        return photo;
    }

    /**
     * Turns the JPEG at path by degrees (clockwise) and writes it back to the same file.
     */
    public static void rotateImageFromPath(String path, int degrees) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        writeJpeg(rotated, new File(path));
        rotated.recycle();
    }

    /**
     * Deletes all photos in the pictures folder.
     */
    public static void clearPicturesDir(Context context) {
        File[] files = getPicturesDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        OutputStream output = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)) {
                throw new IOException("Cannot write " + file);
            }
            output.flush();
        } finally {
            output.close();
        }
    }
}
