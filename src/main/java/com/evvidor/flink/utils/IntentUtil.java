/*
 * Compares one named string extra across two intents.
 */
package com.evvidor.flink.utils;

import android.content.Intent;

public class IntentUtil {
    /**
     * Two null intents, or two intents both lacking the extra, count as equal. A null on only one
     * side counts as unequal. Otherwise the two strings are compared with equals.
     */
    public static boolean intentStringExtraEquals(Intent intent1, Intent intent2, String compareString) {
        if ((intent1 == null || intent2 == null)) {
            return intent1 == intent2;
        }
        String orderId1 = intent1.getStringExtra(compareString);
        String orderId2 = intent2.getStringExtra(compareString);
        if (orderId1 == null || orderId2 == null) {
            return (orderId1 == null && orderId2 == null);
        }
        return orderId1.equals(orderId2);
    }
}
