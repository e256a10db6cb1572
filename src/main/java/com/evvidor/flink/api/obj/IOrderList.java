/*
 * Contract for an order list identified by its order and stop row ids, with settable level ids and
 * the start checks of IStartable.
 */
package com.evvidor.flink.api.obj;

import com.evvidor.flink.adapter.IStatusRead;

public interface IOrderList extends IStatusRead, IStartable {

	long getOrdersRowId();
	void setOrdersRowId(long ordersRowId);

	long getStopsRowId();
	void setStopsRowId(long stopsRowId);

	String getLevelId();
	void setLevelId(String levelId);

	String getReceivedLevelId();
	void setReceivedLevelId(String receivedLevelId);

	boolean idEquals(IOrderList orderList);

}
