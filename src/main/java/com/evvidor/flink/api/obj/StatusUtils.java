/*
 * Decides which trips, stops and order lists are started or may be started, and why one may not,
 * for a hierarchy where order lists belong to a stop and stops belong to a trip. Lists come from
 * TripDAO, StopDAO and OrderDAO, or from the trip and stop lists held by the GlobalElements
 * singleton, and stop lists loaded from the database are written back into that singleton. Start
 * rules come from a ParametersDTO read through FLinkSettings and wrapped in an
 * IStartParametersWrapper; the warehouse wrappers are chosen for trips and stops when the
 * warehouse setting equals "1". Per-item checks return a CannotStartReason, and stop and order
 * checks first take their parent's started-or-startable reason, so a blocked trip's reason reaches
 * its stops and a blocked stop's reason reaches its orders. Several per-item checks call back into
 * the list searches, which load lists again on every call.
 */
package com.evvidor.flink.api.obj;

import android.content.Context;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.wrappers.IStartParametersWrapper;
import com.evvidor.flink.api.obj.wrappers.OrderListStartParametersWrapper;
import com.evvidor.flink.api.obj.wrappers.StopStartParametersWrapper;
import com.evvidor.flink.api.obj.wrappers.TripStartParametersWrapper;
import com.evvidor.flink.api.obj.wrappers.WarehouseStopStartParametersWrapper;
import com.evvidor.flink.api.obj.wrappers.WarehouseTripStartParametersWrapper;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsFactory;

import java.util.ArrayList;
import java.util.List;

public class StatusUtils {

    /**
     * NONE means the item may start, or for the started-or-startable variants that it is already
     * started; every other value names the rule that refused it, with ITEM_NOT_FOUND used for a
     * null item.
     */
    public enum CannotStartReason {
        NONE, ITEM_NOT_FOUND, TRIP_CANNOT_START, TRIP_COMPLETED, TRIP_STARTED, TRIP_OTHER_TRIP_STARTED,
        TRIP_OUT_OF_ORDER_NOT_ALLOWED, TRIP_TRIP_NOT_ACTIVE, STOP_CANNOT_START, STOP_COMPLETED, STOP_STARTED,
        STOP_OTHER_STOP_STARTED, STOP_OUT_OF_ORDER_NOT_ALLOWED, ORDER_CANNOT_START, ORDER_COMPLETED, ORDER_STARTED,
        ORDER_OTHER_ORDER_STARTED, ORDER_OUT_OF_ORDER_NOT_ALLOWED
    }

    // get first started methods

    public static Trip getFirstStartedTrip(List<Trip> tripList) {
        // Returns null when no trip in the list is started; list order decides which started trip
        // wins.
        return getFirstStarted(tripList);
    }

    public static Stop getFirstStartedStop(List<Stop> stopList) {
        return getFirstStarted(stopList);
    }

    public static <T extends IOrderList> T getFirstStartedOrder(List<T> orderList) {
        return getFirstStarted(orderList);
    }

    // check started methods

    private static <T extends IStartable> T getFirstStarted(List<T> startableList) {
        // Linear scan in list order that returns the earliest started element, or null when none
        // is started, which includes an empty list.
        for (T startable : startableList) {
            if (startable.isStarted()) {
                return startable;
            }
        }
        return null;
    }

    /**
     * Keeps every started element in list order; the result is a new list, so
     * getStartedOrStartable can append to it without changing the caller's list.
     */
    private static <T extends IStartable> List<T> getStarted(List<T> startableList) {
        List<T> startedList = new ArrayList<>(startableList.size());
        for (T startable : startableList) {
            if (startable.isStarted()) {
                startedList.add(startable);
            }
        }
        return startedList;
    }

    // get first startable methods

