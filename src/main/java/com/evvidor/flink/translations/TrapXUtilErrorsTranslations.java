/*
 * Resolves the TrapX util error messages (ok, database, general, deliveries on different programs)
 * as spanned text with resource fallback.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class TrapXUtilErrorsTranslations {
    public static CharSequence ok(Context _context) {
        // Unlike the dotted app_translations keys elsewhere, these keys match the resource names
        // exactly; for example, trapx_util_errors_ok is both the key and the resource.
        return Translations.spanned("trapx_util_errors_ok", R.string.trapx_util_errors_ok, _context);
    }

    public static CharSequence databaseError(Context _context) {
        return Translations.spanned("trapx_util_errors_database_error", R.string.trapx_util_errors_database_error, _context);
    }

    public static CharSequence generalError(Context _context) {
        return Translations.spanned("trapx_util_errors_general_error", R.string.trapx_util_errors_general_error, _context);
    }

    public static CharSequence deliveriesOnDifferentPrograms(Context _context) {
        return Translations.spanned("trapx_util_errors_deliveries_on_different_programs", R.string.trapx_util_errors_deliveries_on_different_programs, _context);
    }
}
