/*
 * Resolves the support label as spanned text, using the DAO translation when present and the
 * bundled resource otherwise.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class SupportTranslations extends Translations {
    public static CharSequence support(Context _context){
        return spanned("app_translations.support.support", R.string.app_translations_support_support,_context);
    }
}