    public static Trip getFirstStartableTrip(List<Trip> tripList, Context context) {
        // Overloads without a ParametersDTO read the current parameters through FLinkSettings on
        // every call; the same pattern repeats for stops and orders below.
        return getFirstStartableTrip(tripList, context, FLinkSettings.getParameterDTO(context));
    }

    public static Trip getFirstStartableTrip(List<Trip> tripList, Context context, ParametersDTO parametersDTO) {
        // The warehouse setting picks the wrapper, and the wrapper decides which allow flags
        // getFirstStartable sees for the same ParametersDTO.
        return getFirstStartable(tripList, context, FLinkSettings.getWarehouse(context) != null && FLinkSettings.getWarehouse(context).equals("1") ?
                new WarehouseTripStartParametersWrapper(parametersDTO) : new TripStartParametersWrapper(parametersDTO));
    }

    public static Stop getFirstStartableStop(List<Stop> stopList, Context context) {
        return getFirstStartableStop(stopList, context, FLinkSettings.getParameterDTO(context));
    }

    public static Stop getFirstStartableStop(List<Stop> stopList, Context context, ParametersDTO parametersDTO) {
        return getFirstStartable(stopList, context, FLinkSettings.getWarehouse(context) != null && FLinkSettings.getWarehouse(context).equals("1") ?
                new WarehouseStopStartParametersWrapper(parametersDTO) : new StopStartParametersWrapper(parametersDTO));
    }

    public static IOrderList getFirstStartableOrder(List<IOrderList> orderList, Context context) {
        return getFirstStartableOrder(orderList, context, FLinkSettings.getParameterDTO(context));
    }

    public static IOrderList getFirstStartableOrder(List<IOrderList> orderList, Context context, ParametersDTO parametersDTO) {
        // Orders always use OrderListStartParametersWrapper; the warehouse setting is not read for
        // them.
        return getFirstStartable(orderList, context, new OrderListStartParametersWrapper(parametersDTO));
    }

    // check startable methods

    private static <T extends IStartable> T getFirstStartable(List<T> startableList, Context context, IStartParametersWrapper startParametersWrapper) {
        // An empty list has nothing to start, so null rather than an exception from get(0) below.
        if (startableList.isEmpty()) return null;

        // Only the first element's parent is asked; if it blocks, no element in the list is
        // offered, whatever its own state.
        if (startableList.get(0).isParentBlockingStart(context)) return null;

        IStartable firstStartable = null;
        for (T startable : startableList) {
            // When several started items are not allowed, one started element anywhere in the list
            // means nothing is startable; this runs for every element, even after a candidate is
            // held, which is why the loop does not stop early.
            if (!startParametersWrapper.getAllowSeveralStarted() && startable.isStarted()) return null;
            // Once a candidate is held, the remaining elements are visited only for the started
            // check above.
            if (firstStartable != null) continue;
            // Elements that are neither not started nor started are passed over without ending the
            // search.
            if (startable.isNotStarted()) {
                // With several started allowed no started check matters, so the first not-started
                // element is returned at once. Example: [completed, A not started, B started]
                // gives A with the flag on and null with it off, because of B.
                if (startParametersWrapper.getAllowSeveralStarted()) return startable;
                firstStartable = startable;
            }
        }

        // getAllowOutOfOrderStart is not read here; the result is the first not-started element in
        // list order, or null.
        return (T) firstStartable;
    }

