/*
 * Exposes the grid's invalid-value error. The method name illegalValue differs from its key
 * error_invalid_value_entered, which goes with its resource id and Context to
 * Translations.spanned.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class GridTranslations {
    public static CharSequence illegalValue(Context context) {
        return Translations.spanned(
                "app_translations.grid.error_invalid_value_entered",
                R.string.app_translations_grid_error_invalid_value_entered,
                context
        );
    }
}
