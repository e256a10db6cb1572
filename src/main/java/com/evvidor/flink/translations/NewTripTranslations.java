/*
 * Exposes the new-trip tab label via Translations.spanned with key, resource id and Context.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class NewTripTranslations {
    public static CharSequence newTripTab(Context context) {
        return Translations.spanned(
                "app_translations.new_trip.new_trip_tab",
                R.string.app_translations_new_trip_new_trip_tab,
                context
        );
    }
}
