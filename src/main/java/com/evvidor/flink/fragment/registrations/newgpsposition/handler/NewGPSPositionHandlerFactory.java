/*
 * Creates a new-GPS-position handler for the given trip and stop. Either may be null, which leaves
 * the action disabled.
 */
package com.evvidor.flink.fragment.registrations.newgpsposition.handler;

import android.content.Context;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;

public class NewGPSPositionHandlerFactory {

	public static OctivitiesItemHandlerInterface getOctivitiesItemHandler(Context context, Trip trip, Stop stop) {
		return new NewGPSPositionHandler(context, trip, stop);
	}
}