    /**
     * List form of getFirstStartable, with the same parent and started guards; the out-of-order
     * flag lets every not-started element in.
     */
    private static <T extends IStartable> List<T> getStartable(List<T> startableList, Context context, IStartParametersWrapper startParametersWrapper) {
        // An empty list is returned instead of null so getStartedOrStartable can addAll the
        // result.
        if (startableList.isEmpty()) return new ArrayList<>();

        // A blocking parent of the first element empties the result for the whole list.
        if (startableList.get(0).isParentBlockingStart(context)) return new ArrayList<>();

        boolean addedOne = false;
        List<T> startable = new ArrayList<>(startableList.size());
        for (T start : startableList) {
            // Same rule as in getFirstStartable: with several started not allowed, any started
            // element empties the result, even one found after an element was added.
            if (!startParametersWrapper.getAllowSeveralStarted() && start.isStarted()) return new ArrayList<>();
            // addedOne is set only when neither flag is on, so later elements are then visited
            // just for the started check.
            if (addedOne) continue;
            if (start.isNotStarted()) {
                startable.add(start);

                // Out of order allowed: every not-started element is added. Example: [A not
                // started, B not started, C completed] gives [A, B].
                if (startParametersWrapper.getAllowOutOfOrderStart()) continue;
                // Several allowed but not out of order: only the first not-started element is
                // taken and the loop ends, which is sound because the started check is off in this
                // mode.
                if (startParametersWrapper.getAllowSeveralStarted()) break;

                // Neither flag on: one element is kept and the loop continues, so [A not started,
                // B started] still gives an empty list.
                addedOne = true;
            }
        }

        return startable;
    }

    // get first startable or started methods

    public static Trip getFirstStartedOrStartableTrip(List<Trip> tripList, Context context) {
        return getFirstStartedOrStartableTrip(tripList, context, FLinkSettings.getParameterDTO(context));
    }

    public static Trip getFirstStartedOrStartableTrip(List<Trip> tripList, Context context, ParametersDTO parametersDTO) {
        return getFirstStartedOrStartable(tripList, context, FLinkSettings.getWarehouse(context) != null && FLinkSettings.getWarehouse(context).equals("1") ?
                new WarehouseTripStartParametersWrapper(parametersDTO) : new TripStartParametersWrapper(parametersDTO));
    }

    public static Stop getFirstStartedOrStartableStop(List<Stop> stopList, Context context) {
        return getFirstStartedOrStartableStop(stopList, context, FLinkSettings.getParameterDTO(context));
    }

    public static Stop getFirstStartedOrStartableStop(List<Stop> stopList, Context context, ParametersDTO parametersDTO) {
        return getFirstStartedOrStartable(stopList, context, FLinkSettings.getWarehouse(context) != null && FLinkSettings.getWarehouse(context).equals("1") ?
                new WarehouseStopStartParametersWrapper(parametersDTO) : new StopStartParametersWrapper(parametersDTO));
    }

    public static <T extends IOrderList> T getFirstStartedOrStartableOrder(List<T> orderList, Context context) {
        return getFirstStartedOrStartableOrder(orderList, context, FLinkSettings.getParameterDTO(context));
    }

    public static <T extends IOrderList> T getFirstStartedOrStartableOrder(List<T> orderList, Context context, ParametersDTO parametersDTO) {
        return (T) getFirstStartedOrStartable(orderList, context, new OrderListStartParametersWrapper(parametersDTO));
    }

    private static <T extends IStartable> T getFirstStartedOrStartable(List<T> startableList, Context context, IStartParametersWrapper startParametersWrapper) {
        // A started element wins; the startable search runs only when nothing in the list is
        // started.
        IStartable firstStarted = getFirstStarted(startableList);
        if (firstStarted == null) {
            return getFirstStartable(startableList, context, startParametersWrapper);
        } else {
            return (T) firstStarted;
        }
    }

    // get all startable or started methods

    public static List<Trip> getStartedOrStartableTrips(List<Trip> tripList, Context context) {
        return getStartedOrStartableTrips(tripList, context, FLinkSettings.getParameterDTO(context));
    }

    public static List<Trip> getStartedOrStartableTrips(List<Trip> tripList, Context context, ParametersDTO parametersDTO) {
        return getStartedOrStartable(tripList, context, FLinkSettings.getWarehouse(context) != null
                && FLinkSettings.getWarehouse(context).equals("1") ? new WarehouseTripStartParametersWrapper(parametersDTO) : new TripStartParametersWrapper(parametersDTO));
    }

