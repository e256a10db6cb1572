/*
 * Hands out the compartment tab's item handler; each call builds a fresh CompartmentHandler, which
 * reloads trips for that id.
 */
package com.evvidor.flink.fragment.registrations.compartment.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class CompartmentHandlerFactory {
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, long tripId) {
        return new CompartmentHandler(context, tripId);
    }
}
