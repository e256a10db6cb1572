/*
 * Read-only access to the trip, stop and order-list row ids.
 */
package com.evvidor.flink.api.obj;

public interface IAttachedOrderStopLinkIds {

	long getTripRowId();
	long getStopRowId();
	long getOrderRowId();

}
