/*
 * Resolves the title and message of the sync-data wait prompt as spanned text; each lookup tries
 * the DAO first and falls back to the bundled resource through the Context.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class SyncDataTranslations {
    public static CharSequence waitTitle(Context _context) {
        return Translations.spanned("app_translations.sync_data.wait_title", R.string.app_translations_sync_data_wait_title, _context);
    }

    public static CharSequence waitMessage(Context _context) {
        return Translations.spanned("app_translations.sync_data.wait_message", R.string.app_translations_sync_data_wait_message, _context);
    }
}
