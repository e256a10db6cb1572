/*
 * Defines the stop-type codes "1", "2" and "3" and converts a code into its translated pickup,
 * delivery or via text.
 */
package com.evvidor.flink.utils.trapxutils;

import android.content.Context;

import com.evvidor.flink.translations.TrapXStopTypeTranslations;

public class TrapXStopType {
    public static final String Pickup = "1";
    public static final String Delivery = "2";
    public static final String Via = "3";

    public static CharSequence getStopTypeText(Context context, String stopCode) {
        CharSequence text = "";

        // Unknown codes give an empty text. A null code throws, as a switch on a null String does.
        switch (stopCode) {
            case Pickup:
                text = TrapXStopTypeTranslations.pickup(context);
                break;
            case Delivery:
                text = TrapXStopTypeTranslations.delivery(context);
                break;
            case Via:
                text = TrapXStopTypeTranslations.via(context);
                break;
        }

        return text;
    }
}
