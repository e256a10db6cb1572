/*
 * Holds one list entry. toString returns the description, so an ArrayAdapter shows it as the row
 * text, while the id identifies the entry.
 */
package com.evvidor.flink.fragment.registrations.movetonewtrip.handler;

public class TrapXMoveToNewTripDTO implements MoveToNewTripDTOInterface {
    private String _id;
    private String _description;
    boolean _selected;
    String _plannedArrival;

    public TrapXMoveToNewTripDTO(String id, String description, boolean selected, String plannedArrival) {
        _id = id;
	    _description = description;
        _selected = selected;
	    _plannedArrival = plannedArrival;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
	    _id = id;
    }

    public boolean getSelected() {
        return _selected;
    }

    public void setSelected(boolean value) {
        _selected = value;
    }
	
	/**
	 * This is the only reader of the description.
	 */
	@Override
	public String toString() {
		return _description;
	}
	
	public String getplannedArrival() {
		return _plannedArrival;
	}

}
