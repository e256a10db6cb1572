/*
 * Lists the orders of one trip that are not yet on a new trip, and moves the chosen ones to a new
 * trip inside a database transaction. The constructor loads every trip once and finds the target
 * trip by id. actionEnabled, moveToNewTrip and getMoveToNewTripDTOs all read that cached list and
 * trip. getMoveToNewTripDTOs gives one selectable entry per delivery number. moveToNewTrip takes
 * the chosen ids, checks actionEnabled again, deactivates all trips and passes the ids to
 * TrapXUtils.moveToNewTrip.
 */
package com.evvidor.flink.fragment.registrations.movetonewtrip.handler;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.translations.MoveToNewTripTranslations;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;
import com.evvidor.flink.utils.trapxutils.TrapXUtilsErrors;
import com.evvidor.flink.utils.trapxutils.TrapXUtilsResult;

import java.util.ArrayList;
import java.util.List;

public class TrapXMoveToNewTripHandler implements
		MoveToNewTripHandlerInterface, OctivitiesItemHandlerInterface {

	private static String TAG = "TrapXMoveToNewTripHandl";
	private Context _context;
	private Trip _trip;
	/**
	 * Every trip loaded at construction, reused for the deactivation check and for deactivating
	 * all trips.
	 */
	List<Trip> _trips;
	ActivateTripUtilsBase _activateTripUtils;

	/**
	 * The trip is looked up only in the list loaded here, so _trip stays null when no loaded trip
	 * has this id, and actionEnabled then returns false.
	 */
	public TrapXMoveToNewTripHandler(Context context, long tripId) {
		this._context = context;
		this._trips = TripUtils.loadGlobalElementsTrips(_context);
		this._trip = TripUtils.getTrip(_trips, tripId);
		this._activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(_context);
	}

	@Override
	public boolean actionEnabled() {
		// Checks run in order and the first failure returns false: TrapX system, internal
		// transport, trip present with additional info, trip not done, all trips can be
		// deactivated, and last a check against stored orders.
		if(!TrapXUtils.IsTrapXSystem(_context)) {
			return false;
		}
		if(!TrapXUtils.isInternalTransport(_context)) {
			return false;
		}
		if(_trip==null || _trip.getAdditionalInfo()==null) {
			return false;
		}
		if(_trip.isDone()) {
			return false;
		}
		if(!(_activateTripUtils.canDeactivateAllTrips(_context, _trips))) {
			return false;
		}

		// test if all orders are moved to new trip
		TrapXUtilsResult anUtilsResult = TrapXUtils.allOrdersMovedToNewTrip(_context, _trip);
		// An error code disables the action. A true result means every order has already been
		// moved, so there is nothing left to offer.
		if(anUtilsResult.errorCode!= TrapXUtilsErrors.ErrorCode.ok) {
			return false;
		}
		if(anUtilsResult.booleanResult) {
			return false;
		}
		return true;
	}

	@Override
	public boolean popupmenuEnabled(){
		return true;
	}

	@Override
	public boolean moveToNewTrip(List<String> selectedValues) {
		// An empty selection returns true before any transaction is opened.
		if(selectedValues.size() == 0)
			return true;
		// Every path after this point passes through the finally block, which ends the
		// transaction.
		Utils.FLinkBeginTransaction();
		try {
			// The move runs only while the action is still enabled. Otherwise this returns true
			// and nothing is changed.
			if(!actionEnabled())
				return true;
			// here unactive the trip
			try {
				// All trips are deactivated before the selected ids are moved.
				_activateTripUtils.deactivateAllTrips(_context, _trips);
				TrapXUtilsResult anUtilsResult = TrapXUtils.moveToNewTrip(_context, _trip, selectedValues);
				if(anUtilsResult.errorCode!= TrapXUtilsErrors.ErrorCode.ok) {
					// On an error code the user sees a short toast. An attached exception is
					// rethrown into the catch below, and both cases return false.
					Toast.makeText(_context, TrapXUtilsErrors.getErrorText(_context, anUtilsResult.errorCode), Toast.LENGTH_SHORT).show();
					if (anUtilsResult.exception != null) {
						throw anUtilsResult.exception;
					}
					return false;
				}
				// Commit the transaction
				FlinkApplication.getDB().setTransactionSuccessful();
			} catch (Exception ex) {
				String errorMessage = "Error inserting Trip (id=" + _trip.tripId
						+ ", customer no.=" + _trip.customerNo
						+ "). Details: " + ex.getMessage() + "\n\n";
				// Any exception from deactivation or the move ends here and returns false, without
				// the success mark.
				return false;
			}
		}
		finally {
			FlinkApplication.getDB().endTransaction();
		}
		return true;
	}

	@Override
	public List<MoveToNewTripDTOInterface> getMoveToNewTripDTOs() {

		List<MoveToNewTripDTOInterface> theDTOs = new ArrayList<MoveToNewTripDTOInterface>();
		// Id of the last entry added, used by the de-duplication in the loop.
		String lastId = "";
		// Yields one row per order line for each order on this trip and customer whose TXOrderType
		// field is 2, pulling optional fields by field_name with IFNULL defaults. Orders already
		// in NewTripOrder drop out: with no match NewTripOrderShipmentNo is 'Not found', which
		// differs from LeveringNo, so the row stays; with a match the two are equal. Sorting by
		// LeveringNo keeps each delivery's rows together.
		String query = "SELECT DISTINCT StopAddInfo.field_value AS Stop_PlannedArrival, OrderAddInfo.field_value AS LeveringNo, "
				+ "IFNULL(OrderAddInfo_ToLocationName.field_value, 0) AS ToLocationName, "
				+ "IFNULL(OrderAddInfoAmount.field_value, 0) AS Kg, "
				+ "IFNULL(OrderLineAddInfo1.field_value, 0) AS LineNo, "
				+ "IFNULL(OrderLineAddInfo2.field_value, '') AS MaterialName, "
				+ "IFNULL(NewTripOrder.shipment_no, 'Not found') AS NewTripOrderShipmentNo "
				+ ",Stops.stop_street_name AS StreetName "
				+ "FROM "
				+ "OrderAddInfo "
				+ "LEFT OUTER JOIN OrderList ON OrderAddInfo.Orders_row_id = OrderList.Orders_row_id "
				+ "LEFT OUTER JOIN  Stops ON OrderList.Stops_row_id = Stops._id "
				+ "LEFT OUTER JOIN  StopAddInfo ON StopAddInfo.Stops_row_id = Stops._id AND StopAddInfo.field_name = 'PlannedArrival' "
				+ "LEFT OUTER JOIN Orders ON OrderAddInfo.Orders_row_id = Orders._id "
				+ "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfoAmount ON OrderAddInfo.Orders_row_id = OrderAddInfoAmount.Orders_row_id AND OrderAddInfoAmount.field_name = 'Kg' "
				+ "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfo_ToLocationName ON OrderAddInfo.Orders_row_id = OrderAddInfo_ToLocationName.Orders_row_id AND OrderAddInfo_ToLocationName.field_name = 'ToLocationName' "
				+ "LEFT OUTER JOIN OrderLines ON OrderAddInfo.Orders_row_id = OrderLines.Orders_row_id "
				+ "LEFT OUTER JOIN OrderLineAddInfo AS OrderLineAddInfo1 ON OrderLineAddInfo1.Orderline_row_id = OrderLines._id AND OrderLineAddInfo1.field_name = 'LineNo' "
				+ "LEFT OUTER JOIN OrderLineAddInfo AS OrderLineAddInfo2 ON OrderLineAddInfo2.Orderline_row_id = OrderLines._id AND OrderLineAddInfo2.field_name = 'MaterialName' "
				+ "LEFT OUTER JOIN NewTripOrder ON NewTripOrder.customer_no = Orders.customer_no AND NewTripOrder.shipment_no = LeveringNo "
				+ "LEFT OUTER JOIN  OrderAddInfo AS OrderAddInfoTXOrderType ON OrderAddInfo.Orders_row_id = OrderAddInfoTXOrderType.Orders_row_id AND OrderAddInfoTXOrderType.field_name = 'TXOrderType' "
				+ "WHERE "
				+ "OrderAddInfo.Field_name = 'LeveringNo' "
				+ "AND Stops.Trips_row_id = " + Long.toString(_trip.rowId)
                + " AND Orders.customer_no = " + Long.toString(_trip.customerNo)
				+ " AND NewTripOrderShipmentNo <> LeveringNo "
				+ " AND OrderAddInfoTXOrderType.field_value = '" + "2" + "' "
				+ "ORDER BY LeveringNo, LineNo";

		Cursor cursor = null;

		try {
			cursor = FlinkApplication.getDB().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					MoveToNewTripDTOInterface dto = cursorToMoveToNewTripDTO(cursor);
					// Keeps only the first row of each LeveringNo run. For example, rows L1/line1,
					// L1/line2, L2/line1 give two entries, L1 and L2, each built from its
					// first-sorted line.
					if(!dto.getId().equals(lastId)) {
						theDTOs.add(dto);
						lastId = dto.getId();
					}
				} while (cursor.moveToNext());
			}
		} finally {
			// Closes the cursor, using TAG as the log tag, even when the query or the mapping
			// throws.
			DataBaseHelper.closeCursor(TAG, cursor);
		}
		return theDTOs;
	}

	@Override
	public boolean execute(){
		// Returns true and does nothing; the move itself runs through moveToNewTrip.
		return true;
	}

	@Override
	public CharSequence getActivityTabText() {
		return MoveToNewTripTranslations.moveToNewTripTab(_context);
	}

	@Override
	public CharSequence getActivityPromptText() {
		return null;
	}

	// Helpers
	private MoveToNewTripDTOInterface cursorToMoveToNewTripDTO(Cursor cursor) {
		String Stop_PlannedArrival = cursor.getString(cursor
				.getColumnIndex("Stop_PlannedArrival"));
		String ToLocationName = cursor.getString(cursor
				.getColumnIndex("ToLocationName"));
		String StreetName = cursor.getString(cursor
				.getColumnIndex("StreetName"));
		String LeveringNo = cursor.getString(cursor
				.getColumnIndex("LeveringNo"));
		String Kg = cursor.getString(cursor
				.getColumnIndex("Kg"));
		String MaterialName = cursor.getString(cursor
				.getColumnIndex("MaterialName"));
		// Builds the five-line row text: receiver, address, delivery number, material and weight.
		// The delivery number is also the entry id that later reaches moveToNewTrip.
		String descr = "Modtager " + ToLocationName + "\n"
				+ "Adresse " + StreetName + "\n"
				+ "Leveringsnr. " + LeveringNo + "\n"
				+ MaterialName + "\n"
				+ Kg + " kg";
		boolean selected = false;
		// Every entry starts unselected and keeps its stop's planned arrival.
		return new TrapXMoveToNewTripDTO(LeveringNo, descr, selected, Stop_PlannedArrival);
	}

	@Override
	public Drawable getIconForActionBarItem() {
		return ContextCompat.getDrawable(_context, R.drawable.ic_input_black_24dp);
	}
}
