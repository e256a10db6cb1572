/*
 * Supplies the TrapX behaviour for stop sequencing: it decides whether the stop-sequence action is
 * offered, loads each stop's deliveries, and turns the current trip's orders into ChangeStops
 * JSON. Both queries pivot OrderAddInfo key/value rows into columns by joining the table on
 * field_name, then read the cursor row by row into DTOs. Each query closes its cursor in a finally
 * block. toJson numbers its rows from zero in query order and writes that same number to both the
 * moved-here and the original stop number.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler.TrapX;

import android.content.Context;
import android.database.Cursor;

import com.androidquery.util.AQUtility;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceDTO;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceHandler;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;
import com.evvidor.flink.utils.trapxutils.TrapXUtilsErrors;
import com.evvidor.flink.utils.trapxutils.TrapXUtilsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stop sequence handler for TrapX systems
 */
public class TrapXStopSequenceHandler extends BaseStopSequenceHandler
{
	private static String TAG = "TrapXStopSequenceHndlr";

	public TrapXStopSequenceHandler(Context context,long tripRowId,
									OctivityAdditionalInfoDTO octivityAdditionalInfoDTO)
	{
		super(context, tripRowId, octivityAdditionalInfoDTO, "");
	}

	/* (non-Javadoc)
     * @see com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceHandler#actionEnabled()
     */
	@Override
	public boolean actionEnabled()
	{
		FLinkSettings.getWarehouse(_context);
		// A warehouse setting of "1" turns the action off; the null check comes first so that
		// equals is never called on null.
		if(FLinkSettings.getWarehouse(_context) != null &&
				FLinkSettings.getWarehouse(_context).equals("1"))
			return false;
		
		// check if Trapx system 
		if(!TrapXUtils.IsTrapXSystem(_context))
			return false;
		
		// check if Internal transport
		if(!TrapXUtils.isInternalTransport(_context))
			return false;
		
		// and standard flink is enabled
		if(!super.actionEnabled())
			return false;
		
		// new trip must be empty
		TrapXUtilsResult tsr = TrapXUtils.newTripIsEmpty(AQUtility.getContext());
		// Any error from the empty-trip check disables the action instead of propagating.
		if(tsr.errorCode != TrapXUtilsErrors.ErrorCode.ok)
			return false;
		
		// The action is enabled only when the warehouse setting is not "1", the system is TrapX
		// with internal transport, the base handler allows it, and the new trip is reported empty.
		return tsr.booleanResult;
	}

