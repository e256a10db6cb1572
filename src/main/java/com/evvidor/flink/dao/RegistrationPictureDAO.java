/*
 * Stores and reads picture and signature rows of the app database's "Pictures" table, each tied to
 * a registration row id. Writes turn a Picture holder into column values, and reads rebuild it
 * from a cursor; signature bytes are kept as Base64 text. Each query opens a cursor and closes it
 * in a finally block through DataBaseHelper. The id-listing queries return row ids as strings in
 * the form getPictureByRowId accepts. markPictureAsSent and markPictureAsCorrupted set one flag on
 * a single row by id.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RegistrationPictureDAO {

    /**
     * Casting the column gives the left side integer affinity, so the string argument is compared
     * as a number. For example, '5' matches a stored 5.
     */
    private static final String UNIQUE_CONSTRAINT_SELECTION = "CAST(Registration_row_id AS INTEGER)=? AND picture_path=?";
    private static final String ROW_ID_SELECTION = "_id=?";
    private static final String TAG = "RegistrationPictureDAO";

    /**
     * Mutable holder for one row. A null rowId means the picture has not been inserted yet.
     */
    public static final class Picture {
        public long registrationRowId;
        public String pictureUuid;
        public String picturePath;
        public byte[] signatureData;
        public boolean sent;
        public boolean corrupted;
        public boolean isSignature;
        public Long rowId;
    }

    /**
     * Updates by rowId when it is set and returns that id whatever the update affected. Otherwise
     * it inserts and returns the new id. It returns -1 when the same registration already has a
     * row with this non-empty path. For example, adding path p to registration 5 a second time
     * returns -1 and leaves rowId null. insertOrThrow raises an exception rather than returning -1
     * on a failed insert.
     */
    public static long insertOrUpdatePicture(Picture picture) {
        ContentValues values = pictureToContentValues(picture);
        if (picture.rowId != null) {
            FlinkApplication.getDB().update("Pictures", values, ROW_ID_SELECTION,
                    new String[] {String.valueOf(picture.rowId)});
        } else {
            //zabran duplikatu
            if (picture.picturePath != null && !"".equals(picture.picturePath)) {
                long count = DatabaseUtils.queryCount("Pictures", UNIQUE_CONSTRAINT_SELECTION,
                    new String[] {
                        String.valueOf(picture.registrationRowId),
                        picture.picturePath
                    }
                );
                if (count > 0) {
                    return -1;
                }
            }
            // The new id is written back into the caller's object, so passing the same object
            // again updates the row instead of inserting it.
            picture.rowId = FlinkApplication.getDB().insertOrThrow("Pictures", null, values);
        }
        return picture.rowId;
    }

    /**
     * Returns null when no row has this id. Otherwise it returns the first match, built by
     * cursorToPicture.
     */
    public static Picture getPictureByRowId(String rowId) {
        Cursor c = null;
        try {
            c = FlinkApplication.getDB().query(
                    "Pictures",
                    null, ROW_ID_SELECTION,
                    new String[] {rowId},
                    null,
                    null,
                    null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            return cursorToPicture(c);
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    public static Picture getPictureByUuid(String uuid) {
        Cursor c = null;
        try {
            c = FlinkApplication.getDB().query(
                    "Pictures",
                    null, "picture_uuid=?",
                    new String[] {uuid},
                    null,
                    null,
                    null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            return cursorToPicture(c);
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * The row is deleted before the file. File removal is best effort: a failure is only logged,
     * and the result of delete() is ignored. A null path makes the File constructor throw, and
     * that exception is caught and logged here too.
     */
    public static void deletePicture(Picture picture, boolean deleteFile) {
        // Throws before any database change when the picture was never stored.
        Objects.requireNonNull(picture.rowId, "Picture rowId must be not null");
        FlinkApplication.getDB().delete("Pictures", ROW_ID_SELECTION,
                new String[] {String.valueOf(picture.rowId)});

        if (deleteFile) {
            try {
                File file = new File(picture.picturePath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            } catch (Exception e) {
                Log.e("RegistrationPictureDAO", e.toString(), e);
            }
        }
    }

    /**
     * Collects the uuids of the registration's non-signature pictures, in cursor order. It returns
     * an empty list when there are none.
     */
    public static List<String> getRegistrationPhotosUuids(long registrationRowId) {
        Cursor c = null;
        try {
            List<String> result = new ArrayList<>();
            c = FlinkApplication.getDB().query(
                    "Pictures",
                    null,
                    "CAST(Registration_row_id AS INTEGER) = ? AND CAST(is_signature AS INTEGER) = 0",
                    new String[]{String.valueOf(registrationRowId)},
                    null,
                    null,
                    null);

            if (c != null && c.moveToFirst()) {
                do {
                    result.add(c.getString(c.getColumnIndex("picture_uuid")));
                } while (c.moveToNext());
            }

            return result;
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * The WHERE test on Registration.draft turns the LEFT JOIN into an inner one: a picture with
     * no matching registration has a NULL draft and is dropped. Drafts and corrupted pictures are
     * excluded, and results are ordered by picture id.
     */
    public static List<String> getNotSentPictureIds() {
        Cursor c = null;
        try {
            List<String> result = new ArrayList<>();
            String[] columns = new String[] {"Pictures._id"};
            c = FlinkApplication.getDB().query(
                    "Pictures LEFT JOIN Registration ON Pictures.Registration_row_id=Registration._id",
                    columns,
                    "Pictures.sent=0 AND Pictures.corrupted=0 AND Registration.draft=0",
                    null, null, null, "Pictures._id");

            if (c != null && c.moveToFirst()) {
                do {
                    result.add(c.getString(c.getColumnIndex("_id")));
                } while (c.moveToNext());
            }

            return result;
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Same query as getNotSentPictureIds except that corrupted pictures are included.
     */
    public static List<String> getPictureIdsForSending() {
        Cursor c = null;
        try {
            List<String> result = new ArrayList<>();
            String[] columns = new String[] {"Pictures._id"};
            c = FlinkApplication.getDB().query(
                    "Pictures LEFT JOIN Registration ON Pictures.Registration_row_id=Registration._id",
                    columns,
                    "Pictures.sent=0 AND Registration.draft=0",
                    null, null, null, "Pictures._id");

            if (c != null && c.moveToFirst()) {
                do {
                    result.add(c.getString(c.getColumnIndex("_id")));
                } while (c.moveToNext());
            }

            return result;
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Counts rows for the request's rowId that are neither sent nor corrupted. It returns true if
     * at least one exists.
     */
    public static boolean hasNotSentAndNotCorruptedPictures(RegistrationRequestTDO RequestTDO) {
        return DatabaseUtils.queryCount("Pictures", "sent=0 AND corrupted=0 AND CAST(Registration_row_id AS INTEGER)=?",
                new String[] {String.valueOf(RequestTDO.rowId)}) > 0;
    }

    /**
     * The boolean is stored as 1, which cursorToPicture reads back as true.
     */
    public static void markPictureAsSent(long rowId) {
        ContentValues values = new ContentValues();
        values.put("sent", true);
        FlinkApplication.getDB().update("Pictures", values, ROW_ID_SELECTION,
                new String[] {String.valueOf(rowId)});
    }

    public static void markPictureAsCorrupted(long rowId) {
        ContentValues values = new ContentValues();
        values.put("corrupted", true);
        FlinkApplication.getDB().update("Pictures", values, ROW_ID_SELECTION,
                new String[] {String.valueOf(rowId)});
    }

    /**
     * The path and signature are added only when non-null. An update with either left null
     * therefore keeps the stored column value instead of clearing it.
     */
    private static ContentValues pictureToContentValues(Picture picture) {
        ContentValues values = new ContentValues();
        values.put("Registration_row_id", picture.registrationRowId);
        values.put("picture_uuid", picture.pictureUuid);
        values.put("sent", picture.sent);
        values.put("corrupted", picture.corrupted);
        values.put("is_signature", picture.isSignature);
        if (picture.picturePath != null) {
            values.put("picture_path", picture.picturePath.toString());
        }
        if (picture.signatureData != null) {
            values.put("signature_base64", Base64.encodeToString(picture.signatureData, android.util.Base64.DEFAULT));
        }

        return values;
    }

    /**
     * Flags are read as integers, and only exactly 1 counts as true. The nullable path and
     * signature columns are left null on the holder when the column is NULL. The stored Base64 is
     * decoded back to bytes.
     */
    private static Picture cursorToPicture(Cursor cursor) {
        Picture result = new Picture();
        result.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        result.pictureUuid = cursor.getString(cursor.getColumnIndex("picture_uuid"));
        result.registrationRowId = cursor.getLong(cursor.getColumnIndex("Registration_row_id"));
        result.sent = cursor.getInt(cursor.getColumnIndex("sent")) == 1;
        result.corrupted = cursor.getInt(cursor.getColumnIndex("corrupted")) == 1;
        result.isSignature = cursor.getInt(cursor.getColumnIndex("is_signature")) == 1;

        if (!cursor.isNull(cursor.getColumnIndex("picture_path"))) {
            result.picturePath = cursor.getString(cursor.getColumnIndex("picture_path"));
        }

        if (!cursor.isNull(cursor.getColumnIndex("signature_base64"))) {
            result.signatureData = Base64.decode(
                    cursor.getString(cursor.getColumnIndex("signature_base64")),
                    android.util.Base64.DEFAULT);
        }

        return result;
    }
}
