/*
 * Arrival handler for TrapX systems. It enables the arrival action only while the base allows it,
 * the context still reports a TrapX system, and the loaded trip is active.
 */
package com.evvidor.flink.fragment.registrations.arrival.handler;

import android.content.Context;

import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class TrapXArrivalHandler extends BaseArrivalHandler {
    public TrapXArrivalHandler(Context context, long tripId) {
        super(context, tripId);
    }

    @Override
    public boolean actionEnabled() {
        boolean val = super.actionEnabled();

        if (!val)
            return false;

        if (!TrapXUtils.IsTrapXSystem(_context))
            return false;

        if (!_activateTripUtils.isTripActive(_trip))
            return false;

        return true;
    }
}
