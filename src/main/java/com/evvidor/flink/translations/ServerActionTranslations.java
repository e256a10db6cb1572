/*
 * Supplies the plain-text strings for server-action notifications (missing license,
 * logoff_dispacther, and the ver_to_old logoff and notify cases) plus one menu title. Each getter
 * passes a fixed key and a bundled string resource to the inherited string(key, resourceID,
 * context) helper. That helper returns the TranslationsDAO value unless the DAO reports the key as
 * not found, in which case it reads the resource through the given Context. Unlike most sibling
 * classes, these getters return String rather than CharSequence, so no spanned conversion is
 * applied.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

/**
 * Extends Translations so the protected string helper can be called unqualified; the class holds
 * no state.
 */
public class ServerActionTranslations  extends Translations{

    public static String get_missing_license_notification_content(Context _context){
        // The key and the resource share the same suffix, so when the DAO has no entry the
        // matching bundled text is shown instead.
        return string("app_translations.serveraction.missing_license_notificationcontent", R.string.app_translations_serveraction_missing_license_notificationcontent,_context);
    }
    public static String get_missing_license_notification_title(Context _context){
        return string("app_translations.serveraction.missing_license_notificationtitle", R.string.app_translations_serveraction_missing_license_notificationtitle,_context);
    }

    // LOGOFF
    public static String get_logoff_dispacther_notification_content(Context _context){
        return string("app_translations.serveraction.logoff_dispacther_notificationcontent", R.string.app_translations_serveraction_logoff_dispacther_notificationcontent,_context);
    }
    public static String get_logoff_dispacther_notification_title(Context _context){
        return string("app_translations.serveraction.logoff_dispacther_notificationtitle", R.string.app_translations_serveraction_logoff_dispacther_notificationtitle,_context);
    }

    // VER TO OLD
    public static String get_logoff_ver_to_old_notification_content(Context _context){
        return string("app_translations.serveraction.logoff_ver_to_old_notificationcontent", R.string.app_translations_serveraction_logoff_ver_to_old_notificationcontent,_context);
    }
    public static String get_logoff_ver_to_old_notification_title(Context _context){
        return string("app_translations.serveraction.logoff_ver_to_old_notificationtitle", R.string.app_translations_serveraction_logoff_ver_to_old_notificationtitle,_context);
    }
    public static String get_logoff_ver_to_old_notification_subtitle(Context _context){
        return string("app_translations.serveraction.logoff_ver_to_old_notificationsubtitle", R.string.app_translations_serveraction_logoff_ver_to_old_notificationsubtitle,_context);
    }

    /**
     * The logoff and notify variants each have their own content, title and subtitle keys, so the
     * two cases can be worded independently.
     */
    public static String get_notify_ver_to_old_notification_content(Context _context){
        return string("app_translations.serveraction.notify_ver_to_old_notificationcontent", R.string.app_translations_serveraction_notify_ver_to_old_notificationcontent,_context);
    }
    public static String get_notify_ver_to_old_notification_title(Context _context){
        return string("app_translations.serveraction.notify_ver_to_old_notificationtitle", R.string.app_translations_serveraction_notify_ver_to_old_notificationtitle,_context);
    }
    public static String get_notify_ver_to_old_notification_subtitle(Context _context){
        return string("app_translations.serveraction.notify_ver_to_old_notificationsubtitle", R.string.app_translations_serveraction_notify_ver_to_old_notificationsubtitle,_context);
    }

    /**
     * Shares the ver_to_old stem but has its own key and resource, so it translates separately
     * from the notification texts.
     */
    public static String get_ver_to_old_Menutitle(Context _context){
        return string("app_translations.serveraction.ver_to_old_menutitle", R.string.app_translations_serveraction_ver_to_old_menutitle,_context);
    }
}
