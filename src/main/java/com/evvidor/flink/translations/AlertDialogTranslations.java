/*
 * Provides the error, info and warning captions. Each passes its alert_dialog key, resource id and
 * Context to the inherited spanned and returns the result as is.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class AlertDialogTranslations extends Translations {
    public static CharSequence error(Context context) {
        return spanned("app_translations.alert_dialog.error", R.string.app_translations_alert_dialog_error, context);
    }

    public static CharSequence info(Context context) {
        return spanned("app_translations.alert_dialog.info", R.string.app_translations_alert_dialog_info, context);
    }

    public static CharSequence warning(Context context) {
        return spanned("app_translations.alert_dialog.warning", R.string.app_translations_alert_dialog_warning, context);
    }
}
