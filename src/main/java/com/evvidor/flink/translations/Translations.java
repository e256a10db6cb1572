/*
 * Turns a translation key into display text by asking TranslationsDAO first; in the variants that
 * take a resource id, it falls back to the Android string resource when the DAO reports the key as
 * not found. The string variants return plain text, optionally formatted, and the spanned variants
 * pass that text through TranslationsDAO.toSpanned.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.dao.TranslationsDAO;

public abstract class Translations {
    /**
     * Has no resource fallback: whatever the DAO returns for the key is passed through.
     */
    protected static CharSequence spanned(String key) {
        return TranslationsDAO.getTranslationSpanned(key);
    }

    protected static String string(String key) {

        return TranslationsDAO.getTranslationString(key);
    }

    protected static String string(String key, int resourceID, Context context) {
        String value = TranslationsDAO.getTranslationString(key);
        // The DAO receives both key and value and decides what counts as not found; the Context is
        // read only after that.
        if (TranslationsDAO.isTranslationNotFoundValue(key, value)) {
            return context.getString(resourceID);
        }

        return value;
    }

    protected static String string(String key, int resourceID, Context context, Object... formatArgs) {
        String value = TranslationsDAO.getTranslationString(key);
        if (TranslationsDAO.isTranslationNotFoundValue(key, value)) {
            return context.getString(resourceID, formatArgs);
        }

        // DAO values are used as format strings too, so String.format throws if their specifiers
        // do not match formatArgs.
        return String.format(value, formatArgs);
    }


    protected static CharSequence spanned(String key, int resourceID, Context context) {
        return TranslationsDAO.toSpanned(string(key, resourceID, context));
    }

    protected static CharSequence spanned(String key, int resourceID, Context context, Object... formatArgs) {
        return TranslationsDAO.toSpanned(string(key, resourceID, context, formatArgs));
    }
}
