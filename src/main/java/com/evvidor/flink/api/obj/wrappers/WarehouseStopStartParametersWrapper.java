/*
 * For warehouse stops, several started stops follow allowSeveralStartedStops as for ordinary
 * stops, but out-of-order starts are always allowed whatever the sequence settings say.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public class WarehouseStopStartParametersWrapper extends BaseParametersWrapper implements
		IStartParametersWrapper {

	public WarehouseStopStartParametersWrapper(ParametersDTO params) {
		super(params);
	}

	@Override
	public boolean getAllowSeveralStarted() {
		return _params.allowSeveralStartedStops;
	}


	@Override
	public boolean getAllowOutOfOrderStart() {
		return true;
	}

}