    public static List<Stop> getStartedOrStartableStops(List<Stop> stopList, Context context) {
        return getStartedOrStartableStops(stopList, context, FLinkSettings.getParameterDTO(context));
    }

    public static List<Stop> getStartedOrStartableStops(List<Stop> stopList, Context context, ParametersDTO parametersDTO) {
        return getStartedOrStartable(stopList, context, FLinkSettings.getWarehouse(context) != null
                && FLinkSettings.getWarehouse(context).equals("1") ? new WarehouseStopStartParametersWrapper(parametersDTO) : new StopStartParametersWrapper(parametersDTO));
    }

    public static <T extends IOrderList> List<T> getStartedOrStartableOrders(List<T> orderList, Context context) {
        return getStartedOrStartableOrders(orderList, context, FLinkSettings.getParameterDTO(context));
    }

    public static <T extends IOrderList> List<T> getStartedOrStartableOrders(List<T> orderList, Context context, ParametersDTO parametersDTO) {
        return getStartedOrStartable(orderList, context, new OrderListStartParametersWrapper(parametersDTO));
    }

    private static <T extends IStartable> List<T> getStartedOrStartable(List<T> startableList, Context context, IStartParametersWrapper startParametersWrapper) {
        // Started elements come first, then startable ones; the two never overlap because
        // getStartable adds only not-started elements.
        List<T> list = getStarted(startableList);
        list.addAll(getStartable(startableList, context, startParametersWrapper));
        return list;
    }

    // trip methods

    public static Trip getFirstStartedTrip(Context context) {
        // Trips are read fresh from TripDAO on each call; the trip list held by GlobalElements is
        // not used by these trip methods.
        return getFirstStartedTrip(TripDAO.getTrips(context, false));
    }

    public static Trip getFirstStartableTrip(Context context) {
        return getFirstStartableTrip(TripDAO.getTrips(context, false), context);
    }

    public static Trip getFirstStartedOrStartableTrip(Context context) {
        return getFirstStartedOrStartableTrip(TripDAO.getTrips(context, false), context);
    }

    public static List<Trip> getStartedOrStartableTrips(Context context) {
        return getStartedOrStartableTrips(TripDAO.getTrips(context, false), context);
    }

    public static boolean hasStartedTrip(Context context) {
        // Loads the full trip list just to test for one started trip.
        return getFirstStartedTrip(context) != null;
    }

    // stop methods

    public static Stop getFirstStartedStop(Context context, long tripsRowId) {
        // The stop list for the trip is read from the GlobalElements singleton first, and the cast
        // requires it to hold an ArrayList; a null or empty list triggers a database load that is
        // stored back, so a trip with no stops reloads on every call.
        ArrayList<Stop> arrayStopList = (ArrayList<Stop>) GlobalElements.getInstance().getArrayStopList(tripsRowId);
        if (arrayStopList == null || arrayStopList.size() == 0) {
            arrayStopList = StopDAO.getStops(tripsRowId, context, true);
            GlobalElements.getInstance().setArrayStopList(arrayStopList);
        }

        return getFirstStartedStop(arrayStopList);
    }

    public static Stop getFirstStartableStop(Context context, long tripsRowId) {
        // A trip that is missing, or neither started nor startable, yields null without reading
        // its stops.
        if (isStartedOrStartableTrip(tripsRowId, context)) {
            ArrayList<Stop> arrayStopList = (ArrayList<Stop>) GlobalElements.getInstance().getArrayStopList(tripsRowId);
            if (arrayStopList == null || arrayStopList.size() == 0) {
                arrayStopList = StopDAO.getStops(tripsRowId, context, true);
                GlobalElements.getInstance().setArrayStopList(arrayStopList);
            }
            return getFirstStartableStop(arrayStopList, context);
        } else {
            return null;
        }
    }

