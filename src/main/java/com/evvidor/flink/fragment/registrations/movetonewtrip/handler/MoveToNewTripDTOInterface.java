/*
 * A selectable list entry with a string id, a selection flag and planned arrival text.
 */
package com.evvidor.flink.fragment.registrations.movetonewtrip.handler;

public interface MoveToNewTripDTOInterface {
	public String getId();
	public void setId(String id);
	public boolean getSelected();
	public void setSelected(boolean value);
	public String getplannedArrival();
}
