/*
 * Supplies the messaging texts. Only messages takes a Context and a resource id; the other three
 * pass just a key to the one-argument spanned.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class MessagesTranslations extends Translations {
    /**
     * The resource is app_translations_message_messages, with a singular message, while the key
     * uses messages.
     */
    public static CharSequence messages(Context context) {
        return spanned("app_translations.messages.messages", R.string.app_translations_message_messages, context);
    }

    public static CharSequence message() {
        return spanned("app_translations.messages.message");
    }

    public static CharSequence send() {
        return spanned("app_translations.messages.send");
    }

    public static CharSequence newMessage() {
        return spanned("app_translations.messages.new_message");
    }
}
