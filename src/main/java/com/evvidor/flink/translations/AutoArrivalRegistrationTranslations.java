/*
 * Supplies the auto-arrival registration warnings and message. Because the class does not extend
 * Translations, each call names Translations.spanned and passes a dotted key, a resource id and
 * the Context.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class AutoArrivalRegistrationTranslations {
    public static CharSequence warningMessageArrival(Context context) {
        return Translations.spanned(
                "app_translations.auto_arrival_registration.warning_message_arrival",
                R.string.app_translations_auto_arrival_registration_warning_message_arrival,
                context
        );
    }

    public static CharSequence warningMessageDeparture(Context context) {
        return Translations.spanned(
                "app_translations.auto_arrival_registration.warning_message_departure",
                R.string.app_translations_auto_arrival_registration_warning_message_departure,
                context
        );
    }

    /**
     * The method is named message1, but its key and resource both end in message1_arrival; this
     * class has no departure counterpart to it.
     */
    public static CharSequence message1(Context context) {
        return Translations.spanned(
                "app_translations.auto_arrival_registration.message1_arrival",
                R.string.app_translations_auto_arrival_registration_message1_arrival,
                context
        );
    }
}
