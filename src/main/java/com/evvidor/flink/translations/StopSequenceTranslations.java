/*
 * Resolves the stop sequence tab label through Translations.spanned, preferring the DAO
 * translation and falling back to the bundled string.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class StopSequenceTranslations {
    public static CharSequence stopSequenceTab(Context _context) {
        return Translations.spanned("app_translations.stop_sequence.stop_sequence_tab", R.string.app_translations_stop_sequence_stop_sequence_tab, _context);
    }
}
