/*
 * Derives order-selection permissions for the order-list level from the orderAutomationOrder flags
 * in ParametersDTO, where each same-parent variant widens its plain one.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public class OrderListOrderAutomationParametersWrapper extends BaseParametersWrapper implements
		IOrderAutomationParametersWrapper {

	public OrderListOrderAutomationParametersWrapper(ParametersDTO params) {
		super(params);
	}

	@Override
	public boolean getAllowSelect() {
		return _params.orderAutomationOrderAllowSelect;
	}

	@Override
	public boolean getAllowSelectIfSameParent() {
		return getAllowSelect() || (_params.orderAutomationOrderAllowSelectIfSameParent);
	}

	@Override
	public boolean getAllowAutoSelectBetweenMultiple() {
		return getAllowSelect() && _params.orderAutomationOrderAllowSelectBetweenMultiple;
	}
	
	@Override
	public boolean getAllowAutoSelectBetweenMultipleIfSameParent() {
		// For example, with orderAutomationOrderAllowSelect false but both same-parent flags true,
		// the plain variant is false, yet this returns true.
		return getAllowAutoSelectBetweenMultiple() || (getAllowSelectIfSameParent() && _params.orderAutomationOrderAllowSelectBetweenMultipleIfSameParent);
	}
}
