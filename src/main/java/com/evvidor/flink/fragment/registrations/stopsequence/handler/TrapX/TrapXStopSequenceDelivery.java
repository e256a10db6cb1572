/*
 * Holds one shipment number and its order type for a stop; only the constructor sets the shipment
 * number, while the order type can later be replaced through its setter.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler.TrapX;

import com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceDelivery;

public class TrapXStopSequenceDelivery extends BaseStopSequenceDelivery
{
	private String _shipmentNo;
	private String _orderType;
	
	/**
	 * Get shipment number
	 * @return _shipmentNo
	 */
	public String getShipmentNo()
	{
		return _shipmentNo;
	}
	
	/**
	 * @return _orderType
	 */
	public String getOrderType()
	{
		return _orderType;
	}
	
	public void setOrderType(String orderType)
	{
		_orderType = orderType;
	}
	
	public TrapXStopSequenceDelivery(String shipmentNo, String orderType)
	{
		_shipmentNo = shipmentNo;
		_orderType = orderType;
	}
	
}