    public static Stop getFirstStartedOrStartableStop(Context context, long tripsRowId) {
        // A started stop wins; otherwise the startable search runs, which checks the trip and
        // reads the stop list again.
        Stop stop = getFirstStartedStop(context, tripsRowId);
        if (stop == null) {
            return getFirstStartableStop(context, tripsRowId);
        } else {
            return stop;
        }
    }

    public static List<Stop> getStartedOrStartableStops(Context context, long tripsRowId) {
        // Unlike getFirstStartableStop there is no trip check here; blocking by the trip is left
        // to getStartable's parent check on the first stop.
        ArrayList<Stop> arrayStopList = (ArrayList<Stop>) GlobalElements.getInstance().getArrayStopList(tripsRowId);
        if (arrayStopList == null || arrayStopList.size() == 0) {
            arrayStopList = StopDAO.getStops(tripsRowId, context, true);
            GlobalElements.getInstance().setArrayStopList(arrayStopList);
        }
        return getStartedOrStartableStops(arrayStopList, context);
    }

    public static boolean hasStartedStop(Context context, long tripsRowId) {
        return getFirstStartedStop(context, tripsRowId) != null;
    }

    // order methods

    public static IOrderList getFirstStartedOrder(Context context, long stopsRowId) {
        // Order lists are read fresh from OrderDAO each time; nothing is cached for orders.
        return getFirstStartedOrder(OrderDAO.getOrderLists(stopsRowId, context, false, false, false));
    }

    public static IOrderList getFirstStartableOrder(Context context, long stopsRowId) {
        if (isStartedOrStartableStop(stopsRowId, context)) {
            List<? extends IOrderList> orderList = OrderDAO.getOrderLists(stopsRowId, context, false, false, false);
            // Copies into an ArrayList<IOrderList> because the DAO result is typed List<? extends
            // IOrderList>, which the List<IOrderList> overload does not accept.
            return getFirstStartableOrder(new ArrayList<>(orderList), context);
        } else {
            return null;
        }
    }

    public static IOrderList getFirstStartedOrStartableOrder(Context context, long stopsRowId) {
        IOrderList orderList = getFirstStartedOrder(context, stopsRowId);
        if (orderList == null) {
            return getFirstStartableOrder(context, stopsRowId);
        } else {
            return orderList;
        }
    }

    public static List<IOrderList> getStartedOrStartableOrders(Context context, long stopsRowId) {
        List<? extends IOrderList> orderList = OrderDAO.getOrderLists(stopsRowId, context, false, false, false);
        List<? extends IOrderList> startedOrStartableOrders = getStartedOrStartableOrders(orderList, context);
        // The copy turns the wildcard-typed result into the List<IOrderList> this method returns.
        return new ArrayList<>(startedOrStartableOrders);
    }

    public static boolean hasStartedOrder(Context context, long stopRowId) {
        return getFirstStartedOrder(context, stopRowId) != null;
    }

    // check startable or started trip methods

    public static boolean isStartedTrip(Trip trip) {
        // A null trip counts as not started.
        return trip == null ? false : trip.isStarted();
    }

    /**
     * Looks in the cached trip list first and falls back to TripDAO; a trip found in neither gives
     * ITEM_NOT_FOUND, so false.
     */
    public static boolean isStartableTrip(long id, Context context) {
        Trip trip = GlobalElements.getInstance().getTripFromList(id);
        if (trip == null) {
            trip = TripDAO.getTrip(id, context);
        }
        return isStartableTrip(trip, context);
    }

    public static boolean isStartableTrip(Trip trip, Context context) {
        return isStartableTripCodeReturn(trip, context) == CannotStartReason.NONE;
    }

