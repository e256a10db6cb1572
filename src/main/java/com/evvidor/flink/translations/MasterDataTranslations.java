/*
 * Holds the master-data update texts, from the action label and its confirmation through the two
 * result messages. Each accessor passes its master_data key, string resource id and Context to the
 * inherited spanned.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class MasterDataTranslations extends Translations {
	public static CharSequence updateMasterData(Context context) {
		return spanned("app_translations.master_data.update_master_data", R.string.app_translations_master_data_update_master_data, context);
	}

	public static CharSequence confirmUpdateMasterData(Context context) {
		return spanned("app_translations.master_data.confirm_update_master_data", R.string.app_translations_master_data_confirm_update_master_data, context);
	}

	public static CharSequence masterDataUpdated(Context context) {
		return spanned("app_translations.master_data.master_data_updated", R.string.app_translations_master_data_master_data_updated, context);
    }

    /**
     * A key separate from masterDataUpdated, so the wording for an update that reported errors can
     * differ from the plain success text.
     */
    public static CharSequence masterDataUpdatedWithErrors(Context context) {
        return spanned("app_translations.master_data.master_data_updated_with_errors", R.string.app_translations_master_data_master_data_updated_with_errors, context);
    }
}
