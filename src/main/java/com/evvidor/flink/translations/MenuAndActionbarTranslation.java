/*
 * Provides the trip and select menu labels. The class does not extend Translations, so both calls
 * qualify spanned and pass a key, a resource id and the Context.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class MenuAndActionbarTranslation {
    public static CharSequence trip(Context context) {
        return Translations.spanned("app_translations.menu_and_actionbar.trip", R.string.app_translations_menu_and_actionbar_trip, context);
    }

    public static CharSequence select(Context context) {
        return Translations.spanned("app_translations.menu_and_actionbar.select", R.string.app_translations_menu_and_actionbar_select, context);
    }
}