    public static CannotStartReason isStartableTripCodeReturn(Trip trip, Context context) {
        if (trip == null) {
            return CannotStartReason.ITEM_NOT_FOUND;
        } else if (trip.isNotStarted()) {
            // Parameters and the warehouse setting are read again on every check.
            ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
            IStartParametersWrapper startParametersWrapper = FLinkSettings.getWarehouse(context)
                    != null && FLinkSettings.getWarehouse(context).equals("1") ? new WarehouseTripStartParametersWrapper(parametersDTO) :
                    new TripStartParametersWrapper(parametersDTO);
            // Strict order: the trip qualifies only when it is the one getFirstStartableTrip picks
            // from all trips, so an earlier not-started trip, or any started trip when several are
            // not allowed, gives TRIP_OUT_OF_ORDER_NOT_ALLOWED.
            if (!startParametersWrapper.getAllowOutOfOrderStart()) {
                if (trip.idEquals(getFirstStartableTrip(context))) {
                    return CannotStartReason.NONE;
                } else {
                    return CannotStartReason.TRIP_OUT_OF_ORDER_NOT_ALLOWED;
                }
            } else if (startParametersWrapper.getAllowSeveralStarted() || !hasStartedTrip(context)) {
                // Reached when out of order is allowed and either several may be started or no
                // trip is started; in warehouse mode with trip loading on, a loading trip may
                // start without the activation check.
                if (parametersDTO.use_trip_loading
                        && FLinkSettings.getWarehouse(context) != null
                        && FLinkSettings.getWarehouse(context).equals("1")
                        && LoadTripUtilsFactory.getLoadTripUtils(context).isTripLoading(trip)) {
                    return CannotStartReason.NONE;
                }
                // With activation off every trip reaching here may start; with it on, only trips
                // the activate-trip utilities report as active.
                if ((!parametersDTO.use_trip_activation
                        || ActivateTripUtilsFactory.getActivateTripUtils(context).isTripActive(trip))) {
                    return CannotStartReason.NONE;
                } else {
                    return CannotStartReason.TRIP_TRIP_NOT_ACTIVE;
                }
            } else {
                // Out of order is allowed, but another trip is started and several started trips
                // are not.
                return CannotStartReason.TRIP_OTHER_TRIP_STARTED;
            }
        } else if (trip.isStarted()) {
            // Already started; isStartedOrStartableTripCodeReturn turns this case into NONE before
            // getting here.
            return CannotStartReason.TRIP_STARTED;
        } else {
            // A trip that reports neither not started nor started is treated as completed.
            return CannotStartReason.TRIP_COMPLETED;
        }
    }

    public static boolean isStartedOrStartableTrip(Trip trip, Context context) {
        return isStartedTrip(trip) || isStartableTrip(trip, context);
    }

    public static CannotStartReason isStartedOrStartableTripCodeReturn(Trip trip, Context context) {
        // A started trip is accepted without the startable rules, which is what the stop checks
        // rely on when they ask about their parent trip.
        if (isStartedTrip(trip)) {
            return CannotStartReason.NONE;
        } else {
            return isStartableTripCodeReturn(trip, context);
        }
    }

    public static boolean isStartedOrStartableTrip(long tripsRowId, Context context) {
        Trip trip = GlobalElements.getInstance().getTripFromList(tripsRowId);
        if (trip == null) {
            trip = TripDAO.getTrip(tripsRowId, context);
        }
        // A missing trip gives false here, not a reason code.
        if (trip != null) {
            return isStartedOrStartableTrip(trip, context);
        } else {
            return false;
        }
    }

    // check startable or started stop methods

    public static boolean isStartedStop(Stop stop) {
        return stop == null ? false : stop.isStarted();
    }

    public static boolean isStartableStop(Stop stop, Context context) {
        return isStartableStopCodeReturn(stop, context) == CannotStartReason.NONE;
    }

