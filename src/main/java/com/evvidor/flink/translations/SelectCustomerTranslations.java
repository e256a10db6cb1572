/*
 * Gives the select customer prompt; the class does not extend Translations, so it calls
 * Translations.spanned by its class name.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class SelectCustomerTranslations {
    public static CharSequence selectCustomer(final Context context) {
        return Translations.spanned("app_translations.select_customer.select_customer", R.string.app_translations_select_customer_select_customer, context);
    }
}
