/*
 * Start rules for warehouse trips ignore ParametersDTO, so several started trips and out-of-order
 * starts are both always allowed.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public class WarehouseTripStartParametersWrapper extends BaseParametersWrapper implements
		IStartParametersWrapper {

	public WarehouseTripStartParametersWrapper(ParametersDTO params) {
		super(params);
	}

	@Override
	public boolean getAllowOutOfOrderStart() {
		return true;
	}

	@Override
	public boolean getAllowSeveralStarted() {
		return true;
	}
}
