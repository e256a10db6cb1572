/*
 * Resolves the search spinner's title and positive-button label as spanned text through
 * Translations.spanned, which is reachable here because both classes share a package.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class SpinnerSearchTranslations {
    public static CharSequence title(Context _context) {
        return Translations.spanned("app_translations.spinnersearch.title", R.string.app_translations_spinnersearch_title, _context);
    }

    public static CharSequence positivebutton(Context _context) {
        return Translations.spanned("app_translations.spinnersearch.positivebutton", R.string.app_translations_spinnersearch_positivebutton, _context);
    }
}
