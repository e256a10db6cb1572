/*
 * Reads stop-level start rules from ParametersDTO. Out-of-order start is the inverse of
 * performRegistrationInSequence, so requiring sequence forbids starting stops out of order.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public class StopStartParametersWrapper extends BaseParametersWrapper implements
		IStartParametersWrapper {

	public StopStartParametersWrapper(ParametersDTO params) {
		super(params);
	}

	@Override
	public boolean getAllowSeveralStarted() {
		return _params.allowSeveralStartedStops;
	}


	@Override
	public boolean getAllowOutOfOrderStart() {
		return !_params.performRegistrationInSequence;
	}

}
