/*
 * Builds the sequenced job for a single stop, with type code 0 used both in the job and in
 * jobType. A null stop gives a job flagged false with an empty StopInfo. Any other stop gives a
 * job flagged true that carries the stop and the radius AutoArrivalUtil computes for it.
 */
package com.evvidor.flink.autoarrivalregistration.sequenced.arrivedandstopped;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalUtil;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobGenerator;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedAutoArrivalJob;

public class SequencedArrivedAndStoppedJobGenerator
  extends BaseAutoArrivalJobGenerator
{
  private Stop _stop;
  
  public SequencedArrivedAndStoppedJobGenerator(Stop stop)
  {
    this._stop = stop;
  }
  
  public AutoArrivalJob generateJob()
  {
    if (this._stop == null) {
      return new SequencedAutoArrivalJob(0, false, new StopInfo());
    }
    return new SequencedAutoArrivalJob(0, true, new StopInfo(this._stop, AutoArrivalUtil.getStopRadius(this._stop)));
  }
  
  public int jobType()
  {
    return 0;
  }
}
