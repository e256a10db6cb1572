/*
 * Exposes the location-info tab label via a qualified Translations.spanned call with key, resource
 * id and Context.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class LocationInfoTranslations {
    public static CharSequence locationInfoTab(Context context) {
        return Translations.spanned(
                "app_translations.location_info.location_info_tab",
                R.string.app_translations_location_info_location_info_tab,
                context
        );
    }
}
