/*
 * Adds nothing to BasePOIHandler; the factory returns it when the context is not a TrapX system.
 */
package com.evvidor.flink.fragment.registrations.poi.handler;

import android.content.Context;

public class StandardPOIHandler extends BasePOIHandler {

    private static String TAG = "StandardPOIHandler";

    public StandardPOIHandler(Context _context) {
        super(_context);
    }
}
