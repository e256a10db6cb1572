/*
 * Records the row ids of a trip, a stop and an order list when it is built, so later code can
 * refer to them without holding the objects themselves.
 */
package com.evvidor.flink.api.obj;

public class AttachedOrderStopLinkIds implements IAttachedOrderStopLinkIds {

	private long _tripRowId;
	private long _stopRowId;
	private long _orderRowId;

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IAttachedOrderStopLinkIds#getTripRowId()
	 */
	@Override
	public long getTripRowId() {
		return _tripRowId;
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IAttachedOrderStopLinkIds#getStopRowId()
	 */
	@Override
	public long getStopRowId() {
		return _stopRowId;
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IAttachedOrderStopLinkIds#getOrderRowId()
	 */
	@Override
	public long getOrderRowId() {
		return _orderRowId;
	}

	/**
	 * Reads each id once; none of the arguments may be null, and later changes to those objects do
	 * not show up here.
	 */
	public AttachedOrderStopLinkIds(Trip trip, Stop stop, OrderList orderList) {
		_tripRowId = trip.rowId;
		_stopRowId = stop.rowId;
		_orderRowId = orderList.getOrdersRowId();
	}
}
