/*
 * Resolves short toast messages about photos, signatures, minimums and counts as spanned text,
 * each preferring the DAO translation over the bundled resource.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class ToastTranslations extends Translations {
    /**
     * The key uses toast_foto while the fallback resource is toast_photo; only this call links the
     * two, so renaming either one must keep the pair in step.
     */
    public static CharSequence toast_photo(Context _context) {
        return spanned("app_translations.toast_foto", R.string.app_translations_toast_photo, _context);
    }

    public static CharSequence toast_signature(Context _context) {
        return spanned("app_translations.toast_signature", R.string.app_translations_toast_signature, _context);
    }

    /**
     * As above, the key toast_foto_minimum pairs with the resource toast_photo_minimum.
     */
    public static CharSequence toast_photo_minimum(Context _context) {
        return spanned("app_translations.toast_foto_minimum", R.string.app_translations_toast_photo_minimum, _context);
    }

    public static CharSequence toast_greater_count(Context _context) {
        return spanned("app_translations.toast_greater_count", R.string.app_translations_toast_greater_count, _context);
    }

    public static CharSequence toast_lesser_cause(Context _context) {
        return spanned("app_translations.toast_lesser_cause", R.string.app_translations_toast_lesser_cause, _context);
    }

}
