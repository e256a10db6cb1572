/*
 * Keeps every default of BaseArrivalHandler unchanged, and is used for systems that are not TrapX.
 */
package com.evvidor.flink.fragment.registrations.arrival.handler;

import android.content.Context;

public class StandardArrivalHandler extends BaseArrivalHandler {
    public StandardArrivalHandler(Context context, long tripId) {
        super(context, tripId);
    }


}
