/*
 * Provides the device setup, device id and IMEI labels. Each accessor passes its device_setup key,
 * resource id and Context to the inherited spanned and returns the CharSequence unchanged.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class DeviceSetupTranslations extends Translations {
    public static CharSequence deviceSetup(Context context) {
        return spanned(
                "app_translations.device_setup.device_setup",
                R.string.app_translations_device_setup_device_setup,
                context
        );
    }

    public static CharSequence deviceId(Context context) {
        return spanned(
                "app_translations.device_setup.device_id",
                R.string.app_translations_device_setup_device_id,
                context
        );
    }

    public static CharSequence imei(Context context) {
        return spanned("app_translations.device_setup.imei", R.string.app_translations_device_setup_imei, context);
    }
}
