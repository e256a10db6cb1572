/*
 * Watches the recent location fixes for the job's stop. When every fix in the configured stopped
 * window is both inside the geofence and stopped, it suspends automatic registration, records the
 * stop as handled, and opens AutoArrivalRegistrationActivity on the main thread with the stop's
 * trip row id, stop row id and name. isEnabled returns false while the activity-level disable flag
 * or the suspend flag is set, so the suspend written here keeps it false until that flag is
 * cleared.
 */
package com.evvidor.flink.autoarrivalregistration.sequenced.arrivedandstopped;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evvidor.flink.activity.autoarrival.AutoArrivalRegistrationActivity;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalLocation;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.autoarrivalregistration.LocationQueue;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedAutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedBaseAutoArrivalJobProcessStrategy;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.List;

public class SequencedArrivedAndStoppedJobProcessStrategy
  extends SequencedBaseAutoArrivalJobProcessStrategy
{
  public SequencedArrivedAndStoppedJobProcessStrategy(Context context)
  {
    super(context);
  }
  
  public void doProcessing(AutoArrivalSettings settings, AutoArrivalJob job, LocationQueue locationQueue)
  {
    List<AutoArrivalLocation> mostRecentLocations = locationQueue.getMostRecentLocations(settings.getStoppedInGeofenceSecs());
    // A null list ends processing with no side effects and no activity.
    if (mostRecentLocations == null) {
      return;
    }
    final SequencedAutoArrivalJob theJob = (SequencedAutoArrivalJob)job;
    if (isStoppedInGeofence(settings, theJob, mostRecentLocations))
    {
      // The suspend flag is written before the activity start is posted, so isEnabled already
      // returns false before the screen appears.
      FLinkSettings.setAutomaticArrivalRegistrationSuspended(getContext(), true);
      setLastHandledStopInfo(theJob.getStopInfo());
      // Posting to a Handler on the main looper runs the activity start on the UI thread, whatever
      // thread doProcessing runs on. theJob is final so the anonymous Runnable can capture it.
      new Handler(Looper.getMainLooper()).post(new Runnable()
      {
        public void run()
        {
          Intent intent = new Intent(getContext(), AutoArrivalRegistrationActivity.class);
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
    // Keeps twice the window that doProcessing reads. For example, a 30-second stopped setting
    // gives a 60-second queue.
    return 2 * settings.getStoppedInGeofenceSecs();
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
    return settings.useArrivalRegistration();
  }
  
  /**
   * Every fix must pass both the geofence test and the stopped test, and the first fix that fails
   * returns false. An empty list passes and returns true.
   */
  private boolean isStoppedInGeofence(AutoArrivalSettings settings, SequencedAutoArrivalJob job, List<AutoArrivalLocation> locations)
  {
    for (AutoArrivalLocation location : locations)
    {
      if (!isLocationInGeofence(job, location, getRadius(settings, job))) {
        return false;
      }
      if (!isStopped(settings, location)) {
        return false;
      }
    }
    return true;
  }
}
