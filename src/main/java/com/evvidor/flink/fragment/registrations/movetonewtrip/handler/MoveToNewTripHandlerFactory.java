/*
 * Supplies the move-to-new-trip action handler for a trip id. The Long is unboxed when it is
 * passed on, so a null id throws NullPointerException.
 */
package com.evvidor.flink.fragment.registrations.movetonewtrip.handler;

import android.content.Context;

import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class MoveToNewTripHandlerFactory {
	public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context,
	                                                                      Long tripId) {
		return new TrapXMoveToNewTripHandler(context, tripId);
	}
}
