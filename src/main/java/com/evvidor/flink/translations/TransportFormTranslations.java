/*
 * Resolves the transport form tab label as spanned text, with the DAO translation taking
 * precedence over the bundled resource.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class TransportFormTranslations {
    public static CharSequence transportFormTab(Context _context) {
        return Translations.spanned("app_translations.transport_form.transport_form_tab", R.string.app_translations_transport_form_transport_form_tab, _context);
    }
}
