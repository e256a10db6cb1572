/*
 * Creates a LocationInfoHandler for the given context, trip and stop and returns it as the general
 * octivities item handler, so callers work only through that interface.
 */
package com.evvidor.flink.fragment.registrations.locationinfo.handler;

import android.content.Context;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class LocationInfoHandlerFactory {

    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, Trip trip, Stop stop) {
        LocationInfoHandler handler = new LocationInfoHandler(context, trip, stop);
        return handler;
    }
}
