/*
 * Builds the leave-geofence auto-arrival job (type 3) from a system state and stop that are fixed
 * at construction.
 */
package com.evvidor.flink.autoarrivalregistration.sequenced.leavegeofence;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalUtil;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobGenerator;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedAutoArrivalJob;

public class SequencedLeaveGeofenceJobGenerator extends BaseAutoArrivalJobGenerator {
	private int _systemState;
	private Stop _systemStop;

	public SequencedLeaveGeofenceJobGenerator(int systemState, Stop systemStop) {
		_systemState = systemState;
		_systemStop = systemStop;
	}

	@Override
	public AutoArrivalJob generateJob() {
		// Only system state 2 with a known stop gives a job built with true and a StopInfo holding
		// that stop and its radius from AutoArrivalUtil. Any other state, or a null stop, still
		// gives a type 3 job, built with false and an empty StopInfo.
		if (_systemState == 2 && _systemStop != null) {
			Stop theSystemStop = _systemStop;
			return new SequencedAutoArrivalJob(3, true, new StopInfo(theSystemStop,
					AutoArrivalUtil.getStopRadius(theSystemStop)));
		}
		else {
			return new SequencedAutoArrivalJob(3, false, new StopInfo());
		}
	}

	@Override
	public int jobType() {
		return 3;
	}
}
