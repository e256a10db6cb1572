/*
 * Answers TrapX-specific questions from stored parameters, vehicle add-info rows and trip data,
 * and tidies compartment records in the local SQLite database. The system-type and new-POI checks
 * read the settings parameters. The internal-transport, planning-area and tank-truck checks
 * resolve the current vehicle id from settings and query its add-info rows through
 * getVehicleAddInfo. Each new-trip and stop-sequence entry point hands its work to a newly built
 * helper and returns that helper's TrapXUtilsResult. consolidateCompartment first deletes shipment
 * records whose orders do not sit on an active open trip, then resets compartments left with no
 * loaded shipments.
 */
package com.evvidor.flink.utils.trapxutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.CompartmentDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.fragment.registrations.newtrip.handler.NewTripDTOInterface;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceDTOInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.MapUtil;
import com.evvidor.flink.utils.RumregistreringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrapXUtils {
	/**
	 * Log tag passed to closeCursor whenever a cursor is released.
	 */
	private static String TAG = TrapXUtils.class.getSimpleName();

	/**
	 * True only when parameters exist and their system type equals "TrapX" ignoring case, so
	 * "trapx" also matches; with no stored parameters the answer is false.
	 */
	public static boolean IsTrapXSystem(final Context context) {
		final ParametersDTO parameters = FLinkSettings.getParameterDTO(context);
		if (parameters != null)
			return parameters.system_type.equalsIgnoreCase("TrapX");
		else
			return false;
	}

	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	public static boolean newPOI(final Context context) {
		// Reads the use_newpoi flag; when no parameters are stored it defaults to false.
		final ParametersDTO parameters = FLinkSettings.getParameterDTO(context);
		if (parameters != null)
			return parameters.use_newpoi;
		else
			return false;
	}

	public static void sortTripList(final Context context, final List<Trip> tripList) {
		// Sorts the caller's list in place, and only for a TrapX system on external transport; in
		// every other case the list keeps its order.
		if (IsTrapXSystem(context) && !isInternalTransport(context))
			Collections.sort(tripList, new TrapXExternalTransportTripComparator());
	}

	public static String getTrapXTripId(final Trip trip) {
		// Returns the "TripID" entry from the trip's additional info, or an empty string when that
		// entry is absent.
		return MapUtil.getValueString(trip.getAdditionalInfo(), "TripID", "");
	}

	// NEW TRIP
	// ============================================
	public static TrapXUtilsResult newTripIsEmpty(final Context context) {
		// Each entry point below builds a new helper per call; those that work only on stored data
		// pass null for the trip.
		return new TrapXNewTripUtils(context, null).newTripIsEmpty();
	}

	public static TrapXUtilsResult allOrdersMovedToNewTrip(final Context context, final Trip trip) {
		return new TrapXNewTripUtils(context, trip).allOrdersMovedToNewTrip();
	}

	public static TrapXUtilsResult moveToNewTrip(final Context context, final Trip newTrip, final List<String> order_externalId_list) {
		return new TrapXNewTripUtils(context, newTrip).moveToNewTrip(order_externalId_list);
	}

	public static TrapXUtilsResult newTripUpdateSequence(final Context context, final ArrayList<NewTripDTOInterface> orderList) {
		return new TrapXNewTripUtils(context, null).updateSequence(orderList);
	}

	public static TrapXUtilsResult stopSequenceUpdateSequence(final Context context, final ArrayList<StopSequenceDTOInterface> orderList) {
		return new TrapXStopSequenceUtils(context, null).updateSequence(orderList);
	}

	public static TrapXUtilsResult approveNewTrip(final Context context, final ArrayList<NewTripDTOInterface> orderList) {
		return new TrapXNewTripUtils(context, null).approveNewTrip(orderList);
	}

	public static TrapXUtilsResult consolidateNewTripOrder(final Context context) {
		return new TrapXNewTripUtils(context, null).consolidateNewTripOrder();
	}
	// ============================================

	public static boolean isInternalTransport(final Context context) {
		// Only the exact text "1" counts; a missing key, a missing vehicle id or any other value
		// such as "true" gives false.
		final String internalTransport = getVehicleAddInfo(context, "InternalTransport");
		return ((internalTransport != null) && internalTransport.equals("1"));
	}

	public static String getPlanningArea(final Context context) {
		// Returns null when no vehicle id is set or the vehicle has no "PlanningAreaId" row.
		return getVehicleAddInfo(context, "PlanningAreaId");
	}

	public static void consolidateCompartment(final Context context) {

		// ============================================
		// Remove compartment shipments with no active trip
		// ============================================
		{
			// Set when any trip from getTrips(context, true) is flagged Active; if none is, the
			// first phase deletes nothing.
			boolean entireCompartmentForInternalTransport = false;

			{
				final List<Trip> trips = TripDAO.getTrips(context, true);
				for (final Trip trip : trips) {
					final boolean active = MapUtil.getValueBoolean(trip.getAdditionalInfo(), "Active", false);
					if (active)
						entireCompartmentForInternalTransport = true;
				}
			}

			if (entireCompartmentForInternalTransport) {
				final List<RumregistreringUtils.compartmentshipment> compartmentshipment_list = RumregistreringUtils.getInstance(context).get_CompartmentShipment();
				for (final RumregistreringUtils.compartmentshipment compartmentShipmet : compartmentshipment_list) {
					// Only shipments with loaded state 0 or 1 are checked; a shipment in any other
					// state keeps its record.
					if ((compartmentShipmet.shipment_loaded == 0) || (compartmentShipmet.shipment_loaded == 1)) {
						// A shipment survives only if both flags end true; they may be set by
						// different orders that share the delivery number, and when no order
						// matches, both stay false and the record is deleted.
						boolean existsActiveTrip = false;
						boolean found = false;

						final String leveringNo = compartmentShipmet.shipment_no;

						// Finds every order whose LeveringNo add-info equals the shipment number,
						// which is bound as an argument.
						final String[] lstProjection = {"Orders_row_id"};
						final String selection = "field_name = 'LeveringNo' "
								+ "AND field_value = ? ";
						final String[] selectionArgs = {leveringNo};

						Cursor cursor = null;
						try {
							cursor = DatabaseUtils.query("OrderAddInfo", lstProjection, selection, selectionArgs, null);

							if (cursor != null && cursor.moveToFirst()) {
								do {
									final long class_Orders_row_id = cursor.getLong(0);

									// Walks from the order row to its stop row and then to that
									// stop's trip row, to reach the trip carrying this order.
									final long class_OrderList_stops_row_id = StopDAO.getOrderList_stops_row_id(class_Orders_row_id);
									final long class_Stops_trips_row_id = StopDAO.getStops_trips_row_id(class_OrderList_stops_row_id);

									final Trip trip = TripDAO.getTrip(class_Stops_trips_row_id, context);
									final boolean active = MapUtil.getValueBoolean(trip.getAdditionalInfo(), "Active", false);

									// Status below 2 marks the trip as still open; for example, an
									// Active trip with status 1 sets the flag, while one with
									// status 2 does not.
									if (active && (trip.status < 2)) {
										existsActiveTrip = true;
									}

									if (active) {
										{
											final String orderType = OrderDAO.getOrderAddInfo_FieldValue(class_Orders_row_id, "TXOrderType");

											// found needs an active trip, order type "2" and an
											// order status other than 3; for example, type "2"
											// with status 1 sets it, and status 3 leaves it unset.
											if (orderType.equals("2")) // Afhentning
											{
												final long class_Orders_order_status = StopDAO.getOrderList_order_status(class_Orders_row_id);

												if (class_Orders_order_status != 3L) {
													found = true;
												}
											}
										}
									}
								} while (cursor.moveToNext());
							}
						} finally {
							DataBaseHelper.closeCursor(TAG, cursor);
						}

						// Without a qualifying order, an active open trip alone does not keep the
						// shipment.
						if (found == false) {
							existsActiveTrip = false;
						}

						// NOTE: checker om det reelt er en tom tvilling
						if (existsActiveTrip == false) {
							RumregistreringUtils.getInstance(context).CompartmentShipment_delete(leveringNo);
						}
					}
				}
			}
		}
		// ============================================

		// ============================================
		// Reset the status code of compartments with no loaded shipments
		// ============================================
		{

			final String vehicle_id = FLinkSettings.getVehicleId(context);
			RumregistreringUtils.getInstance(context).get_Vehicle__id(vehicle_id);
			final int number_of_compartments = RumregistreringUtils.getInstance(context).get_AntalRum(context);

			final long container__id = RumregistreringUtils.getInstance(context).get_Container__id();
			final String compartment__compartment_id = RumregistreringUtils.getInstance(context).get_Compartment__compartment_id();

			// Compartment indexes are 1-based and run up to the count inclusive; a count of zero
			// skips the loop.
			for (int compartment_index = 1; compartment_index <= number_of_compartments; compartment_index++) {
				final List<RumregistreringUtils.levering> compartmentshipment_list = RumregistreringUtils.getInstance(context)
						.get_CompartmentShipment__shipment_loaded(compartment__compartment_id, compartment_index);

				// Only compartments with no loaded shipments are touched; for example, of three
				// compartments, if only compartment 2 is empty and its status code is "2", just
				// that row is set to "1".
				if (compartmentshipment_list.size() == 0) {
					final Long compartment__row_id = CompartmentDAO.get_Compartment_RowId(container__id, compartment__compartment_id, compartment_index);
					// A compartment with no stored row is skipped.
					if (compartment__row_id != null) {
						final String compartment_status_code = CompartmentDAO.get_Compartment_compartment_status_code(compartment__row_id);
						if (compartment_status_code.equals("2")) {
							updateCompartment_compartment_status_code(compartment__row_id);
						}
					}
				}
			}
		}
		// ============================================
	}

	/**
	 * Sets the compartment's status code to "1" by row id; the Long is unboxed when bound, so
	 * callers must pass a non-null id.
	 */
	public static void updateCompartment_compartment_status_code(final Long compartment__row_id) {
		final String sql = "UPDATE Compartment "
				+ "SET "
				+ "compartment_status_code = ? "
				+ "WHERE _id = ? ";

		final SQLiteStatement myWriteStmt = FlinkApplication.getDB().compileStatement(sql);
		myWriteStmt.clearBindings();

		myWriteStmt.bindString(1, "1");

		myWriteStmt.bindLong(2, compartment__row_id);

		// executeUpdateDelete exists from API level 11; older devices run the same UPDATE through
		// execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			myWriteStmt.executeUpdateDelete();
		} else {
			myWriteStmt.execute();
		}
	}

	/**
	 * Returns the value of one add-info key for the vehicle whose id is in settings, or null when
	 * there is no vehicle id or no matching row; only the first row is read.
	 */
	public static String getVehicleAddInfo(final Context context, final String addinfo_key) {
		String addinfo_value = null;

		final String vehicle_id = FLinkSettings.getVehicleId(context);
		// No vehicle id can never match a vehicle row
		if (vehicle_id == null)
			return addinfo_value;

		final String[] lstProjection = {
				"VehicleAddInfo.addinfo_key",
				"VehicleAddInfo.addinfo_value",
		};
		String selection = "Vehicles.vehicle_id = ? ";
		selection += " AND (";
		selection += " VehicleAddInfo.addinfo_key = ? ";
		selection += " )";

		// Arguments follow placeholder order: vehicle id first, then key.
		final List<String> selectionArgs_List = new ArrayList<>();
		selectionArgs_List.add(vehicle_id);
		selectionArgs_List.add(addinfo_key);
		final String[] selectionArgs = new String[selectionArgs_List.size()];
		selectionArgs_List.toArray(selectionArgs);

		Cursor cursor = null;
		try {
			// The WHERE test on Vehicles.vehicle_id drops add-info rows with no joined vehicle, so
			// only rows of that vehicle come back.
			final String tables = "VehicleAddInfo LEFT OUTER JOIN Vehicles ON VehicleAddinfo.vehicle_row_id = Vehicles._id";

			cursor = DatabaseUtils.query(tables, lstProjection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst())
				addinfo_value = cursor.getString(cursor.getColumnIndex("addinfo_value"));
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}

		return addinfo_value;
	}

	public static boolean tankBilTrips(final Context context) {
		// True only for external transport whose first open trip has a PlanRef equal to this fixed
		// reference.
		return !isInternalTransport(context) && tripPlanningAreaExists(context, "22222222-2222-2222-2222-222222222222");
	}

	/**
	 * Looks only at the first trip in list order with status 0 or 1, and later open trips are
	 * ignored; a null or empty list, no open trip, or a missing PlanRef each give false.
	 */
	private static boolean tripPlanningAreaExists(final Context context, final String planRef) {
		boolean tripPlanningAreaExists = false;

		final List<Trip> trips = TripDAO.getTrips(context, false);
		if (trips != null && trips.size() != 0) {
			{
				Trip trip = null;
				for (final Trip trip_i : trips) {
					if ((trip_i.getStatus() == 0) || (trip_i.getStatus() == 1)) {
						trip = trip_i;
						break;
					}
				}

				if (trip == null)
					return tripPlanningAreaExists;

				final long trip_id = trip.rowId;
				final String planning_area = TripDAO.getTripAddInfo_FieldValue(trip_id, "PlanRef");
				// Compared ignoring case, so a PlanRef in upper or lower case both match.
				if (planning_area != null && planning_area.equalsIgnoreCase(planRef)) {
					tripPlanningAreaExists = true;
				}
			}
		}

		return tripPlanningAreaExists;
	}
}
