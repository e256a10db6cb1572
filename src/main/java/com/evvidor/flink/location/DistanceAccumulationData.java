/*
 * Sums the straight-line distance in metres between successive qualifying GPS locations and
 * derives an average speed from it. newLocation adds a point only when it passes the provider,
 * configuration, speed and interval filters. getFinalAccumulation may return a clone that includes
 * an extra end point, leaving this object unchanged. setFromOther copies such a result back, and
 * reset starts a new segment.
 */
package com.evvidor.flink.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.evvidor.flink.api.dto.GpsDTO;

public class DistanceAccumulationData implements Cloneable {
	public static final String TAG = "DistanceAccumulationDa";
	private Location _firstDataPoint;
	private Location _previousDataPoint;
	private double _accumulatedDistance;

	public DistanceAccumulationData() {
	}

	public double getAccumulatedDistance() { return _accumulatedDistance; }

	public double getAverageSpeed() {
		// Returns zero with no points, or with one point, where the first and previous points are
		// the same object.
		if (_firstDataPoint == null || _firstDataPoint == _previousDataPoint)
			return 0;

		long deltaMilliSekonds = _previousDataPoint.getTime() - _firstDataPoint.getTime();
		if (deltaMilliSekonds == 0)
			return 0;

		// distanceTo gives metres, so 3600 times metres over milliseconds is km/h; for example,
		// 1000 m over 120000 ms gives 30.
		return 3600.0d * _accumulatedDistance / (double)deltaMilliSekonds;
	}

	public Location getFirstDataPoint() { return _firstDataPoint; }
	public Location getPreviousDataPoint() { return _previousDataPoint; }

	private void addDataPoint(Location dataPoint) {
		if (_firstDataPoint == null) {
			_firstDataPoint = dataPoint;
		}
		else {
			// The first point only anchors the segment; distance is added from the second point
			// on.
			_accumulatedDistance += _previousDataPoint.distanceTo(dataPoint);
		}

		_previousDataPoint = dataPoint;
	}

	public void reset(Location newFirstDataPoint) {
		_accumulatedDistance = 0.0d;

		// Comparison is by identity. Keeping the last added point lets the next segment start
		// where this one ended without adding distance; any other argument, including null, clears
		// both points.
		if (newFirstDataPoint != null && newFirstDataPoint == _previousDataPoint)
			_firstDataPoint = _previousDataPoint;
		else {
			_firstDataPoint = null;
			_previousDataPoint = null;
		}
	}

	public void newLocation(Context context
			, Location location
			, GpsDTO config
	) {
		// Adding location to this accumulation if it qualifies as an intermediate data point.
		if (isQualifiedForUseAsIntermediateDataPoint(context, location, config, getPreviousDataPoint()))
		{
			addDataPoint(location);
		}
	}

	public DistanceAccumulationData getFinalAccumulation(Context context
			, Location location
			, GpsDTO config
	) {
		DistanceAccumulationData tempDistanceAccumulationData = this; // Return this as the final - including location - accumulation for all intermediate points.

		//Only doing the specific location accumulation here if this has not already been done.
		if (location == _previousDataPoint ? false : isQualifiedForUseAsEndDataPoint(context, location, config, getPreviousDataPoint ()) )
		{
			try {
				// The end point goes into the clone, so this accumulation changes only if the
				// caller copies the result back with setFromOther.
				tempDistanceAccumulationData = (DistanceAccumulationData) this.clone();
				tempDistanceAccumulationData.addDataPoint(location); // add the last location point
			} catch (CloneNotSupportedException e) {
				Log.e(TAG, "getFinalAccumulation - Caught CloneNotSupportedException. Falling back to returning just this accumulation although a clone with finalFix added ought to be returned instead!");
				tempDistanceAccumulationData = this;
			}
		}
		else {
			tempDistanceAccumulationData = this;
		}

		return tempDistanceAccumulationData;
	}

	public void setFromOther(DistanceAccumulationData other)
	{
		this._firstDataPoint = other._firstDataPoint;
		this._previousDataPoint = other._previousDataPoint;
		this._accumulatedDistance = other._accumulatedDistance;
	}

	private boolean isQualifiedForUseAsIntermediateDataPoint(Context context
			, Location location
			, GpsDTO config
			, Location previousPoint) {

		if (!location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER))
			return false;
		else if (!config.useGpsLocations)
			return false;
		else if ((double)location.getSpeed()*3.6d < config.collectDistanceMinimumSpeed)
			return false;
		else if (!(previousPoint == null || !(config.collectDistanceInterval > 0.0d) || (location.getTime() - previousPoint.getTime()) / 1000L >= config.collectDistanceInterval))
			return false;
		else
			return true;
	}

	private boolean isQualifiedForUseAsEndDataPoint(Context context
			, Location location
			, GpsDTO config
			, Location previousPoint) {
		// Passing null as the previous point skips the interval filter for end points.
		return isQualifiedForUseAsIntermediateDataPoint(context, location, config, null);
	}
}
