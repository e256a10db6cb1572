/*
 * Pages through the orders of one stop, one OrderFormFragment per order, identified by a (stop row
 * id, order row id) key. The base keyed adapter gets keys from both list positions and existing
 * fragments. getItemPosition tells the pager whether a fragment's order is still in the list, and
 * where: it first checks a cache of order id to last known index, then searches the whole list.
 */
package com.evvidor.flink.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvidor.flink.api.obj.IOrderList;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.fragment.OrderFormFragment;
import com.evvidor.flink.utils.tuple.LongPair;

import java.util.HashMap;
import java.util.List;

public class OrdersPagerAdapter extends KeyedFragmentStatePagerAdapter<LongPair> {
	private static final String TAG = "OrdersPagerAdapter";
	private List<OrderListWithOrder> _orderList;
	private long _stopRowId;
	private long _tripRowId;

	/**
	 * Maps an order row id to the last index where that order was seen; it is filled by getItem
	 * and getItemPosition and cleared for orders no longer in the list.
	 */
	private HashMap<Long, Integer> _cacheMap = new HashMap<Long, Integer>();

	public OrdersPagerAdapter(FragmentManager fm, List<OrderListWithOrder> orderList, long tripRowId, long stopRowId) {
		super(fm);
		_tripRowId = tripRowId;
		_stopRowId = stopRowId;
		_orderList = orderList;
	}

	@Override
	public Fragment getItem(int pos) {
		OrderListWithOrder orderStopLink = _orderList.get(pos);
		long orderRowId = orderStopLink.order.rowId;
		Log.d(TAG, "getItem: (stopRowId: " + _stopRowId + ", orderRowId: " + orderRowId + ", pos: " + pos + ")");
		// Records where this order was placed, so that a later getItemPosition can confirm it
		// without a full search.
		_cacheMap.put(orderRowId, pos);
		return OrderFormFragment.createOrderFormFragment(_tripRowId, _stopRowId, orderRowId);
	}

	@Override
	public int getCount() {
		return _orderList.size();
	}

	@Override
	protected LongPair getPositionKey(int pos) {
		IOrderList tid = _orderList.get(pos);
		return new LongPair(tid.getStopsRowId(), tid.getOrdersRowId());
	}

	@Override
	protected LongPair getItemKey(Object item) {
		// Items are expected to be OrderFormFragments; the key uses the same two ids as
		// getPositionKey, so a fragment and its list entry have equal keys.
		OrderFormFragment tif = (OrderFormFragment) item;
		return new LongPair(tif.getStopRowId(), tif.getOrderRowId());
	}

	@Override
	protected LongPair parseKey(String key) {
		return LongPair.parse(key);
	}

	@Override
	protected LongPair[] newKeyArray(int size) {
		return new LongPair[size];
	}

	@Override
	protected String getSubClassTAG() {
		return TAG;
	}

	@Override
	public int getItemPosition(Object object) {
		OrderFormFragment tif = (OrderFormFragment) object;

		// The cached index is trusted only if it is still within the list and the entry there has
		// the same stop and order ids.
		if (_cacheMap.containsKey(tif.getOrderRowId())) {
			// Check item cache
			int cacheIndex = _cacheMap.get(tif.getOrderRowId());
			// Example: an order cached at index 2 when the list now has two entries fails this
			// check, since 2 >= 2 + 1 is false, so the full search runs.
			if (_orderList.size() >= cacheIndex + 1) {
				IOrderList tid = _orderList.get(cacheIndex);
				if(tid.getStopsRowId() == tif.getStopRowId() &&
						tid.getOrdersRowId() == tif.getOrderRowId()) {
					Log.d(TAG, "getItemPosition: (stopRowId: " + tif.getStopRowId() + ", orderRowId: " + tif.getOrderRowId() + ", pos: POSITION_UNCHANGED (" + cacheIndex + "))");
					return POSITION_UNCHANGED;
				}
			}
		}

		// Check on all items
		for(int i = 0; i < _orderList.size(); i++) {
			IOrderList tid = _orderList.get(i);
			if(tid.getStopsRowId() == tif.getStopRowId() &&
					tid.getOrdersRowId() == tif.getOrderRowId()) {
				_cacheMap.put(tif.getOrderRowId(), i);
				Log.d(TAG, "getItemPosition: (stopRowId: " + tif.getStopRowId() + ", orderRowId: " + tif.getOrderRowId() + ", pos: " + i + ")");
				return i;
			}
		}

		// The order is gone from the list, so its cache entry is dropped and the pager is told to
		// remove the page.
		_cacheMap.remove(tif.getOrderRowId());
		Log.d(TAG, "getItemPosition: (stopRowId: " + tif.getStopRowId() + ", orderRowId: " + tif.getOrderRowId() + ", pos: POSITION_NONE)");
		return POSITION_NONE;
	}
}
