/*
 * Picks the activate-trip handler: TrapX systems, as reported by TrapXUtils.IsTrapXSystem, get the
 * TrapX variant and all others the standard one, both built from the same context and trip row id.
 */
package com.evvidor.flink.fragment.registrations.activatetrip.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class ActivateTripHandlerFactory {

    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, Long tripRowId) {
        if (TrapXUtils.IsTrapXSystem(context))
            return new TrapXActivateTripHandler(context, tripRowId);
        else
            return new StandardActivateTripHandler(context, tripRowId);
    }
}
