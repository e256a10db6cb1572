/*
 * Resolves the pickup, delivery and via stop-type labels as spanned text, trying the DAO
 * translation before the bundled resource.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class TrapXStopTypeTranslations {
    public static CharSequence pickup(Context _context) {
        // Keys use trapx_stoptype while the fallback resources use trapx_ordertype; both names
        // must be kept when editing.
        return Translations.spanned("app_translations.trapx_stoptype.pickup", R.string.app_translations_trapx_ordertype_pickup, _context);
    }

    public static CharSequence delivery(Context _context) {
        return Translations.spanned("app_translations.trapx_stoptype.delivery", R.string.app_translations_trapx_ordertype_delivery, _context);
    }

    public static CharSequence via(Context _context) {
        return Translations.spanned("app_translations.trapx_stoptype.via", R.string.app_translations_trapx_ordertype_via, _context);
    }
}
