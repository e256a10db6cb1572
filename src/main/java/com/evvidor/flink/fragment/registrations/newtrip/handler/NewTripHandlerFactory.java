/*
 * Creates the new-trip handler for the activities menu, always a fresh TrapXNewTripHandler on the
 * given context.
 */
package com.evvidor.flink.fragment.registrations.newtrip.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class NewTripHandlerFactory {

    public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context) {

        return new TrapXNewTripHandler(context);

    }

}
