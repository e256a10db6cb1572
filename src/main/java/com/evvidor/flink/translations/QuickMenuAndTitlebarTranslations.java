/*
 * Gives the title strings for the quick menu and title bar as plain Strings from the inherited
 * string helper, pairing each dotted key under app_translations.quickmenu_and_titlebar with its
 * string resource id and the Context.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class QuickMenuAndTitlebarTranslations extends Translations {
    public static String get_Triplist_title(final Context context) {
        return string("app_translations.quickmenu_and_titlebar.triplist", R.string.app_translations_quickmenu_and_titlebar_triplist, context);
    }

    public static String get_Stoplist_title(final Context context) {
        return string("app_translations.quickmenu_and_titlebar.stoplist", R.string.app_translations_quickmenu_and_titlebar_stoplist, context);
    }

    public static String get_Orderlist_title(final Context context) {
        return string("app_translations.quickmenu_and_titlebar.orderlist", R.string.app_translations_quickmenu_and_titlebar_orderlist, context);
    }

    public static String get_Order_title(final Context context) {
        return string("app_translations.quickmenu_and_titlebar.order", R.string.app_translations_quickmenu_and_titlebar_order, context);
    }

    /**
     * The menu title reads the key ending in home, not menu.
     */
    public static String get_Menu_title(final Context context) {
        return string("app_translations.quickmenu_and_titlebar.home", R.string.app_translations_quickmenu_and_titlebar_home, context);
    }

    /**
     * Returns a fixed literal and never uses the Context, so no translation key or resource
     * changes this title.
     */
    public static String get_Worklist_title(final Context context) {
        return "Udvælg ture";
    }

}
