/*
 * Supplies one OrdersFragment per stop of a single trip to a keyed fragment-state pager, keying
 * each page by the stop's row id wrapped in a LongSingle. getItem records where each stop id was
 * placed, and getItemPosition checks that cached position first and falls back to scanning the
 * stop list. A page is reported gone only when its stop id is no longer in the list. The list
 * passed in is kept as the same object, so later changes to it show up in the next getCount and
 * getItemPosition calls.
 */
package com.evvidor.flink.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.fragment.OrdersFragment;
import com.evvidor.flink.utils.tuple.LongSingle;

import java.util.HashMap;
import java.util.List;

public class StopsPagerAdapter extends KeyedFragmentStatePagerAdapter<LongSingle> {

    private static final String TAG = "StopsPagerAdapter";

    /**
     * Stop row id to its last known pager position; written by getItem and getItemPosition, and
     * entries are removed when the stop disappears.
     */
    private HashMap<Long, Integer> _cacheMap = new HashMap<>();

    private List<Stop> _stopList;
    private long _tripRowId;

    public StopsPagerAdapter(FragmentManager fm, List<Stop> pStopList, long pTripRowId) {
        super(fm);
        _stopList = pStopList;
        _tripRowId = pTripRowId;
    }

    @Override
    public int getCount() {
        return _stopList.size();
    }

    @Override
    protected Fragment getItem(final int pPos) {
        long stopRowId = _stopList.get(pPos).rowId;

        Log.d(TAG, "getItem: (tripRowId: " + stopRowId + ", pos: " + pPos + ")");

        // Recording the position here lets getItemPosition answer for this fragment without a list
        // scan.
        _cacheMap.put(stopRowId, pPos);

        return OrdersFragment.createOrdersFragment(_tripRowId, stopRowId);
    }

    @Override
    public int getItemPosition(Object pOrdersFragment) {
        int result = POSITION_NONE;
        OrdersFragment ordersFragment = (OrdersFragment) pOrdersFragment;

        if (_cacheMap.containsKey(ordersFragment.getStopRowId())) {
            int pos = _cacheMap.get(ordersFragment.getStopRowId());
            // The cached slot counts only if it still exists and still holds the same stop; e.g.
            // cached pos 3 with a list shrunk to 3 stops fails 3 >= 4 and falls through to the
            // scan.
            if (_stopList.size() >= pos + 1 && _stopList.get(pos).rowId != null && _stopList.get(pos).rowId == ordersFragment.getStopRowId()) {
                result = POSITION_UNCHANGED;
                Log.d(TAG, "getItemPosition: (stopRowId: " + ordersFragment.getStopRowId() + ", pos: POSITION_UNCHANGED (" + pos + "))");
                return result;
            }
        }

        // The scan finds a stop that moved, returns its new index and refreshes the cache.
        for (int i = 0; i < _stopList.size(); i++) {
            if (_stopList.get(i).rowId == ordersFragment.getStopRowId()) {
                result = i;
                _cacheMap.put(ordersFragment.getStopRowId(), i);
                Log.d(TAG, "getItemPosition: (stopRowId: " + ordersFragment.getStopRowId() + ", pos: " + result + ")");
                return result;
            }
        }

        // POSITION_NONE tells the pager to drop this fragment, so the stale cache entry is removed
        // too.
        _cacheMap.remove(ordersFragment.getStopRowId());
        Log.d(TAG, "getItemPosition: (stopRowId: " + ordersFragment.getStopRowId() + ", pos: POSITION_NONE)");
        return result;
    }

    @Override
    protected LongSingle getPositionKey(int pPos) {
        return new LongSingle(_stopList.get(pPos).rowId);
    }

    @Override
    protected LongSingle getItemKey(Object pOrdersFragment) {
        OrdersFragment ordersFragment = (OrdersFragment) pOrdersFragment;
        return new LongSingle(ordersFragment.getStopRowId());
    }

    @Override
    protected LongSingle parseKey(String pKey) {
        return LongSingle.parse(pKey);
    }

    @Override
    protected LongSingle[] newKeyArray(int pSize) {
        return new LongSingle[pSize];
    }

    @Override
    protected String getSubClassTAG() {
        return TAG;
    }
}