    public static CannotStartReason isStartableStopCodeReturn(Stop stop, Context context) {
        if (stop == null) {
            return CannotStartReason.ITEM_NOT_FOUND;
        } else if (stop.isNotStarted()) {
            // The parent trip's reason is checked first and returned unchanged, so a stop can
            // report a TRIP_ value such as TRIP_OTHER_TRIP_STARTED.
            CannotStartReason cannotStartReason = isParentBlockingStartCodeReturn(stop, context);
            if (cannotStartReason == CannotStartReason.NONE) {
                ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
                IStartParametersWrapper startParametersWrapper = FLinkSettings.getWarehouse(context)
                        != null && FLinkSettings.getWarehouse(context).equals("1") ? new WarehouseStopStartParametersWrapper(parametersDTO) :
                        new StopStartParametersWrapper(parametersDTO);
                if (!startParametersWrapper.getAllowOutOfOrderStart()) {
                    // Compares with the first startable stop of the same trip, taken from the
                    // cached stop list; that search checks the trip again.
                    if (stop.idEquals(getFirstStartableStop(context, stop.tripsRowId))) {
                        return CannotStartReason.NONE;
                    } else {
                        return CannotStartReason.STOP_OUT_OF_ORDER_NOT_ALLOWED;
                    }
                } else if (startParametersWrapper.getAllowSeveralStarted() || !hasStartedStop(context, stop.tripsRowId)) {
                    // Several started stops are allowed, or no stop of this trip is started.
                    return CannotStartReason.NONE;
                } else {
                    return CannotStartReason.STOP_OTHER_STOP_STARTED;
                }
            } else {
                return cannotStartReason;
            }
        } else if (stop.isStarted()) {
            return CannotStartReason.STOP_STARTED;
        } else {
            // A stop that reports neither not started nor started is treated as completed.
            return CannotStartReason.STOP_COMPLETED;
        }
    }

    public static boolean isStartedOrStartableStop(Stop stop, Context context) {
        return isStartedStop(stop) || isStartableStop(stop, context);
    }

    public static CannotStartReason isStartedOrStartableStopCodeReturn(Stop stop, Context context) {
        if (isStartedStop(stop)) {
            return CannotStartReason.NONE;
        } else {
            return isStartableStopCodeReturn(stop, context);
        }
    }

    public static boolean isStartedOrStartableStop(long stopRowsId, Context context) {
        // Reads the stop straight from StopDAO, not from the cached stop list.
        Stop stop = StopDAO.getStop(stopRowsId, context);
        if (stop != null) {
            return isStartedOrStartableStop(stop, context);
        } else {
            return false;
        }
    }

    // check started or startable order methods

    public static boolean isStartedOrder(IOrderList orderList) {
        return orderList == null ? false : orderList.isStarted();
    }

    public static boolean isStartedOrder(long stopsRowId, long orderListsRowId, Context context) {
        // A missing order list counts as not started.
        OrderListWithOrder orderList = OrderDAO.getOrderListWithOrder(stopsRowId, orderListsRowId, false, context);
        if (orderList != null) {
            return isStartedOrder(orderList);
        } else {
            return false;
        }
    }

    public static boolean isStartableOrder(IOrderList orderList, Context context) {
        return isStartableOrderCodeReturn(orderList, context) == CannotStartReason.NONE;
    }

