/*
 * Returns a new GlobalNavigationHandler for the context on each call.
 */
package com.evvidor.flink.fragment.registrations.globalnavigation.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class GlobalNavigationHandlerFactory {

    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context){
        return new GlobalNavigationHandler(context);
    }
}
