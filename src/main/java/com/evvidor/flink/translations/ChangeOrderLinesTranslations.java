/*
 * Returns the change-order-lines texts through the inherited one-argument spanned, which takes
 * only the dotted key, with no Context or resource id.
 */
package com.evvidor.flink.translations;

public class ChangeOrderLinesTranslations extends Translations {
    public static CharSequence content_key() {
        return spanned("app_translations.change_order_lines.content_key");
    }

    public static CharSequence delete_order_line() {
        return spanned("app_translations.change_order_lines.delete_order_line");
    }

    /**
     * Maps to the key group_name, not group.
     */
    public static CharSequence group() {
        return spanned("app_translations.change_order_lines.group_name");
    }

    public static CharSequence add_order_line() {
        return spanned("app_translations.change_order_lines.add_order_line");
    }
}
