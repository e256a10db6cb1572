/*
 * Resolves the service-features label as a spanned CharSequence, falling back to the bundled
 * resource when the DAO lacks the key.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class ServiceMenuTranslations extends Translations {
    public static CharSequence serviceFeatures(Context _context){
        return spanned("app_translations.service_menu.service_features", R.string.app_translations_service_menu_service_features,_context);
    }
}
