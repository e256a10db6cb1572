/*
 * Maps the navigation-automation interface onto ParametersDTO for the order-list level. It uses
 * the shared navigationAutomation flag, and navigationAutomationStopInOrderlist as the
 * stop-at-this-level flag.
 */
package com.evvidor.flink.api.obj.wrappers;

import com.evvidor.flink.api.dto.ParametersDTO;

public class OrderListNavigationAutomationParametersWrapper extends BaseParametersWrapper implements
		INavigationAutomationParametersWrapper {

	public OrderListNavigationAutomationParametersWrapper(ParametersDTO params) {
		super(params);
	}

	@Override
	public boolean getUseNavigationAutomation() {
		return _params.navigationAutomation;
	}

	@Override
	public boolean getStopAllwaysAtThisLevel() {
		return _params.navigationAutomationStopInOrderlist;
	}
}
