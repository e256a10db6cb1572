/*
 * Exposes the move-to-new-trip tab label through a qualified Translations.spanned call with key,
 * resource id and Context.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class MoveToNewTripTranslations {
    public static CharSequence moveToNewTripTab(Context context) {
        return Translations.spanned(
                "app_translations.move_to_new_trip.move_to_new_trip_tab",
                R.string.app_translations_move_to_new_trip_move_to_new_trip_tab,
                context
        );
    }
}
