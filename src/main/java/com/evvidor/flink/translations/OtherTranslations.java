/*
 * Returns three texts under the other key group through the one-argument spanned, passing only the
 * key.
 */
package com.evvidor.flink.translations;

public class OtherTranslations extends Translations {
    public static CharSequence google_account() {
        return spanned("app_translations.other.google_account");
    }

    public static CharSequence google_account_add_new() {
        return spanned("app_translations.other.google_account_add_new");
    }

    /**
     * Method name and key share the spelling meesage.
     */
    public static CharSequence unknown_push_meesage() {
        return spanned("app_translations.other.unknown_push_meesage");
    }

}
