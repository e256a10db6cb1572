/*
 * Builds the enter-geofence sequenced job with type code 2. Only a stored system state of 1
 * together with a non-null system stop produces a job flagged true, carrying that stop and its
 * AutoArrivalUtil radius. Any other state, or a null stop, yields a job flagged false with an
 * empty StopInfo.
 */
package com.evvidor.flink.autoarrivalregistration.sequenced.entergeofence;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalUtil;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobGenerator;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedAutoArrivalJob;

public class SequencedEnterGeofenceJobGenereator
  extends BaseAutoArrivalJobGenerator
{
  private int _systemState;
  private Stop _systemStop;
  
  public SequencedEnterGeofenceJobGenereator(int systemState, Stop systemStop)
  {
    this._systemState = systemState;
    this._systemStop = systemStop;
  }
  
  public AutoArrivalJob generateJob()
  {
    // Both conditions are required. For example, state 1 with a null stop, or state 0 with a stop,
    // falls through to the false job.
    if ((this._systemState == 1) && (this._systemStop != null)) {
      return new SequencedAutoArrivalJob(2, true, new StopInfo(this._systemStop, AutoArrivalUtil.getStopRadius(this._systemStop)));
    }
    return new SequencedAutoArrivalJob(2, false, new StopInfo());
  }
  
  public int jobType()
  {
    return 2;
  }
}
