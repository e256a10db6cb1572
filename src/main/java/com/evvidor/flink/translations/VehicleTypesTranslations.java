/*
 * Resolves the vehicle types tab label as spanned text, using the DAO translation when found and
 * the bundled resource otherwise.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class VehicleTypesTranslations {
    public static CharSequence vehicleTypesTab(Context _context) {
        return Translations.spanned("app_translations.vehicle_types.vehicle_types_tab", R.string.app_translations_vehicle_types_vehicle_types_tab, _context);
    }
}
