/*
 * Keeps the ParametersDTO that subclasses read their flags from on each call.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public abstract class BaseParametersWrapper {
	protected ParametersDTO _params;

	public BaseParametersWrapper(ParametersDTO params) {
		_params = params;
	}
}
