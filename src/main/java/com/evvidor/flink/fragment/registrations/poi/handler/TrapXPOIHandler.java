/*
 * Adds nothing to BasePOIHandler; the factory returns it when TrapXUtils.IsTrapXSystem is true.
 */
package com.evvidor.flink.fragment.registrations.poi.handler;

import android.content.Context;

public class TrapXPOIHandler extends BasePOIHandler {

    private static String TAG = "TrapXPOIHandler";

    public TrapXPOIHandler(Context _context) {
        super(_context);
    }
}
