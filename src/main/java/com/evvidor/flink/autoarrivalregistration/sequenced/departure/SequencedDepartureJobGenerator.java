/*
 * Builds the sequenced job for a single stop, with type code 1 used both in the job and in
 * jobType. A null stop gives a job flagged false with an empty StopInfo. Otherwise the job is
 * flagged true and carries the stop and its radius from AutoArrivalUtil.
 */
package com.evvidor.flink.autoarrivalregistration.sequenced.departure;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalUtil;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobGenerator;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedAutoArrivalJob;

public class SequencedDepartureJobGenerator
  extends BaseAutoArrivalJobGenerator
{
  private Stop _stop;
  
  public SequencedDepartureJobGenerator(Stop stop)
  {
    this._stop = stop;
  }
  
  public AutoArrivalJob generateJob()
  {
    if (this._stop == null) {
      return new SequencedAutoArrivalJob(1, false, new StopInfo());
    }
    return new SequencedAutoArrivalJob(1, true, new StopInfo(this._stop, AutoArrivalUtil.getStopRadius(this._stop)));
  }
  
  public int jobType()
  {
    return 1;
  }
}
