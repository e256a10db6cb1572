/*
 * Reads trip-level start rules from ParametersDTO. Several started trips follow
 * allowSeveralStartedTrips, and out-of-order start is allowed exactly when performTripsInSequence
 * is false.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public class TripStartParametersWrapper extends BaseParametersWrapper implements
		IStartParametersWrapper {

	public TripStartParametersWrapper(ParametersDTO params) {
		super(params);
	}

	@Override
	public boolean getAllowSeveralStarted() {
		return _params.allowSeveralStartedTrips;
	}


	@Override
	public boolean getAllowOutOfOrderStart() {
		return !_params.performTripsInSequence;
	}
}
