/*
 * Runs two checks on the orders of one stop. Each check queries OrderAddInfo joined to OrderList
 * on Orders_row_id, writes the stop row id into the WHERE text and binds the field name
 * "LeveringNo" as the only parameter. KontrolForTildelingAfRum reports whether the orders still
 * outside CompartmentShipment all have an accepted status. KontrolForAfgivelseAfAnkomstsmelding
 * lists the LeveringNo values of orders with type '2' whose ETARegistered field is false.
 */
package com.evvidor.flink.utils;

import android.database.Cursor;

import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class ArrivalUtils {
	private static final String TAG = "ArrivalUtils";

	/**
	 * Reads the LeveringNo value and order_status of each matching order and returns false at the
	 * first status that is not 2, 3 or 4. It returns true when all statuses pass or when no row
	 * matches; for statuses 2, 4, 1 it stops at the third row.
	 */
	public static boolean KontrolForTildelingAfRum(long stopRowID) {
		// nacitaj zoznam a skontroluj stav objednavok
		List<String> list = new ArrayList<>();
		String[] projectionIn = new String[]{"IFNULL (OrderAddInfo.field_value,'') AS LeveringNoX",
																				 "OrderList.order_status"};
		List<String> whereValues = new ArrayList<>();
		String where = null;

		// This value fills the single ? in field_name = ?; the subquery appended below drops
		// orders whose LeveringNo already appears as a shipment_no in CompartmentShipment for this
		// stop.
		whereValues.add("LeveringNo");
		where = " OrderList.Stops_row_id = " + String.valueOf(stopRowID);
		where += " AND ";
		where += " OrderAddInfo.field_name = ?";

		// vylucuj objednavky, ktorych LeveringNo uz je v CompartmentShipment
		where += " AND ";
		where += " LeveringNoX NOT IN ( SELECT CompartmentShipment.shipment_no FROM CompartmentShipment "
							 + "LEFT OUTER JOIN OrderAddInfo ON LeveringNoX = CompartmentShipment.shipment_no "
							 + "LEFT OUTER JOIN OrderList ON OrderAddInfo.Orders_row_id = OrderList.Orders_row_id "
							 + "WHERE OrderList.Stops_row_id = " + String.valueOf(stopRowID) + ")";

		String[] args = new String[whereValues.size()];
		whereValues.toArray(args);

		Cursor cursor = null;
		String table = " OrderAddInfo LEFT OUTER JOIN OrderList ON "
									 + "  OrderAddInfo.Orders_row_id = OrderList.Orders_row_id ";

		try {
			cursor = DatabaseUtils.query(table, projectionIn, where, args, null);
			if (null != cursor && cursor.moveToFirst()) {
				do {
					String temp = "";
					temp = cursor.getString(0);
					long status = cursor.getLong(1);

					// ak aspon jedna objednavka nie je v povolenom stave tak nemoze odoslat stav
					if (status != 3 && status != 2 && status != 4) {
						list.add(cursor.getString(0));
						return false;
					}
				} while (cursor.moveToNext());
			}
		} finally {
			// The finally block also runs on the early return from the loop, so the cursor is
			// closed however the loop exits.
			DataBaseHelper.closeCursor(TAG, cursor);
		}

		return true;
	}

	/**
	 * Returns the LeveringNo field values of this stop's orders whose TXOrderType field is '2' and
	 * whose ETARegistered field holds the text that MapUtil.booleanToString(false) gives. The list
	 * is empty when nothing matches.
	 */
	public static List<String> KontrolForAfgivelseAfAnkomstsmelding(long stopRowID) {
		List<String> list = new ArrayList<>();
		String[] projectionIn = new String[]{"IFNULL (OrderAddInfo.field_value,'') AS LeveringNo"};
		List<String> whereValues = new ArrayList<>();
		String where = null;

		whereValues.add("LeveringNo");
		where = " OrderList.Stops_row_id = " + String.valueOf(stopRowID);
		where += " AND ";
		where += " OrderAddInfo.field_name = ? ";
		where += " AND ";
		where += "OrderAddInfo_OrderType.field_name = 'TXOrderType' ";
		where += " AND ";
		where += "OrderAddInfo_OrderType.field_value = '2' ";
		// Overit ze Bekreftelse este prijata nebola
		where += " AND ";
		where += "OrderAddInfo_ETARegistered.field_name = 'ETARegistered' ";
		where += " AND ";
		where += "OrderAddInfo_ETARegistered.field_value = '" + MapUtil.booleanToString(false) + "' ";

		String[] args = new String[whereValues.size()];
		whereValues.toArray(args);
		Cursor cursor = null;

		String table = " OrderAddInfo LEFT OUTER JOIN OrderList ON "
									 + "  OrderAddInfo.Orders_row_id = OrderList.Orders_row_id ";

		// Pridaj (LEFT JOIN) konkretne pole, to se pouzije, to bude hladat
		table += "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfo_LeveringNo ON "
						 + "  OrderAddInfo_LeveringNo.Orders_row_id = OrderList.Orders_row_id ";

		table += "AND ";
		table += "  OrderAddInfo_LeveringNo.field_name = '"
						 + "LeveringNo" + "' ";

		// Pridaj (LEFT JOIN) konkretne pole, to se pouzije, to bude hladat
		table += "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfo_OrderType ON "
						 + "  OrderAddInfo_OrderType.Orders_row_id = OrderList.Orders_row_id ";

		// Each aliased join keeps its field_name test in the ON clause, so at most the row for
		// that field is matched per order. The WHERE tests on these aliases then drop orders that
		// lack the field.
		table += "AND ";
		table += "  OrderAddInfo_OrderType.field_name = '"
						 + "TXOrderType" + "' ";

		// Pridaj (LEFT JOIN) konkretne pole, to se pouzije, to bude hladat
		table += "LEFT OUTER JOIN OrderAddInfo AS OrderAddInfo_ETARegistered ON "
						 + "  OrderAddInfo_ETARegistered.Orders_row_id = OrderList.Orders_row_id ";

		table += "AND ";
		table += "  OrderAddInfo_ETARegistered.field_name = '"
						 + "ETARegistered" + "' ";

		try {
			cursor = DatabaseUtils.query(table, projectionIn, where, args, null);
			if (null != cursor && cursor.moveToFirst()) {
				do {
					list.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}

		return list;
	}
}
