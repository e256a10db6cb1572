/*
 * Provides the two suffix hints and the scan button label, each built by the inherited spanned
 * helper from a dotted key under app_translations.register_suffix plus its string resource id and
 * the caller's Context.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class RegisterSuffixTranslations extends Translations {
    public static CharSequence hintSuffixKeyboard(final Context context) {
        return spanned("app_translations.register_suffix.hint_suffix_keyboard", R.string.app_translations_register_suffix_hint_suffix_keyboard, context);
    }

    public static CharSequence hintSuffixScanner(final Context context) {
        return spanned("app_translations.register_suffix.hint_suffix_scanner", R.string.app_translations_register_suffix_hint_suffix_scanner, context);
    }

    public static CharSequence buttonScan(final Context context) {
        return spanned("app_translations.register_suffix.button_scan", R.string.app_translations_register_suffix_button_scan, context);
    }
}
