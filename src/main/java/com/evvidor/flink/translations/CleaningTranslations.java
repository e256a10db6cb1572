/*
 * Exposes the cleaning tab label by passing its key, resource id and Context to
 * Translations.spanned, named explicitly because the class does not extend Translations.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class CleaningTranslations {
    public static CharSequence cleaningTab(Context context) {
        return Translations.spanned(
                "app_translations.cleaning.cleaning_tab",
                R.string.app_translations_cleaning_cleaning_tab,
                context
        );
    }
}
