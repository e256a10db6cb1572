/*
 * Supplies the text for progress dialog steps, each method returning a CharSequence from the
 * inherited spanned helper. Every call passes three arguments in the same order: a dotted key
 * under app_translations.progress_dialog, the matching Android string resource id, and the
 * caller's Context, so callers must have a Context at hand. The methods keep no state of their own
 * and can be called in any order.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class ProgressDialogTranslations extends Translations {
    public static CharSequence downloading(final Context context) {
        return spanned("app_translations.progress_dialog.downloading", R.string.app_translations_progress_dialog_downloading, context);
    }

    public static CharSequence parsing(final Context context) {
        return spanned("app_translations.progress_dialog.parsing", R.string.app_translations_progress_dialog_parsing, context);
    }

    public static CharSequence waiting(final Context context) {
        return spanned("app_translations.progress_dialog.waiting", R.string.app_translations_progress_dialog_waiting, context);
    }

    public static CharSequence registerDevice(final Context context) {
        return spanned("app_translations.progress_dialog.register_device", R.string.app_translations_progress_dialog_register_device, context);
    }

    public static CharSequence downloadingLogo(final Context context) {
        return spanned("app_translations.progress_dialog.downloading_logo", R.string.app_translations_progress_dialog_downloading_logo, context);
    }

    public static CharSequence updateDesigns(final Context context) {
        return spanned("app_translations.progress_dialog.update_designs", R.string.app_translations_progress_dialog_update_designs, context);
    }

    public static CharSequence updateLocator(final Context context) {
        return spanned("app_translations.progress_dialog.update_locator", R.string.app_translations_progress_dialog_update_locator, context);
    }

    /**
     * The two jsonload methods keep the key's underscores in their names, so each name mirrors the
     * last key segment exactly instead of using camel case.
     */
    public static CharSequence jsonload_loadvia(final Context context) {
        return spanned("app_translations.progress_dialog.jsonload_loadvia", R.string.app_translations_progress_dialog_jsonload_loadvia, context);
    }

    public static CharSequence jsonload_loaddatavia(final Context context) {
        return spanned("app_translations.progress_dialog.jsonload_loaddatavia", R.string.app_translations_progress_dialog_jsonload_loaddatavia, context);
    }




    public static CharSequence worklisttripdata_gettripdata(final Context context) {
        return spanned("app_translations.progress_dialog.worklisttripdata_gettripdata", R.string.app_translations_progress_dialog_worklisttripdata_gettripdata, context);
    }

    /**
     * The key ends in worklisttripdata_updatedata while the resource id and method name end in
     * update_worklist_data, so a search for one spelling will not find the other, and a rename has
     * to touch both.
     */
    public static CharSequence worklisttripdata_update_worklist_data(final Context context) {
        return spanned("app_translations.progress_dialog.worklisttripdata_updatedata", R.string.app_translations_progress_dialog_worklisttripdata_update_worklist_data, context);
    }

}
