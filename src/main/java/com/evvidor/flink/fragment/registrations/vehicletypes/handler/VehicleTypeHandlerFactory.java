/*
 * Each call returns a new VehicleTypeHandler for the given context, trip and stop, typed as the
 * activities item handler interface.
 */
package com.evvidor.flink.fragment.registrations.vehicletypes.handler;

import android.content.Context;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class VehicleTypeHandlerFactory {
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, Trip trip, Stop stop) {
        return new VehicleTypeHandler(context, trip, stop);
    }
}
