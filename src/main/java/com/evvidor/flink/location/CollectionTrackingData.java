/*
 * Remembers the last collected fix for each provider and the time of the last collected fix or
 * invalid marker. It also owns a distance accumulation that restarts at each collected GPS fix.
 * LocationController calls CollectedFix after storing a fix and CollectInvalid after storing an
 * invalid marker, and reads these values in its interval and distance checks.
 */
package com.evvidor.flink.location;

import android.location.Location;
import android.location.LocationManager;

public class CollectionTrackingData {

	private Location _previousGpsFix;
	private Location _previousNetworkFix;
	private Location _previousNetworkOrBetterFix;
	private long _previousInvalidFixTime;
	private long _previousFixTime;

	/**
	 * Created in the constructor, so getDistanceToPreviousGpsFix never dereferences null.
	 */
	private DistanceAccumulationData _distanceToPreviousGpsFixAccumulationData;

	// Simple getters
	public Location getPreviousGpsFix() {
		return _previousGpsFix;
	}

	public DistanceAccumulationData getDistanceToPreviousGpsFixAccumulationData() {
		return _distanceToPreviousGpsFixAccumulationData;
	}

	public double getDistanceToPreviousGpsFix() {
		return _distanceToPreviousGpsFixAccumulationData.getAccumulatedDistance();
	}

	public Location getPreviousNetworkFix() {
		return _previousNetworkFix;
	}

	public Location getPreviousNetworkOrBetterFix() {
		return _previousNetworkOrBetterFix;
	}

	public long getPreviousInvalidFixTime() {
		return _previousInvalidFixTime;
	}

	public long getPreviousFixTime() {
		return _previousFixTime;
	}
	// - Getters

	public CollectionTrackingData() {
		_distanceToPreviousGpsFixAccumulationData = new DistanceAccumulationData();
	}

	public void CollectedFix(Location point)
	{
		if (point.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER))
		{
			_previousGpsFix = point;
			// reset keeps this point as the new start only if it is the same object the
			// accumulation last added; otherwise both points are cleared.
			_distanceToPreviousGpsFixAccumulationData.reset(point); // We always reset the GPS accumulation
			// A GPS fix also counts as network or better, so network interval checks measure from
			// whichever of the two came last.
			_previousNetworkOrBetterFix = point;
		}
		else if (point.getProvider().equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
		{
			_previousNetworkFix = point;
			_previousNetworkOrBetterFix = point;
		}
		else
			return;  // Invalid or unknown provider - do not register.

		// Only reached for GPS or network fixes, so a fix from any other provider leaves the last
		// fix time unchanged.
		_previousFixTime = point.getTime();
	}
	
	public void CollectInvalid (long time)
	{
		this._previousInvalidFixTime = time;
		// An invalid marker also moves the last fix time, so the next invalid interval check
		// measures from it.
		this._previousFixTime = time; 
	}
}
