/*
 * Singleton created on first use that holds the work trip list and the periodFrom and periodTo
 * dates. Callers share the one list that getArrayTripList returns, so a setter or clear replaces
 * it for everyone.
 */
package com.evvidor.flink.utils;

import com.evvidor.flink.api.obj.Worktrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorklistElements {

	private static WorklistElements instance = null;
	
	private List<Worktrip> arrayTripList = new ArrayList<Worktrip>();
	
	public Date periodFrom, periodTo;
	
	private WorklistElements() {
	    
	}
	
	public static WorklistElements getInstance() {
	    if (instance == null) {
	        instance = new WorklistElements();
	    }
	    return instance;
	}
	
	/**
	 * Same as clearAllTrips: only the list is replaced, and the period dates stay.
	 */
	public void clearAllElements() {
		arrayTripList = new ArrayList<Worktrip>();
	}
	
	public void clearAllTrips() {
		arrayTripList = new ArrayList<Worktrip>();
	}
		
	public List<Worktrip> getArrayTripList() {
		return arrayTripList;
	}
	
	public void setArrayTripList(List<Worktrip> newList) {
		this.arrayTripList = newList;
	}
	
	public void setSelected(String tripId, boolean selected) {
		long max = arrayTripList.size();
		for (int i = 0; i < max; i++) {
			// Every trip with this tripId is updated, not only the first.
			if (arrayTripList.get(i).tripId.equals(tripId)) {
				arrayTripList.get(i).selected = selected;
			}
	   }
	}
	
	public Worktrip getTripFromList(long rowId) {
		long max = arrayTripList.size();
		for (int i = 0; i < max; i++) {
			if (arrayTripList.get(i).rowId == rowId) {
				return arrayTripList.get(i);
			}
	    }
		return null;
	}
	
}
