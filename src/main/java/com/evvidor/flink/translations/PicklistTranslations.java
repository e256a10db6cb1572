/*
 * Unlike the other classes, these accessors return a String from the inherited string method,
 * given only a picklist key, so callers get no CharSequence.
 */
package com.evvidor.flink.translations;

public class PicklistTranslations extends Translations {
    public static String menuAddItem(){
        return string("app_translations.picklist.menu_add_item");
    }

    public static String menuDeleteItem(){
        return string("app_translations.picklist.menu_delete_item");
    }

}
