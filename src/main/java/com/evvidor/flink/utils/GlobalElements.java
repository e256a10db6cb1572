/*
 * Holds one process-wide in-memory cache of trips, of stop lists grouped per trip and of order
 * lists grouped per stop, reached through getInstance. Each group is an inner list whose trip or
 * stop is known only by the row id on its first element, so every lookup scans the outer list and
 * skips empty groups. The setters either refill the matching group or append a new one. The clear
 * methods either replace whole outer lists or empty one group in place.
 */
package com.evvidor.flink.utils;

import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.fragment.OrderFormFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that caches trips, stops and order lists in memory.
 */
public class GlobalElements {

    /**
     * Created lazily by getInstance on its first call and then kept for the life of the process.
     */
    private static GlobalElements instance = null;

    /**
     * Public shared state that nothing in this class reads or writes.
     */
    public OrderFormFragment orderFormFragment = null;
    public boolean orderFormFragmentKeepOpen = false;

    /**
     * Trips kept in insertion order; lookups return the first match.
     */
    private List<Trip> arrayTripList = new ArrayList<>();

    /**
     * One inner list per trip. A group's trip is the tripsRowId of its element 0, so all stops in
     * a group are expected to share that id.
     */
    private List<List<Stop>> arrayStopList = new ArrayList<>();

    /**
     * One inner list per stop, keyed the same way by the stopsRowId of element 0.
     */
    private List<List<OrderListWithOrder>> arrayOrderListWithOrderList = new ArrayList<>();

    private GlobalElements() {
    }

    public static GlobalElements getInstance() {
        if (instance == null)
            instance = new GlobalElements();
        return instance;
    }

    /**
     * Swaps in new empty lists instead of clearing the old ones, so lists the getters returned
     * earlier keep their contents.
     */
    public void clearAllElements() {
        arrayTripList = new ArrayList<>();
        arrayStopList = new ArrayList<>();
        arrayOrderListWithOrderList = new ArrayList<>();
    }

    public void clearAllTrips() {
        arrayTripList = new ArrayList<>();
    }

    public void clearAllStops() {
        arrayStopList = new ArrayList<>();
    }

    public void clearAllOrderlists() {
        arrayOrderListWithOrderList = new ArrayList<>();
    }

    /**
     * Empties only the first group whose first order has this stop id. The empty inner list stays
     * in the outer list and later lookups skip it, and any caller holding that list sees it empty
     * too.
     */
    public void clearOrderList(long stopRowId) {
        long stopList_size = arrayOrderListWithOrderList.size();
        for (int stopIdx = 0; stopIdx < stopList_size; stopIdx++) {
            if (arrayOrderListWithOrderList.get(stopIdx).size() > 0) {
                if (arrayOrderListWithOrderList.get(stopIdx).get(0).stopsRowId == stopRowId) {
                    arrayOrderListWithOrderList.get(stopIdx).clear();
                    break;
                }
            }
        }
    }

    /**
     * Empties the group in place like clearOrderList, matching on the trip id of each group's
     * first stop.
     */
    public void clearArrayStopList(long tripRowId) {
        long arrayStopList_size = arrayStopList.size();
        for (int i = 0; i < arrayStopList_size; i++) {
            if (arrayStopList.get(i).size() > 0) {
                if (arrayStopList.get(i).get(0).tripsRowId == tripRowId) {
                    arrayStopList.get(i).clear();
                    break;
                }
            }
        }
    }

    /**
     * Returns the live list, so the caller's changes alter the cache.
     */
    public List<Trip> getArrayTripList() {
        return arrayTripList;
    }

    public void setArrayTripList(List<Trip> arrayTripList) {
        this.arrayTripList = arrayTripList;
    }

    /**
     * Linear scan by rowId; returns null when no trip matches.
     */
    public Trip getTripFromList(long rowId) {
        long arrayTripList_size = arrayTripList.size();
        for (int i = 0; i < arrayTripList_size; i++) {
            if (arrayTripList.get(i).rowId == rowId) {
                return arrayTripList.get(i);
            }
        }
        return null;
    }

