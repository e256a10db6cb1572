/*
 * Builds a new TrapXReceiveStopsHandler for the given context on every call, typed as the generic
 * item-handler interface.
 */
package com.evvidor.flink.fragment.registrations.recievestops.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class TrapXReceiveStopsHandlerFactory {
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context) {
        return new TrapXReceiveStopsHandler(context);
    }
}
