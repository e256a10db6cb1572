/*
 * Bundles the trip, stop and order-list ids of an automated order step with three navigation
 * flags. Create builds the id snapshot and is the only way to make an instance, because the
 * constructor is private; the flags start false and can only be switched on.
 */
package com.evvidor.flink.api.obj;

import android.content.Context;

public class OrderAutomationRequest implements IOrderAutomationRequest {

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderAutomationRequest#getCompletedOrderStopLinkIds()
	 */
	@Override
	public IAttachedOrderStopLinkIds getCompletedOrderStopLinkIds() { return _completedOrderStopLinkIds; }

	/**
	 * Set once by the constructor and never replaced; Create always passes a new id object, so it
	 * is not null.
	 */
	private IAttachedOrderStopLinkIds _completedOrderStopLinkIds = null;

	/**
	 * These fields are package-private, so code in this package can also write them directly,
	 * unlike the one-way setters.
	 */
	boolean _navigatedDeeperFromTripsActivity = false;
	boolean _navigatedDeeperFromStopsActivity = false;
	boolean _navigatedDeeperFromOrdersActivity = false;

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderAutomationRequest#getNavigatedDeeperFromTripsActivity()
	 */
	public boolean getNavigatedDeeperFromTripsActivity() { return _navigatedDeeperFromTripsActivity; }
	public void setNavigatedDeeperFromTripsActivity() { _navigatedDeeperFromTripsActivity = true; }

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderAutomationRequest#getNavigatedDeeperFromStopsActivity()
	 */
	public boolean getNavigatedDeeperFromStopsActivity() { return _navigatedDeeperFromStopsActivity; }
	public void setNavigatedDeeperFromStopsActivity() { _navigatedDeeperFromStopsActivity = true; }

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderAutomationRequest#getNavigatedDeeperFromOrdersActivity()
	 */
	public boolean getNavigatedDeeperFromOrdersActivity() { return _navigatedDeeperFromOrdersActivity; }
	public void setNavigatedDeeperFromOrdersActivity() { _navigatedDeeperFromOrdersActivity = true; }

	/**
	 * The context argument is not used here; the trip, the stop and the order list must not be
	 * null.
	 */
	public static OrderAutomationRequest Create(Context context, Trip trip, Stop stop, OrderList orderList) {

		AttachedOrderStopLinkIds ids = new AttachedOrderStopLinkIds(trip, stop, orderList);
		return new OrderAutomationRequest(ids);
	}

	private OrderAutomationRequest(IAttachedOrderStopLinkIds ids) {
		_completedOrderStopLinkIds = ids;
	}
}
