/*
 * Provides the camera, scanner, not-available and next labels. Each hands its general key,
 * resource id and Context to the inherited spanned.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

/**
 * PreferencesTranslations declares a nested class of the same simple name. Inside that file the
 * nested one wins, so code there must qualify this class to reach it.
 */
public class GeneralTranslations extends Translations {
    public static CharSequence camera(Context context) {
        return spanned("app_translations.general.camera", R.string.app_translations_general_camera, context);
    }

    public static CharSequence scanner(Context context) {
        return spanned("app_translations.general.scanner", R.string.app_translations_general_scanner, context);
    }

    public static CharSequence notAvailable(Context context) {
        return spanned("app_translations.general.not_available", R.string.app_translations_general_not_available, context);
    }

    public static CharSequence next(Context context) {
        return spanned("app_translations.general.next", R.string.app_translations_general_next, context);
    }
}
