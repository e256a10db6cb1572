/*
 * Supplies the two activate-trip texts. The class does not extend Translations, so each call names
 * Translations.spanned explicitly and passes a dotted key, its string resource id and the Context.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class ActivateTripTranslations {
    public static CharSequence activateTripTab(Context context) {
        return Translations.spanned(
                "app_translations.activate_trip.activate_trip_tab",
                R.string.app_translations_activate_trip_activate_trip_tab,
                context
        );
    }

    public static CharSequence activateTripPrompt(Context context) {
        return Translations.spanned(
                "app_translations.activate_trip.activate_trip_prompt",
                R.string.app_translations_activate_trip_activate_trip_prompt,
                context
        );
    }
}
