/*
 * Maps the navigation-automation interface onto ParametersDTO for the trip level. It uses the
 * shared navigationAutomation flag, and navigationAutomationStopInTriplist as the
 * stop-at-this-level flag.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public class TripNavigationAutomationParametersWrapper extends BaseParametersWrapper implements
		INavigationAutomationParametersWrapper {

	public TripNavigationAutomationParametersWrapper(ParametersDTO params) {
		super(params);
	}

	@Override
	public boolean getUseNavigationAutomation() {
		return _params.navigationAutomation;
	}

	@Override
	public boolean getStopAllwaysAtThisLevel() {
		return _params.navigationAutomationStopInTriplist;
	}
}
