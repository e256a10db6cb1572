/*
 * Always hands out a new StandardShowPointsHandler for the context, so callers get the base show
 * points behaviour.
 */
package com.evvidor.flink.fragment.registrations.showpoints.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class ShowPointsHandlerFactory
{
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context) {
        return new StandardShowPointsHandler(context);
    }
}
