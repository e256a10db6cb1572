/*
 * Exposes the expected-arrival tab label through a qualified Translations.spanned call with key,
 * resource id and Context.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class ExpectedArrivalTranslations {
    public static CharSequence expectedArrivalTab(Context context) {
        return Translations.spanned(
                "app_translations.expected_arrival.expected_arrival_tab",
                R.string.app_translations_expected_arrival_expected_arrival_tab,
                context
        );
    }
}