    /**
     * Compares by the tripId string rather than rowId. A null argument matches nothing, since
     * String.equals returns false for null.
     */
    public boolean isTripInList(String tripId) {
        long arrayTripList_size = arrayTripList.size();
        for (int i = 0; i < arrayTripList_size; i++) {
            if (arrayTripList.get(i).tripId.equals(tripId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored inner list itself, or null when no non-empty group belongs to the trip.
     */
    public List<Stop> getArrayStopList(long tripRowId) {
        long arrayStopList_size = arrayStopList.size();
        for (int i = 0; i < arrayStopList_size; i++) {
            if (arrayStopList.get(i).size() > 0) {
                if (arrayStopList.get(i).get(0).tripsRowId == tripRowId) {
                    return arrayStopList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Null or empty input is ignored. For input whose first stop has tripsRowId 7, an existing
     * group for trip 7 is emptied and refilled with the input's elements, and its list object is
     * kept. Otherwise the passed list object itself is appended, so later edits to it show in the
     * cache.
     */
    public void setArrayStopList(ArrayList<Stop> arrayStopList) {
        if (arrayStopList == null || arrayStopList.size() == 0)
            return;

        long arrayList_size = this.arrayStopList.size();
        for (int i = 0; i < arrayList_size; i++) {
            if (this.arrayStopList.get(i).size() > 0) {
                if (this.arrayStopList.get(i).get(0).tripsRowId == arrayStopList.get(0).tripsRowId) {
                    this.arrayStopList.get(i).clear();
                    this.arrayStopList.get(i).addAll(arrayStopList);
                    return;
                }
            }
        }
        this.arrayStopList.add(arrayStopList);
    }

    /**
     * Searches every group across all trips and returns the first stop with this rowId, or null.
     */
    public Stop getStopFromArrayStopList(long rowId) {

        long arrayStopList_size = arrayStopList.size();
        for (int i = 0; i < arrayStopList_size; i++) {
            int arrayList_size = arrayStopList.get(i).size();
            if (arrayList_size > 0) {
                for (int j = 0; j < arrayList_size; j++) {
                    if (arrayStopList.get(i).get(j).rowId == rowId) {
                        return arrayStopList.get(i).get(j);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getArrayStopList, keyed by stopsRowId.
     */
    public List<OrderListWithOrder> getArrayOrderListWithOrderList(long stopsRowId) {
        long arrayList_size = this.arrayOrderListWithOrderList.size();
        for (int i = 0; i < arrayList_size; i++) {
            if (this.arrayOrderListWithOrderList.get(i).size() > 0) {
                if (this.arrayOrderListWithOrderList.get(i).get(0).stopsRowId == stopsRowId) {
                    return this.arrayOrderListWithOrderList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Merges like setArrayStopList: it refills in place the group for the first element's
     * stopsRowId, or else appends the passed list.
     */
    public void setArrayOrderListWithOrderList(List<OrderListWithOrder> arrayOrderListWithOrderList) {
        if (arrayOrderListWithOrderList == null || arrayOrderListWithOrderList.size() == 0)
            return;

        long arrayList_size = this.arrayOrderListWithOrderList.size();
        for (int i = 0; i < arrayList_size; i++) {
            if (this.arrayOrderListWithOrderList.get(i).size() > 0) {
                if (this.arrayOrderListWithOrderList.get(i).get(0).stopsRowId == arrayOrderListWithOrderList.get(0).stopsRowId) {
                    this.arrayOrderListWithOrderList.get(i).clear();
                    this.arrayOrderListWithOrderList.get(i).addAll(arrayOrderListWithOrderList);
                    return;
                }
            }
        }
        this.arrayOrderListWithOrderList.add(arrayOrderListWithOrderList);
    }

    /**
     * Replaces the order that has the same ordersRowId inside the group for order.stopsRowId. If
     * the group or the order is absent, nothing is added.
     */
    public void updateArrayOrderListWithOrder(OrderListWithOrder order) {
        if (order == null)
            return;

        long arrayOrderListWithOrderList_size = arrayOrderListWithOrderList.size();
        for (int i = 0; i < arrayOrderListWithOrderList_size; i++) {
            int arrayList_size = arrayOrderListWithOrderList.get(i).size();
            if (arrayList_size > 0) {
                if (arrayOrderListWithOrderList.get(i).get(0).stopsRowId == order.stopsRowId) {
                    for (int j = 0; j < arrayList_size; j++) {
                        if (arrayOrderListWithOrderList.get(i).get(j).ordersRowId == order.ordersRowId) {
                            arrayOrderListWithOrderList.get(i).set(j, order);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the stop's group first, then the order by ordersRowId within it; returns null when
     * either is missing.
     */
    public OrderListWithOrder getArrayOrderListWithOrder(long stopsRowId, long ordersRowId) {

        long arrayOrderListWithOrderList_size = arrayOrderListWithOrderList.size();
        for (int i = 0; i < arrayOrderListWithOrderList_size; i++) {
            int arrayList_size = arrayOrderListWithOrderList.get(i).size();
            if (arrayList_size > 0) {
                if (arrayOrderListWithOrderList.get(i).get(0).stopsRowId == stopsRowId) {
                    for (int j = 0; j < arrayList_size; j++) {
                        if (arrayOrderListWithOrderList.get(i).get(j).ordersRowId == ordersRowId) {
                            return arrayOrderListWithOrderList.get(i).get(j);
                        }
                    }
                }
            }
        }
        return null;
    }
}
