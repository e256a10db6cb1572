/*
 * Picks the activation rules on each call: a new TrapX variant when TrapXUtils reports a TrapX
 * system, otherwise a new standard variant.
 */
package com.evvidor.flink.utils.activatetriputils;

import android.content.Context;

import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class ActivateTripUtilsFactory {
    public static ActivateTripUtilsBase getActivateTripUtils(Context context) {
        boolean isTrapXSystem = TrapXUtils.IsTrapXSystem(context);
        if (isTrapXSystem)
            return new TrapXActivateTripUtils();

        return new StandardActivateTripUtils();
    }


}
