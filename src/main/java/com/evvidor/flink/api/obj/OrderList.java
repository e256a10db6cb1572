/*
 * An order list row tied to a stop, with a level id, a received level id and a cached count. Its
 * start state comes from the inherited status, where 0 means not started and 1 means started.
 * Identity compares only the stop and order row ids. Static helpers build navigation-automation
 * parameter wrappers, either from given parameters or from the ones stored in settings.
 */
package com.evvidor.flink.api.obj;

import android.content.Context;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.wrappers.OrderListNavigationAutomationParametersWrapper;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.Utils;

public class OrderList extends BaseStatusRead implements IOrderList {
	public long ordersRowId;
	public long stopsRowId;
	private String levelId;

	/**
	 * Public and stored without normalization, unlike levelId, so a "0" here stays "0".
	 */
	public String receivedLevelId;

	/**
	 * Holds the last result of ImportentCount and stays 0 until that method runs.
	 */
	public int count = 0;

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#getOrdersRowId()
	 */
	@Override
	public long getOrdersRowId() {
		return ordersRowId;
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#setOrdersRowId(long)
	 */
	@Override
	public void setOrdersRowId(long ordersRowId) {
		this.ordersRowId = ordersRowId;
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#getStopsRowId()
	 */
	@Override
	public long getStopsRowId() {
		return stopsRowId;
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#setStopsRowId(long)
	 */
	@Override
	public void setStopsRowId(long stopRowId) {
		this.stopsRowId = stopRowId;
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#getLevelId()
	 */
	@Override
	public String getLevelId() { return levelId; }

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#setLevelId(String)
	 */
	@Override
	public void setLevelId(String levelId) {
		// a level id of "0" is stored as no level id
		if (levelId != null && levelId.equals("0")) {
			this.levelId = null;
		}
		else {
			// Null passes through unchanged, and any other string, even "00", is kept exactly as
			// given.
			this.levelId = levelId;
		}
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#getReceivedLevelId()
	 */
	@Override
	public String getReceivedLevelId() { return receivedLevelId; }

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#setReceivedLevelId(String)
	 */
	@Override
	public void setReceivedLevelId(String receivedLevelId) {
		this.receivedLevelId = receivedLevelId;
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#isNotStarted()
	 */
	@Override
	public boolean isNotStarted() {
		// A status other than 0 or 1 makes both this and isStarted return false.
		return getStatus() == 0;
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#isStarted()
	 */
	@Override
	public boolean isStarted() {
		return getStatus() == 1;
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#isParentBlockingStart(Context)
	 */
	@Override
	public boolean isParentBlockingStart(Context context) {
		// Delegates entirely to StatusUtils, passing this list and the context.
		return StatusUtils.isParentBlockingStart(this, context);
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.api.obj.IOrderList#idEquals(IOrderList)
	 */
	@Override
	public boolean idEquals(IOrderList orderList) {
		// A null argument never matches. Level ids, status and count are ignored, so two lists
		// with the same stop and order row ids count as equal even when their other fields differ.
		if (orderList == null) {
			return false;
		}
		if (getStopsRowId() != orderList.getStopsRowId()) {
			return false;
		}
		if (getOrdersRowId() != orderList.getOrdersRowId()) {
			return false;
		}

		return true;
	}

	public static OrderListNavigationAutomationParametersWrapper createNavigationAutomationParametersWrapper(ParametersDTO parametersDTO) {
		return new OrderListNavigationAutomationParametersWrapper(parametersDTO);
	}

	/**
	 * Reads the parameters from settings on every call and then builds the wrapper through the
	 * overload above.
	 */
	public  static  OrderListNavigationAutomationParametersWrapper createNavigationAutomationParametersWrapper(Context context) {
		return createNavigationAutomationParametersWrapper(FLinkSettings.getParameterDTO(context));
	}

	/**
	 * Counts matching rows of the OrderList table through Utils.QueryCount for the given id, field
	 * and value, stores the result in count and returns it as well.
	 */
	public int ImportentCount(Context context, long dbid, String field, String value) {
		count = Utils.QueryCount(context,  "OrderList", dbid, field,  value);
		return count;
	}
}
