/*
 * Stores UI text translations in the Translations table, one row per key and locale, and resolves
 * a key to text for the device language. getTranslationString reads every locale of a key once
 * through getTranslationsByKey and keeps them in TRANSLATIONS_CACHE. It then picks the current
 * language or the locale-neutral entry. A key with no usable entry yields a red HTML marker built
 * from the key, which getTranslationSpanned renders and isTranslationNotFoundValue detects. Writes
 * leave the cache untouched, so clearTranslationsCache must be called before changed text is seen.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.TranslationDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TranslationsDAO {
    private static final String TAG = "TranslationsDAO";

    private static final String SELECTION_ROW_ID = "_id = ?";
    private static final String SELECTION_BY_KEY = "tr_key = ?";
    private static final String SELECTION_BY_KEY_LOCALE = "tr_key = ? AND locale = ?";

    /**
     * Maps each key to its translations by lowercase locale. An empty map is cached too, so a key
     * absent from the table is not queried again until the cache is cleared.
     */
    private static final Map<String, Map<String, TranslationDTO>> TRANSLATIONS_CACHE = new HashMap<>();

    /**
     * Rows come back ordered by locale; if two rows share a locale, the later one replaces the
     * earlier in the map.
     */
    private static Map<String, TranslationDTO> getTranslationsByKey(String key) {
        Cursor cursor = null;
        Map<String, TranslationDTO> translations = new HashMap<>();
        try {

            cursor = DatabaseUtils.query("Translations", null,
                    SELECTION_BY_KEY, new String[]{key}, "locale");
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    TranslationDTO translation =  new TranslationDTO();
                    translation.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                    translation.key = cursor.getString(cursor.getColumnIndex("tr_key"));
                    translation.locale = cursor.getString(cursor.getColumnIndex("locale"));
                    translation.text = cursor.getString(cursor.getColumnIndex("tr_text"));

                    translations.put(translation.locale, translation);
                } while (cursor.moveToNext());
            }

        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return translations;
    }

    public static void TestInsert(int which) {

        if (which == 1) {
            TranslationDTO tr = new TranslationDTO();
            tr.key = "t1000";
            tr.locale = "da";
            tr.text = "Vejesedler";

            insertOrUpdateTranslation(tr);

            tr = new TranslationDTO();
            tr.key = "t1001";
            tr.locale = "da";
            tr.text = "Godkend vejesedler";

            insertOrUpdateTranslation(tr);


        }

        if (which == 3) {
            TranslationDTO tr = new TranslationDTO();
            tr.key = "t1000";
            tr.locale = "da";
            tr.text = "Velg skader";

            insertOrUpdateTranslation(tr);

            tr = new TranslationDTO();
            tr.key = "t1001";
            tr.locale = "da";
            tr.text = "Skade";

            insertOrUpdateTranslation(tr);

            tr = new TranslationDTO();
            tr.key = "t1002";
            tr.locale = "da";
            tr.text = "Type";

            insertOrUpdateTranslation(tr);

            tr = new TranslationDTO();
            tr.key = "t1003";
            tr.locale = "da";
            tr.text = "Skade";

            insertOrUpdateTranslation(tr);

        }

        if (which == 6) {
            TranslationDTO tr = new TranslationDTO();
            tr.key = "t1006";
            tr.locale = "da";
            tr.text = "Modtag ordre";

            insertOrUpdateTranslation(tr);
        }

        if (which == 7) {
            TranslationDTO tr = new TranslationDTO();
            tr.key = "t1007";
            tr.locale = "da";
            tr.text = "\u00c5ben ordre";

            insertOrUpdateTranslation(tr);

        }
    }

    /**
     * Reads the database directly without the cache, returning the first row matching key and
     * locale exactly, or null. The locale must already be lowercase to match rows written by
     * insertOrUpdateTranslation.
     */
    public static TranslationDTO getTranslationByKeyLocale(String key, String locale) {
        Cursor cursor = null;
        TranslationDTO translation = null;
        try {

            cursor = DatabaseUtils.query("Translations", null,
                    SELECTION_BY_KEY_LOCALE, new String[]{key, locale}, null);
            if (cursor != null && cursor.moveToFirst()) {
                translation = new TranslationDTO();
                translation.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                translation.key = cursor.getString(cursor.getColumnIndex("tr_key"));
                translation.locale = cursor.getString(cursor.getColumnIndex("locale"));
                translation.text = cursor.getString(cursor.getColumnIndex("tr_text"));
            }

        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return translation;
    }

    /**
     * Updates the row with the DTO's rowId, or inserts one and stores the new _id back on the DTO.
     * The locale is lowercased with Locale.ENGLISH, e.g. "DA" becomes "da", to match the lowercase
     * language used on lookup. A null locale leaves the column out, so an update keeps the old
     * value.
     */
    public static long insertOrUpdateTranslation(TranslationDTO translationDTO) {
        ContentValues values = new ContentValues();
        values.put("tr_key", translationDTO.key);
        if (translationDTO.locale != null) {
            values.put("locale", translationDTO.locale.toLowerCase(Locale.ENGLISH));
        }
        values.put("tr_text", translationDTO.text);

        if (translationDTO.rowId != null) {
            FlinkApplication.getDB().update("Translations", values, SELECTION_ROW_ID, new String[]{String.valueOf(translationDTO.rowId)});
        } else {
            translationDTO.rowId = FlinkApplication.getDB().insertOrThrow("Translations", null, values);
        }

        return translationDTO.rowId;
    }

    public static void clearTranslationsCache() {
        TRANSLATIONS_CACHE.clear();
    }

    /**
     * Resolution order is the cache, then the database on a miss, then the current language, e.g.
     * "da", then the "" entry. Any exception is logged and, like a missing entry, ends in the
     * not-found marker.
     */
    public static String getTranslationString(String key) {
        try {
            Map<String, TranslationDTO> translations;
            TranslationDTO translation = null;
            if (TRANSLATIONS_CACHE.containsKey(key)) {
                translations = TRANSLATIONS_CACHE.get(key);
            } else {
                translations = getTranslationsByKey(key);
                TRANSLATIONS_CACHE.put(key, translations);
            }

            if (translations != null) {
                String currentLocale = Locale.getDefault().getLanguage();
                if (currentLocale != null) {
                    currentLocale = currentLocale.toLowerCase(Locale.ENGLISH);
                }
                // falls back to the locale-neutral entry stored under ""
                if (translations.containsKey(currentLocale)) {
                    translation = translations.get(currentLocale);
                } else if (translations.containsKey("")) {
                    translation = translations.get("");
                }
            }

            if(translation != null){
                return translation.text;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return getTranslationNotFoundValue(key);
    }

    public static Spanned getTranslationSpanned(String key) {
        return toSpanned(getTranslationString(key));
    }

    /**
     * Html.fromHtml parses the tags, so the not-found marker shows the key in red.
     */
    public static Spanned toSpanned(String text) {
        Spanned result;
        result = Html.fromHtml(text);
        return result;
    }

    /**
     * Wraps the key in a red font tag, e.g. "t1000" gives <font color='red'>t1000</font>.
     */
    private static String getTranslationNotFoundValue(String key) {
        return String.format("<font color='red'>%s</font>", key);
    }

    /**
     * True only when text equals the marker built for this same key; text must be non-null.
     */
    public static boolean isTranslationNotFoundValue(String key, String text) {
        return text.equals(getTranslationNotFoundValue(key));
    }

}
