/*
 * Start rules for the order-list level ignore ParametersDTO entirely: several started items and
 * out-of-order starts are both always allowed.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public class OrderListStartParametersWrapper extends BaseParametersWrapper implements
		IStartParametersWrapper {

	public OrderListStartParametersWrapper(ParametersDTO params) {
		super(params);
	}
	
	@Override
	public boolean getAllowSeveralStarted() {
		return true;
	}


	@Override
	public boolean getAllowOutOfOrderStart() {
		return true;
	}
}
