/*
 * Trip-level order selection reads only orderAutomationTripAllowSelect and
 * orderAutomationTripAllowSelectBetweenMultiple. The same-parent variants just return their plain
 * results, so nothing is widened at this level.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public class TripOrderAutomationParametersWrapper extends BaseParametersWrapper implements
		IOrderAutomationParametersWrapper {

	public TripOrderAutomationParametersWrapper(ParametersDTO params) {
		super(params);
	}

	@Override
	public boolean getAllowSelect() {
		return _params.orderAutomationTripAllowSelect;
	}

	@Override
	public boolean getAllowSelectIfSameParent() {
		return getAllowSelect();
	}

	@Override
	public boolean getAllowAutoSelectBetweenMultiple() {
		// Needs both flags, so with selection off this is false whatever the between-multiple flag
		// says.
		return getAllowSelect() && _params.orderAutomationTripAllowSelectBetweenMultiple;
	}

	@Override
	public boolean getAllowAutoSelectBetweenMultipleIfSameParent() {
		return getAllowAutoSelectBetweenMultiple();
	}
}
