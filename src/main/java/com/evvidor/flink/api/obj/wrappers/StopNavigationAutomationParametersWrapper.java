/*
 * Maps the navigation-automation interface onto ParametersDTO for the stop level. It uses the
 * shared navigationAutomation flag, and navigationAutomationStopInStoplist as the
 * stop-at-this-level flag.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public class StopNavigationAutomationParametersWrapper extends BaseParametersWrapper implements
		INavigationAutomationParametersWrapper {

	public StopNavigationAutomationParametersWrapper(ParametersDTO params) {
		super(params);
	}

	@Override
	public boolean getUseNavigationAutomation() {
		return _params.navigationAutomation;
	}

	@Override
	public boolean getStopAllwaysAtThisLevel() {
		return _params.navigationAutomationStopInStoplist;
	}
}
