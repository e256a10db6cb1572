/*
 * Contract for a request that carries order-stop link ids plus three flags; the setters take no
 * argument, so each flag can only be switched on.
 */
package com.evvidor.flink.api.obj;

public interface IOrderAutomationRequest {

	IAttachedOrderStopLinkIds getCompletedOrderStopLinkIds();

	boolean getNavigatedDeeperFromTripsActivity();
	void setNavigatedDeeperFromTripsActivity();

	boolean getNavigatedDeeperFromStopsActivity();
	void setNavigatedDeeperFromStopsActivity();

	boolean getNavigatedDeeperFromOrdersActivity();
	void setNavigatedDeeperFromOrdersActivity();

}