	/* (non-Javadoc)
     * @see com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceHandler#toJson()
     */
	@Override
	public String toJson()
	{
		TrapXStopSequenceResult result = new TrapXStopSequenceResult();
		result.content = new ArrayList<TrapXStopSequenceResultEntry>();
		
		// Starts from order rows whose field_name is LeveringNo and left-joins order type, trip id
		// and stop sequence number; IFNULL turns missing values into empty strings. The WHERE on
		// Stops.Trips_row_id drops any order that is not on a stop of this trip. Sorting left-pads
		// SequenceNo with zeros and keeps the last 10 characters, so the text sorts numerically:
		// '7' becomes '0000000007' and comes before '0000000012'. Within one stop, rows sort by
		// order type descending, so '3' comes before '1'.
		String query = 
				"SELECT OrderAddInfoOrderNo.field_value AS LeveringNo, " +
				"IFNULL(OrderAddInfoStopType.field_value, '') AS OrderType, " +
				"IFNULL(TripAddInfo.field_value, '') AS TripID, " +
				"IFNULL(StopAddInfo.field_value, '') AS SequenceNo " + 
				"FROM OrderAddInfo AS OrderAddInfoOrderNo " +
				"LEFT OUTER JOIN OrderAddInfo AS OrderAddInfoStopType ON OrderAddinfoOrderNo.Orders_row_id = OrderAddInfoStopType.Orders_row_id AND OrderAddInfoStopType.field_name = 'TXOrderType' " +
				"LEFT OUTER JOIN OrderList ON OrderAddinfoOrderNo.Orders_row_id = OrderList.Orders_row_id " +
				"LEFT OUTER JOIN Stops ON OrderList.Stops_row_id = Stops._id " +
				"LEFT OUTER JOIN StopAddInfo ON OrderList.Stops_row_id = StopAddInfo.Stops_row_id AND StopAddInfo.field_name = 'SequenceNumber' " +
				"LEFT OUTER JOIN TripAddInfo ON Stops.Trips_row_id = TripAddInfo.Trips_row_id AND TripAddInfo.field_name = 'TripID' " +
				"WHERE " +
				"OrderAddInfoOrderNo.field_name = 'LeveringNo' " +
				"AND Stops.Trips_row_id = " + _trip.rowId.toString() + " " +
				"ORDER BY substr('0000000000'||SequenceNo, -10, 10), OrderType DESC";
		Cursor c = null;
		try
		{
			c = FlinkApplication.getDB().rawQuery(query, null);
			// An empty result leaves content as an empty list, which serialises as an empty
			// ChangeStops array.
			if (c != null && c.moveToFirst())
			{
				// The counter advances once per order row, not once per stop, so two orders at the
				// same stop get consecutive numbers such as 0 and 1.
				int stopNo = 0;
				
				do
				{
					TrapXStopSequenceResultEntry resultEntry = cursorToStopSequenceResultEntry(c);
					resultEntry.stopNoMovedHere = Integer.toString(stopNo);
					resultEntry.originalStopNo = Integer.toString(stopNo);
					stopNo++;
					
					result.content.add(resultEntry);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			// Runs even when rawQuery or the row loop throws.
			DataBaseHelper.closeCursor(TAG, c);
		}
		
		return ApiConstants.GSON.toJson(result);
	}

	/**
	 * Assembles result entry from cursor
	 * @param c cursor positioned on a row
	 * @return result entry
	 */
	private TrapXStopSequenceResultEntry cursorToStopSequenceResultEntry(Cursor c)
	{
		TrapXStopSequenceResultEntry entry = new TrapXStopSequenceResultEntry();
		
		// The column names must match the AS aliases in the toJson query.
		entry.turGuid = c.getString(c.getColumnIndex("TripID"));
		entry.leveringNo = c.getString(c.getColumnIndex("LeveringNo"));
		entry.stopType = c.getString(c.getColumnIndex("OrderType"));
		
		return entry;
	}

	/* (non-Javadoc)
     * @see com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceHandler#addDeliveries(com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceDTO)
     */
	@Override
	protected void addDeliveries(BaseStopSequenceDTO stop)
	{
		List<TrapXStopSequenceDelivery> result = new ArrayList<TrapXStopSequenceDelivery>();

		// Unlike the toJson query, this one has no IFNULL, so TXOrderType comes back null for an
		// order that has no such info row.
		String query = 
				"SELECT OrderAddInfoShipmentNo.field_value AS ShipmentNo, " +
				"OrderAddInfoOrderType.field_value AS TXOrderType " +
				"FROM OrderAddInfo AS OrderAddInfoShipmentNo " +
				"LEFT OUTER JOIN OrderAddInfo AS OrderAddInfoOrderType ON OrderAddInfoShipmentNo.Orders_row_id = OrderAddInfoOrderType.Orders_row_id AND OrderAddInfoOrderType.field_name = 'TXOrderType'" +
				"LEFT OUTER JOIN OrderList ON OrderAddInfoShipmentNo.Orders_row_id = OrderList.Orders_row_id " +
				"WHERE OrderAddInfoShipmentNo.field_name = 'LeveringNo' " +
				"AND OrderList.Stops_row_id = " + Integer.toString(stop.getStopsRowId());
		Cursor c = null;
		try
		{
			c = FlinkApplication.getDB().rawQuery(query, null);
			if (c != null && c.moveToFirst())
			{
				do
				{
					TrapXStopSequenceDelivery delivery = cursorToStopSequenceDelivery(c);
					// Appends to the stop's existing list, so each run adds one delivery per
					// matching order row.
					stop.getDeliveries().add(delivery);
				}
				while (c.moveToNext());
			}
		}
		finally
		{
			DataBaseHelper.closeCursor(TAG, c);
		}
	}

	/**
	 * Assembles delivery from cursor
	 * @param c cursor positioned on a row
	 * @return delivery
	 */
	private TrapXStopSequenceDelivery cursorToStopSequenceDelivery(Cursor c)
	{
		String shipmentNo = c.getString(c.getColumnIndex("ShipmentNo"));
		String orderType = c.getString(c.getColumnIndex("TXOrderType"));
		
		TrapXStopSequenceDelivery delivery = new TrapXStopSequenceDelivery(shipmentNo, orderType);
		
		return delivery;
	}
}
