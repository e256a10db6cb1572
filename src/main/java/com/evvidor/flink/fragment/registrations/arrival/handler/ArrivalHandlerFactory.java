/*
 * Picks the arrival handler and the arrival registration fragment class from one check, whether
 * TrapXUtils.IsTrapXSystem reports a TrapX system for the given context, so the two choices always
 * agree.
 */
package com.evvidor.flink.fragment.registrations.arrival.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.arrival.ArrivalFragment;
import com.evvidor.flink.fragment.registrations.arrival.TrapXArrivalFragment;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class ArrivalHandlerFactory {
    /**
     * Both handlers receive only the trip id and look the trip up themselves in their shared base
     * constructor.
     */
    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, long tripId) {
        if (TrapXUtils.IsTrapXSystem(context))
            return new TrapXArrivalHandler(context, tripId);

        return new StandardArrivalHandler(context, tripId);
    }

    public static Class<? extends BaseRegistrationFragment> getRegistrationClass(Context context) {
        if (TrapXUtils.IsTrapXSystem(context))
            return TrapXArrivalFragment.class;

        return ArrivalFragment.class;
    }
}
