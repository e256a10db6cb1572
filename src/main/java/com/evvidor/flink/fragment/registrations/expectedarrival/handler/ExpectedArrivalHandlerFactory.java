/*
 * Creates a new ExpectedArrivalHandler for the given trip id on each call and returns it only
 * through the handler interface.
 */
package com.evvidor.flink.fragment.registrations.expectedarrival.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class ExpectedArrivalHandlerFactory {

    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, Long tripid){
        return new ExpectedArrivalHandler(context, tripid);
    }
}
