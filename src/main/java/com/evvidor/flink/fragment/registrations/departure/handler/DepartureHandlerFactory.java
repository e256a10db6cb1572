/*
 * Chooses the departure implementations. Each call creates a new StandardDepartureHandler for the
 * given stop row id, and the registration screen class is DepartureFragment whatever context is
 * passed.
 */
package com.evvidor.flink.fragment.registrations.departure.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.departure.DepartureFragment;

public class DepartureHandlerFactory {
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, long stoprowid)
    {
        return new StandardDepartureHandler(context, stoprowid);
    }

    public static Class<? extends BaseRegistrationFragment> getRegistrationClass(Context context)
    {
        return DepartureFragment.class;
    }
}
