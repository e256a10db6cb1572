/*
 * Decides from recent location samples whether the device has left the current stop's geofence
 * and, once it has, starts a leave-geofence registration on the main thread. doProcessing takes
 * the latest window of locations from the LocationQueue. hasGeofenceBeenLeft requires every sample
 * in that window to lie outside the geofence. On a leave, the stop is recorded as handled and the
 * last sample supplies the coordinates passed to the registration.
 */
package com.evvidor.flink.autoarrivalregistration.sequenced.leavegeofence;

import android.content.Context;
import android.os.Handler;

import com.evvidor.flink.activity.autoarrival.sequenced.SequencedLeaveGeofenceRegistrationActivity;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalLocation;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.autoarrivalregistration.LocationQueue;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedAutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedBaseAutoArrivalJobProcessStrategy;

import java.util.List;

public class SequencedLeaveGeofenceJobProcessStrategy extends SequencedBaseAutoArrivalJobProcessStrategy
{
	private AutoArrivalLocation _actualLocation;

	public SequencedLeaveGeofenceJobProcessStrategy(Context context)
	{
		super(context);
	}

	@Override
	public int getLocationQueueSizeInSecs(AutoArrivalSettings settings)
	{
		// The queue holds twice the leaving window, so it can supply the full last
		// getLeavingGeofenceSecs seconds that doProcessing reads; e.g. a 30 s setting keeps 60 s
		// of samples.
		return settings.getLeavingGeofenceSecs() * 2;
	}

	@Override
	protected boolean isEnabled(AutoArrivalSettings settings, AutoArrivalJob job)
	{
		if (!super.isEnabled(settings, job))
		{
			return false;
		}

		return settings.useLeaveGeofenceRegistration();
	}

	@Override
	public void doProcessing(AutoArrivalSettings settings, AutoArrivalJob job, LocationQueue locationQueue)
	{
		if (!settings.useLeaveGeofenceRegistration())
		{
			return; // Not in leave geofence registration mode
		}

		List<AutoArrivalLocation> autoArrivalLocationList = locationQueue.getMostRecentLocations(settings.getLeavingGeofenceSecs());
		final SequencedAutoArrivalJob theJob = (SequencedAutoArrivalJob)job;

		if (autoArrivalLocationList != null && hasGeofenceBeenLeft(settings, theJob, autoArrivalLocationList)) {

			setLastHandledStopInfo(theJob.getStopInfo());

			// The last list element supplies the coordinates; it is kept in a field because the
			// posted Runnable reads it later.
			_actualLocation = autoArrivalLocationList.get(autoArrivalLocationList.size() - 1);
			// Posting to a Handler on the context's main looper makes the registration run on the
			// main thread instead of the caller's thread.
			Handler handler = new Handler(getContext().getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					new SequencedLeaveGeofenceRegistrationActivity(getContext(), theJob.getStopInfo().getTripRowId(), theJob.getStopInfo().getStopRowId(),
							_actualLocation.getLatitude(), _actualLocation.getLongitude()).performRegistration();
				}
			});
		}
	}

	private boolean hasGeofenceBeenLeft(AutoArrivalSettings settings, final SequencedAutoArrivalJob theJob, List<AutoArrivalLocation> autoArrivalLocationList)
	{
		// A single sample still inside vetoes the leave. An empty list returns true.
		for (AutoArrivalLocation autoArrivalLocation : autoArrivalLocationList)
		{
			if (!isLocationOutOfGeofence(theJob, autoArrivalLocation, getRadius(settings, theJob), settings.getLeaveRadiusInMeter()))
			{
				return false;
			}
		}

		return true;
	}
}
