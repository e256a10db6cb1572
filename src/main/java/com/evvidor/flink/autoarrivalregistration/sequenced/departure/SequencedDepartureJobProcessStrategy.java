/*
 * Detects departure. When every fix in the leaving window lies outside the job's geofence, judged
 * by both the job radius and the leave radius from settings, it suspends automatic registration,
 * records the stop as handled, and opens AutoDepartureRegistrationActivity on the main thread with
 * the trip row id, stop row id and stop name. isEnabled returns false while the activity-level
 * disable flag or the suspend flag is set, or while departure registration is off.
 */
package com.evvidor.flink.autoarrivalregistration.sequenced.departure;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evvidor.flink.activity.autoarrival.AutoDepartureRegistrationActivity;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalLocation;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.autoarrivalregistration.LocationQueue;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedAutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedBaseAutoArrivalJobProcessStrategy;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.List;

public class SequencedDepartureJobProcessStrategy
  extends SequencedBaseAutoArrivalJobProcessStrategy
{
  public SequencedDepartureJobProcessStrategy(Context context)
  {
    super(context);
  }
  
  public void doProcessing(AutoArrivalSettings settings, AutoArrivalJob job, LocationQueue locationQueue)
  {
    // A null list is not rejected here; the condition below then skips all processing.
    List<AutoArrivalLocation> list = locationQueue.getMostRecentLocations(settings.getLeavingGeofenceSecs());
    
    final SequencedAutoArrivalJob theJob = (SequencedAutoArrivalJob)job;
    if ((list != null) && (isOutOfGeofence(settings, theJob, list)))
    {
      // Suspending before posting makes isEnabled return false on the next check, before the
      // activity even starts.
      FLinkSettings.setAutomaticArrivalRegistrationSuspended(getContext(), true);
      setLastHandledStopInfo(theJob.getStopInfo());
      new Handler(Looper.getMainLooper()).post(new Runnable()
      {
        public void run()
        {
          Intent intent = new Intent(getContext(), AutoDepartureRegistrationActivity.class);
          intent.putExtra("TRIP_ROW_ID", theJob.getStopInfo().getTripRowId());
          intent.putExtra("STOP_ROW_ID", theJob.getStopInfo().getStopRowId());
          intent.putExtra("STOP_NAME", theJob.getStopInfo().getStopName());
          // FLAG_ACTIVITY_NEW_TASK, needed when starting from a non-activity context
          intent.addFlags(268435456);
          getContext().startActivity(intent);
        }
      });
    }
  }
  
  public int getLocationQueueSizeInSecs(AutoArrivalSettings settings)
  {
    // Twice the leaving window. For example, a 20-second setting gives a 40-second queue.
    return 2 * settings.getLeavingGeofenceSecs();
  }
  
  protected boolean isEnabled(AutoArrivalSettings settings, AutoArrivalJob job)
  {
    if (!super.isEnabled(settings, job)) {
      return false;
    }
    if (FLinkSettings.getAutomaticArrivalRegistrationDisabledForActivity(getContext())) {
      return false;
    }
    if (FLinkSettings.getAutomaticArrivalRegistrationSuspended(getContext())) {
      return false;
    }
    return settings.useDepartureRegistration();
  }
  
  /**
   * The first fix still counted as inside returns false, so departure needs every fix out. An
   * empty list returns true.
   */
  private boolean isOutOfGeofence(AutoArrivalSettings settings, SequencedAutoArrivalJob job, List<AutoArrivalLocation> locations)
  {
    for (AutoArrivalLocation location : locations) {
      if (!isLocationOutOfGeofence(job, location, getRadius(settings, job), settings.getLeaveRadiusInMeter())) {
        return false;
      }
    }
    return true;
  }
}
