/*
 * Supplies the deactivate-trip tab label and prompt through explicitly qualified
 * Translations.spanned calls, each with a key, a resource id and the Context.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class DeactivateTripTranslations {
    /**
     * Key and resource sit under activate_trip, not a deactivate_trip group, so they share that
     * namespace with ActivateTripTranslations.
     */
    public static CharSequence deactivateTripTab(Context context) {
        return Translations.spanned(
                "app_translations.activate_trip.deactivate_trip_tab",
                R.string.app_translations_activate_trip_deactivate_trip_tab,
                context
        );
    }

    public static CharSequence deactivateTripPrompt(Context context) {
        return Translations.spanned(
                "app_translations.activate_trip.deactivate_trip_prompt",
                R.string.app_translations_activate_trip_deactivate_trip_prompt,
                context
        );
    }
}
