/*
 * Uses the same derivation as the order-list version but over the orderAutomationStop flags.
 * Selection comes from one flag, and auto-select between several also needs selection to be
 * allowed.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public class StopOrderAutomationParametersWrapper extends BaseParametersWrapper implements
		IOrderAutomationParametersWrapper {

	public StopOrderAutomationParametersWrapper(ParametersDTO params) {
		super(params);
	}

	@Override
	public boolean getAllowSelect() {
		return _params.orderAutomationStopAllowSelect;
	}

	@Override
	public boolean getAllowSelectIfSameParent() {
		return getAllowSelect() || (_params.orderAutomationStopAllowSelectIfSameParent);
	}

	@Override
	public boolean getAllowAutoSelectBetweenMultiple() {
		return getAllowSelect() && _params.orderAutomationStopAllowSelectBetweenMultiple;
	}

	@Override
	public boolean getAllowAutoSelectBetweenMultipleIfSameParent() {
		// True when plain auto-select holds, or when same-parent selection and its own
		// between-multiple flag are both set.
		return getAllowAutoSelectBetweenMultiple() || (getAllowSelectIfSameParent() && _params.orderAutomationStopAllowSelectBetweenMultipleIfSameParent);
	}
}
