/*
 * Builds a fresh BaseLoadTripHandler for a trip row id on every call; no handler is ever reused.
 */
package com.evvidor.flink.fragment.registrations.load.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class LoadTripHandlerFactory {

    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, Long tripRowId) {
        return new BaseLoadTripHandler(context, tripRowId);
    }
}
