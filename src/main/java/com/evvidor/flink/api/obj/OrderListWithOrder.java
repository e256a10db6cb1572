/*
 * Order list that also carries its order and passes every additional-info read and write on to it,
 * so each of those calls needs order to be set or it fails with a NullPointerException.
 */
package com.evvidor.flink.api.obj;

import com.evvidor.flink.adapter.IStatusReadAdditionalInfo;

import java.util.Map;

public class OrderListWithOrder extends OrderList implements IStatusReadAdditionalInfo{
	public Order order;

	public Order getOrder() {
		return order;
	}

	@Override
	public Map<String, String> getAdditionalInfo() {
		return order.getAdditionalInfo();
	}

	public void setAdditionalInfo(Map<String, String> additionalInfo) {
		order.setAdditionalInfo(additionalInfo);
	}

	public boolean additionalInfoSet() {
		return order.additionalInfoSet();
	}
}
