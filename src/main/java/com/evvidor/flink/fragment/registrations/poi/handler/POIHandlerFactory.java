/*
 * Picks the POI handler for a context: TrapXPOIHandler when TrapXUtils.IsTrapXSystem reports true,
 * otherwise StandardPOIHandler.
 */
package com.evvidor.flink.fragment.registrations.poi.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class POIHandlerFactory {
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context) {
        if (TrapXUtils.IsTrapXSystem(context))
            return new TrapXPOIHandler(context);
        return new StandardPOIHandler(context);
    }
}
