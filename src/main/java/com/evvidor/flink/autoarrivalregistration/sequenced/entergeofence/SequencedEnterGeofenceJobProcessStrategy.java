/*
 * Detects entry into the job's geofence. When every fix in the entering window lies within the
 * radius, it records the stop as handled and, on the main thread, runs a
 * SequencedEnterGeofenceRegistrationActivity registration with the trip row id, stop row id and
 * the coordinates of the last fix in the list. It neither sets nor checks the suspend flags that
 * the arrival and departure strategies use.
 */
package com.evvidor.flink.autoarrivalregistration.sequenced.entergeofence;

import android.content.Context;
import android.os.Handler;

import com.evvidor.flink.activity.autoarrival.sequenced.SequencedEnterGeofenceRegistrationActivity;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalLocation;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.autoarrivalregistration.LocationQueue;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedAutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedBaseAutoArrivalJobProcessStrategy;

import java.util.List;

public class SequencedEnterGeofenceJobProcessStrategy
  extends SequencedBaseAutoArrivalJobProcessStrategy
{
  /**
   * The posted Runnable reads this field when it runs, not when it is posted.
   */
  private AutoArrivalLocation _actualLocation;
  
  public SequencedEnterGeofenceJobProcessStrategy(Context context)
  {
    super(context);
  }
  
  public int getLocationQueueSizeInSecs(AutoArrivalSettings settings)
  {
    return 2 * settings.getEnteringGeofenceSecs();
  }
  
  protected boolean isEnabled(AutoArrivalSettings settings, AutoArrivalJob job)
  {
    if (!super.isEnabled(settings, job)) {
      return false;
    }
    return settings.useEnterGeofenceRegistration();
  }
  
  public void doProcessing(AutoArrivalSettings settings, AutoArrivalJob job, LocationQueue locationQueue)
  {
    // The same setting is also tested in isEnabled, so this call stops early even when reached
    // without that check.
    if (!settings.useEnterGeofenceRegistration()) {
      return;
    }
    final SequencedAutoArrivalJob theJob = (SequencedAutoArrivalJob)job;
    List<AutoArrivalLocation> list = locationQueue.getMostRecentLocations(settings.getEnteringGeofenceSecs());
    if ((list != null) && (hasGeofenceBeenEntered(settings, theJob, list)))
    {
      setLastHandledStopInfo(theJob.getStopInfo());
      // The last element of the checked list is stored for the Runnable to report its latitude and
      // longitude.
      this._actualLocation = ((AutoArrivalLocation)list.get(list.size() - 1));
      new Handler(getContext().getMainLooper()).post(new Runnable()
      {
        public void run()
        {
          new SequencedEnterGeofenceRegistrationActivity(SequencedEnterGeofenceJobProcessStrategy.this.getContext(), theJob.getStopInfo().getTripRowId(), theJob.getStopInfo().getStopRowId(), SequencedEnterGeofenceJobProcessStrategy.this._actualLocation.getLatitude(), SequencedEnterGeofenceJobProcessStrategy.this._actualLocation.getLongitude()).performRegistration();
        }
      });
    }
  }
  
  /**
   * The first fix outside the radius returns false. An empty list returns true.
   */
  private boolean hasGeofenceBeenEntered(AutoArrivalSettings settings, SequencedAutoArrivalJob job, List<AutoArrivalLocation> locations)
  {
    for (AutoArrivalLocation location : locations) {
      if (!isLocationInGeofence(job, location, getRadius(settings, job))) {
        return false;
      }
    }
    return true;
  }
}
