/*
 * Creates a new TransportFormRegHandler for the given context on every call and returns it as an
 * OctivitiesItemHandlerInterface.
 */
package com.evvidor.flink.fragment.registrations.transportform.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class TransportFormRegHandlerFactory {
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context) {
        return new TransportFormRegHandler(context);
    }
}
