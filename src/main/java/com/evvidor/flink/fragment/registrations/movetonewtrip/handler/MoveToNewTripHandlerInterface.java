/*
 * Lists the entries that can be moved and moves the chosen entry ids to a new trip.
 */
package com.evvidor.flink.fragment.registrations.movetonewtrip.handler;

import java.util.List;

public interface MoveToNewTripHandlerInterface {
	
	public boolean moveToNewTrip(List<String> aList);
	
	public List<MoveToNewTripDTOInterface> getMoveToNewTripDTOs();
}