    public static CannotStartReason isStartableOrderCodeReturn(IOrderList orderList, Context context) {
        if (orderList == null) {
            return CannotStartReason.ITEM_NOT_FOUND;
        } else if (orderList.isNotStarted()) {
            // The parent stop's started-or-startable reason, which already includes the trip's
            // reason, so an order can report STOP_ or TRIP_ values.
            CannotStartReason cannotStartReason = isParentBlockingStartCodeReturn(orderList, context);
            if (cannotStartReason == CannotStartReason.NONE) {
                ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
                // The order wrapper is used without reading the warehouse setting.
                IStartParametersWrapper startParametersWrapper = new OrderListStartParametersWrapper(parametersDTO);
                if (!startParametersWrapper.getAllowOutOfOrderStart()) {
                    // Compares with the first startable order of the same stop, read fresh from
                    // OrderDAO; that search checks the stop again.
                    if (orderList.idEquals(getFirstStartableOrder(context, orderList.getStopsRowId()))) {
                        return CannotStartReason.NONE;
                    } else {
                        return CannotStartReason.ORDER_OUT_OF_ORDER_NOT_ALLOWED;
                    }
                } else if (startParametersWrapper.getAllowSeveralStarted() || !hasStartedOrder(context, orderList.getStopsRowId())) {
                    // Several started orders are allowed, or no order of this stop is started.
                    return CannotStartReason.NONE;
                } else {
                    return CannotStartReason.ORDER_OTHER_ORDER_STARTED;
                }
            } else {
                return cannotStartReason;
            }
        } else if (orderList.isStarted()) {
            return CannotStartReason.ORDER_STARTED;
        } else {
            // An order list that reports neither not started nor started is treated as completed.
            return CannotStartReason.ORDER_COMPLETED;
        }
    }

    public static boolean isStartedOrStartableOrder(IOrderList orderList, Context context) {
        return isStartedOrder(orderList) || isStartableOrder(orderList, context);
    }

    public static CannotStartReason isStartedOrStartableOrderCodeReturn(IOrderList orderList, Context context) {
        // A started order is accepted without the startable rules.
        if (isStartedOrder(orderList)) {
            return CannotStartReason.NONE;
        } else {
            return isStartableOrderCodeReturn(orderList, context);
        }
    }

    public static boolean isStartedOrStartableOrder(long stopsRowId, long orderListsRowId, Context context) {
        OrderListWithOrder orderList = OrderDAO.getOrderListWithOrder(stopsRowId, orderListsRowId, false, context);
        if (orderList != null) {
            return isStartedOrStartableOrder(orderList, context);
        } else {
            return false;
        }
    }

    // utils methods

    public static boolean isParentBlockingStart(Stop stop, Context context) {
        // Cached trip first, then TripDAO.
        Trip trip = GlobalElements.getInstance().getTripFromList(stop.tripsRowId);
        if (trip == null) {
            trip = TripDAO.getTrip(stop.tripsRowId, context);
        }

        if (trip != null) {
            return !isStartedOrStartableTrip(trip, context);
        } else {
            // A trip that cannot be found does not block its stops.
            return false;
        }
    }

    public static CannotStartReason isParentBlockingStartCodeReturn(Stop stop, Context context) {
        Trip trip = GlobalElements.getInstance().getTripFromList(stop.tripsRowId);
        if (trip == null) {
            trip = TripDAO.getTrip(stop.tripsRowId, context);
        }

        if (trip != null) {
            // Gives the trip's own reason, which is NONE when the trip is started or may start.
            return isStartedOrStartableTripCodeReturn(trip, context);
        } else {
            // A missing trip gives NONE, matching the false of the boolean version above.
            return CannotStartReason.NONE;
        }
    }

    public static boolean isParentBlockingStart(IOrderList orderList, Context context) {
        // Looks in the cached stop list first and falls back to StopDAO.
        Stop stop = GlobalElements.getInstance().getStopFromArrayStopList(orderList.getStopsRowId());
        if (stop == null) {
            stop = StopDAO.getStop(orderList.getStopsRowId(), context);
        }

        if (stop != null) {
            return !isStartedOrStartableStop(stop, context);
        } else {
            // A stop that cannot be found does not block its orders.
            return false;
        }
    }

    public static CannotStartReason isParentBlockingStartCodeReturn(IOrderList orderList, Context context) {
        // Reads the stop straight from StopDAO, without the GlobalElements lookup the boolean
        // version uses.
        Stop stop = StopDAO.getStop(orderList.getStopsRowId(), context);

        if (stop != null) {
            return isStartedOrStartableStopCodeReturn(stop, context);
        } else {
            // A missing stop gives NONE, matching the false of the boolean version.
            return CannotStartReason.NONE;
        }
    }

}
