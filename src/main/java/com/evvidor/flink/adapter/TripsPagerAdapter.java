/*
 * Supplies one StopsFragment per trip to a keyed fragment-state pager, keying each page by the
 * trip's row id wrapped in a LongSingle. getItem remembers where each trip id was placed, and
 * getItemPosition uses that cache first, then scans the trip list, so a trip's page stays when its
 * trip moves and is dropped only when the trip is gone. The trip list is held as the same object
 * that was passed in, so edits to it are seen by getCount and getItemPosition.
 */
package com.evvidor.flink.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.StopsFragment;
import com.evvidor.flink.utils.tuple.LongSingle;

import java.util.HashMap;
import java.util.List;

public class TripsPagerAdapter extends KeyedFragmentStatePagerAdapter<LongSingle> {

    private static final String TAG = "TripsPagerAdapter";

    /**
     * Trip row id to last known pager position; filled by getItem and getItemPosition, cleared for
     * trips no longer present.
     */
    private HashMap<Long, Integer> _cacheMap = new HashMap<>();

    boolean loaded = false;

    private List<Trip> _tripList;

    public TripsPagerAdapter(FragmentManager pFragmentManager, List<Trip> pTripList) {
        super(pFragmentManager);
        _tripList = pTripList;
    }

    @Override
    public int getCount() {
        return _tripList.size();
    }

    @Override
    public Fragment getItem(final int pPos) {
        long tripRowId = _tripList.get(pPos).rowId;

        Log.d(TAG, "getItem: (tripRowId: " + tripRowId + ", pos: " + pPos + ")");

        // Caching here lets the first getItemPosition call for this fragment skip the scan.
        _cacheMap.put(tripRowId, pPos);
        return StopsFragment.createStopsFragment(tripRowId);
    }

    @Override
    public int getItemPosition(Object pObject) {
        int result = POSITION_NONE;
        StopsFragment stopsFragment = (StopsFragment) pObject;

        // skonroluje cachMapu, ci nahodou poziciu uz nahodou nepozna bez prehladavania listu tripov
        if (_cacheMap.containsKey(stopsFragment.getTripRowId())) {
            int pos = _cacheMap.get(stopsFragment.getTripRowId());
            // The cached index is used only while it is inside the list and the trip there has the
            // same id; e.g. cached 2 for a list of 2 trips fails 2 >= 3, and a trip inserted ahead
            // shifts the id away from index 2, so both cases go to the scan.
            if (_tripList.size() >= pos + 1 && _tripList.get(pos).rowId != null && _tripList.get(pos).rowId == stopsFragment.getTripRowId()) {
                result = POSITION_UNCHANGED;
                Log.d(TAG, "getItemPosition: (tripRowId: " + stopsFragment.getTripRowId() + ", pos: POSITION_UNCHANGED (" + pos + "))");
                return result;
            }
        }

        // prehladava list tripov
        for (int i = 0; i < _tripList.size(); i++) {
            Trip trip = _tripList.get(i);
            // Trips whose rowId is null are skipped.
            if ((trip.rowId != null) && (trip.rowId == stopsFragment.getTripRowId())) {
                result = i;
                // The new index replaces the cached one, so the next call can take the fast path.
                _cacheMap.put(stopsFragment.getTripRowId(), i);
                Log.d(TAG, "getItemPosition: (tripRowId: " + stopsFragment.getTripRowId() + ", pos: " + result + ")");
                return result;
            }
        }

        // takaze ani toto sa nepodari a vymaze tohto fragmentu
        _cacheMap.remove(stopsFragment.getTripRowId());
        Log.d(TAG, "getItemPosition: (tripRowId: " + stopsFragment.getTripRowId() + ", pos: POSITION_NONE)");
        return result;
    }

    @Override
    protected LongSingle getPositionKey(int pPos) {
        // Must give the same key as getItemKey for that trip's fragment, so a position and its
        // fragment line up.
        return new LongSingle(_tripList.get(pPos).rowId);
    }

    @Override
    protected LongSingle getItemKey(Object pStopsFragment) {
        // The key comes from the trip id the fragment holds, not from its position.
        StopsFragment stopsFragment = (StopsFragment) pStopsFragment;
        return new LongSingle(stopsFragment.getTripRowId());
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
