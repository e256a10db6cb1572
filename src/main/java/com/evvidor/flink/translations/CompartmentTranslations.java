/*
 * Exposes the compartment tab label by passing its key, resource id and Context to
 * Translations.spanned, qualified because the class does not extend Translations.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class CompartmentTranslations {
    public static CharSequence compartmentTab(Context context) {
        return Translations.spanned(
                "app_translations.compartment.compartment_tab",
                R.string.app_translations_compartment_compartment_tab,
                context
        );
    }
}
