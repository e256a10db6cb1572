/*
 * Stores orders, their key/value additional info, their order lines with line info, and the
 * OrderList rows that link an order to a stop in the app's SQLite database, and reads them back as
 * Order, OrderList and OrderListWithOrder objects. Writes go through an
 * InsertUpdateStatementsHolder of precompiled statements made by
 * CreateInsertUpdateStatementsHolder, so one holder can be reused across many rows during a sync.
 * insertOrUpdateOrderList throws unless the order and the stop are already stored, so orders must
 * be saved first. OrderList rows carry order_status codes 0 not started, 1 started, 2 closed, 3
 * deleted and 4 rejected. Statuses received from the server are staged in received_status and
 * received_level_id and later moved into the live columns by applyReceivedOrderStatusAndLevelId.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.CustomerDTO;
import com.evvidor.flink.api.dto.OrderDTO;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.OrderListDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.RegisterAsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderList;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.OrderListColumns;
import com.evvidor.flink.database.OrdersColumns;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.database.utils.StatusFlagUtils;
import com.evvidor.flink.database.utils.UpdateMasterDataUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.ArrayUtils;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Holds only static members: SQL text, statement binders, and read and write helpers that either
 * take a caller's statement holder or compile their own statements on FlinkApplication.getDB().
 */
public class OrderDAO {

    /**
     * One result group from get_Type_Val1_Val2: the group key and the two sums for that group,
     * each null when its key was empty or no value in the group could be parsed.
     */
    public static class type_val1_val2 {
        public String _type;
        public Double _val1;
        public Double _val2;
    }

    private static final String TAG = "OrderDAO";

    /**
     * Finds an order by its natural key. Callers run it with simpleQueryForLong, so only the first
     * row's _id counts, and no row comes back as null.
     */
    private static final String sqlStmtGetRowId = "SELECT _id FROM Orders WHERE customer_no = ? AND order_id = ?";
    /**
     * The 15 placeholders are bound by position in both insertStmtOrder overloads. Changing the
     * column list means changing every bind index there and in sqlStmtUpdateOrder, which uses the
     * same order.
     */
    private static final String sqlStmtInsertOrder = "INSERT INTO Orders (customer_no, order_id, order_type, order_subtype, reference, order_datetime, customer_number, customer_name, street_name, house_no, zip_code, city, country, order_hidden, order_md5) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Same 15 columns in the same order as the insert, plus the row id as the 16th parameter,
     * bound by both updateStmtOrder overloads.
     */
    private static final String sqlStmtUpdateOrder = "UPDATE Orders SET customer_no = ?, order_id = ?, order_type = ?, order_subtype = ?, reference = ?, order_datetime = ?, customer_number = ?, customer_name = ?, street_name = ?, house_no = ?, zip_code = ?, city = ?, country = ?, order_hidden = ?, order_md5 = ? WHERE _id = ? ";

    /**
     * Removes all additional info of one order. updateAdditionalInfo runs it before reinserting
     * the whole map, so the stored set ends up matching the map exactly.
     */
    private static final String sqlStmtDeleteOrderAddInfo = "DELETE FROM OrderAddInfo WHERE Orders_row_id = ?";
    private static final String sqlStmtInsertOrderAddInfo = "INSERT INTO OrderAddInfo (Orders_row_id, field_name, field_value) VALUES (?, ?, ?)";
    /**
     * Removes a single key of one order, so insertOrUpdateAdditionalInfoItem can insert the key
     * again and leave at most one row for it.
     */
    private static final String sqlStmtDeleteOrderAddInfoItem = "DELETE FROM OrderAddInfo WHERE Orders_row_id = ? AND field_name = ?";

    /**
     * Removes every line of an order. Its line info must be deleted first, because
     * sqlStmtDeleteOrderLineAddInfoForOrder finds that info through these line rows.
     */
    private static final String sqlStmtDeleteOrderLinesForOrder = "DELETE FROM Orderlines WHERE Orders_row_id = ?";
    /**
     * 11 placeholders, bound in updateOrderLines. Title, prefill and scanned values stay NULL when
     * the line has no registerAs.
     */
    private static final String sqlStmtInsertOrderLine = "INSERT INTO Orderlines (Orders_row_id, customer_no, order_id, orderline_id, orderline_type, orderline_group, orderline_expand_group, title, prefill_number, prefill_text, scanned_number) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String sqlStmtGetRowIdOrderline = "SELECT _id FROM Orderlines WHERE customer_no = ? AND order_id = ? AND orderline_id = ? ";
    /**
     * Deletes the line info of every line of one order through a subquery on Orderlines. Once the
     * lines are gone the subquery matches nothing, so this must run before the lines are deleted.
     */
    private static final String sqlStmtDeleteOrderLineAddInfoForOrder = "DELETE FROM OrderlineAddInfo WHERE Orderline_row_id IN " +
            "(  " +
            " SELECT _id FROM " +
            "   Orderlines   " +
            " WHERE " +
            "   Orders_row_id = ? " +
            ")";
    private static final String sqlStmtInsertOrderLineAddInfo = "INSERT INTO OrderlineAddInfo (Orderline_row_id, field_name, field_value) VALUES (?, ?, ?)";
    /**
     * Only changes rows that already exist for the line and key. A key with no row is not added.
     */
    private static final String sqlStmtUpdateOrderLineAddInfo = "UPDATE OrderlineAddInfo SET field_value = ? WHERE Orderline_row_id = ? AND field_name = ?";
    private static final String sqlStmtUpdateOrderLine_scanned_number = "UPDATE Orderlines SET scanned_number = ? WHERE _id = ? ";
    /**
     * Bound in insertOrUpdateOrderList: a new link always starts unread with order_status 0,
     * received values staged, and color 0 or 3.
     */
    private static final String sqlStmtInsertOrderList = "INSERT INTO OrderList (Stops_row_id, Orders_row_id, read, order_status, received_status, received_level_id, color_status) VALUES (?, ?, ?, ?, ?, ?, ?)";
    /**
     * Writes the server's values into the staging columns, not into order_status and level_id, so
     * a started order is not overwritten until the staged values are applied.
     */
    private static final String sqlStmtUpdateOrderList = "UPDATE OrderList SET received_status = ?, received_level_id = ? WHERE Stops_row_id = ? AND Orders_row_id = ?";
    /**
     * Sets the live level_id for one stop/order pair. insertOrUpdateOrderList binds NULL here to
     * clear it.
     */
    private static final String sqlStmtUpdate_OS_OrderList = "UPDATE OrderList SET level_id = ? WHERE Stops_row_id = ? AND Orders_row_id = ?";
    //deleted
    private static final String sqlStmtSetStatusDeleted =
            "UPDATE OrderList SET order_status = 3, read = " + DatabaseUtils.BooleanToLong(false) + ", color_status = 2 WHERE Orders_row_id = ?";
    /**
     * Resets every link of the order to 0 except closed ones. For example, 1 and 4 become 0, while
     * 2 stays 2.
     */
    private static final String sqlStmtSetStatusNotStartedExceptClosedStatus =
            "UPDATE OrderList SET order_status = CASE order_status WHEN 2 THEN 2 ELSE 0 END WHERE Orders_row_id = ?";
    private static final String sqlStmtSetStatusNotStartedExceptClosedStatus_Read_Color =
            "UPDATE OrderList SET order_status = CASE order_status WHEN 2 THEN 2 ELSE 0 END, read = ?, color_status = ? WHERE Orders_row_id = ?";
    // keeps the closed status; a read order gets color 1, an unread one maps color 3 to 1
    private static final String sqlStmtSetStatusNotStartedExceptClosedStatus_Read_Color_ch =
            "UPDATE OrderList SET order_status = CASE order_status WHEN 2 THEN 2 ELSE 0 END, color_status = CASE read WHEN " + DatabaseUtils.BooleanToLong(true) + " THEN 1 WHEN " + DatabaseUtils.BooleanToLong(false) + " THEN  CASE color_status WHEN 2 THEN 2 WHEN 0 THEN 0 WHEN 1 THEN 1 WHEN 3 THEN 1 END  END  WHERE Orders_row_id = ?";
    /**
     * Unlike the statements above, this resets closed links as well.
     */
    private static final String sqlStmtSetStatusNotStarted = "UPDATE OrderList SET order_status = 0 WHERE Orders_row_id = ?";
    private static final String sqlStmtSetStatusNotStarted_Read_Color = "UPDATE OrderList SET order_status = 0, read = ?, color_status = ? WHERE Orders_row_id = ?";


    /**
     * Returns the trip of a stop the order is linked to. If the order sits on several stops,
     * simpleQueryForLong takes the first row.
     */
    private static final String sqlStmtGetTripsRowId = "SELECT Trips_row_id FROM Stops JOIN OrderList ON "
            + "Stops._id=OrderList.stops_row_id JOIN Orders ON Orderlist.orders_row_id=orders._id WHERE customer_no = ? "
            + "AND order_id = ?";
    /**
     * Matches on the order row id and the customer number, and returns the first linked stop's
     * _id.
     */
    private static final String sqlStmtGetStopsRowId = "SELECT Stops._id FROM Stops JOIN OrderList ON "
            + "Stops._id=OrderList.stops_row_id JOIN Orders ON Orderlist.orders_row_id=orders._id WHERE Orders.customer_no = ? "
            + "AND Orders._id = ?";


    /**
     * Read with simpleQueryForString: the first matching value, or null when there is no row.
     */
    private static final String sqlStmtSelectOrderAddInfoFieldvalue = "SELECT field_value FROM OrderAddInfo WHERE Orders_row_id = ? AND field_name = ? ";


    /**
     * Applies staged values to every OrderList row whose order_status is not 1. When the staged
     * value is NULL, the current value is kept, and the staged columns are cleared. Started rows
     * keep both their live and staged values. Example: status 0 with received 2 becomes status 2
     * with received NULL. Status 1 with received 2 is left as it is, so it can still be applied by
     * a later run. There is no WHERE, so every row in the table is touched.
     */
    private static final String sqlStmtApplyReceivedOrderStatusAndLevelId =
            "UPDATE OrderList " +
                    "SET " +
                    "  order_status = CASE order_status WHEN 1 THEN order_status ELSE ifnull(received_status, order_status) END, " +
                    "  level_id = CASE order_status WHEN 1 THEN level_id ELSE ifnull(received_level_id, level_id) END, " +
                    "  received_status = CASE order_status WHEN 1 THEN received_status ELSE null END, " +
                    "  received_level_id = CASE order_status WHEN 1 THEN received_level_id ELSE null END";
    /**
     * The same update, limited to the OrderList rows of the stops that belong to one trip, given
     * as the single parameter.
     */
    private static final String sqlStmtApplyReceivedOrderStatusAndLevelIdForTrip = sqlStmtApplyReceivedOrderStatusAndLevelId +
            " WHERE Stops_row_id IN " +
            "   ( " +
            "   SELECT _id " +
            "   FROM " +
            "    Stops " +
            "   WHERE " +
            "    Trips_row_id = ? " +
            "   )";

    private static final String ORDER_ROW_ID_SELECTION = "Orders._id=?";
    private static final String ORDER_ID_AND_CUSTONER_NO_SELECTION = "order_id=? AND customer_no = ?";
    /**
     * Selection arguments are passed as strings. The CAST gives the column side integer affinity,
     * so an argument such as "12" matches a stored 12 numerically.
     */
    private static final String ORDERLIST_SELECTION = "CAST(Stops_row_id AS INTEGER) = ? AND CAST(Orders_row_id AS INTEGER) = ?";
    private static final String ORDERS_ROW_ID_SELECTION = "CAST(Orders_row_id AS INTEGER)=?";

    /**
     * Orders.* comes first, so the "_id" read by cursorToOrder is the Orders row id. The OrderList
     * columns below deliberately leave out OrderList's own _id.
     */
    private static final String[] columnsOrderObj = {"Orders.*"};
    private static final String[] columnsOrderListObj = {
            "OrderList.read",
            "OrderList.order_status",
            "OrderList.level_id",
            "OrderList.received_level_id",
            "OrderList.Orders_row_id",
            "OrderList.Stops_row_id",
            "OrderList.color_status"
    };
    /**
     * The column list for joined OrderList/Orders reads. Every cursorTo...WithOrder converter
     * expects at least these columns.
     */
    private static final String[] columnsOrderListWithOrderObj = ArrayUtils.concatenate(columnsOrderObj, columnsOrderListObj);
    private static final String[] columnsOrderlineObj = {"Orderlines.*"};

    /**
     * Fills the insert statement from an Order. clearBindings comes first so that values from the
     * previous row cannot leak into this one when the statement is reused. orderDatetime must
     * parse as a long, or a NumberFormatException escapes. With a customer present, name, street,
     * house number, zip code, city, country and md5 must be non-null, because Android's bindString
     * rejects null.
     */
    public static SQLiteStatement insertStmtOrder(SQLiteStatement insertStmtOrder, Order order) {
        insertStmtOrder.clearBindings();
        insertStmtOrder.bindLong(1, order.customerNo);
        insertStmtOrder.bindString(2, order.orderId);
        insertStmtOrder.bindString(3, order.orderType);
        insertStmtOrder.bindString(4, order.orderSubtype);
        insertStmtOrder.bindString(5, order.reference);
        insertStmtOrder.bindLong(6, Long.parseLong(order.orderDatetime));

		CustomerDTO customerDTO = order.customer;
		if (customerDTO != null) {
			// An empty or missing customer number is stored as NULL rather than parsed; for
			// example, "" would make Long.parseLong throw.
			if (order.customer.no!=null && !order.customer.no.equals("")) {
				insertStmtOrder.bindLong(7, Long.parseLong(order.customer.no));
			} else {
				insertStmtOrder.bindNull(7);
			}
			insertStmtOrder.bindString(8, order.customer.name);
			insertStmtOrder.bindString(9, order.customer.streetName);
			insertStmtOrder.bindString(10, order.customer.houseNo);
			insertStmtOrder.bindString(11, order.customer.zipCode);
			insertStmtOrder.bindString(12, order.customer.city);
			insertStmtOrder.bindString(13, order.customer.country);
		} else {
			// Without a customer object, all seven customer columns, 7 to 13, are bound to NULL.
			for (int i = 7; i <= 13; i++) {
				insertStmtOrder.bindNull(i);
			}
		}

		insertStmtOrder.bindLong(14, order.hidden);
		insertStmtOrder.bindString(15, order.md5);

		return insertStmtOrder;
	}

	/**
	 * Same binding as the Order overload. The only difference is that the DTO's boolean hidden
	 * flag is turned into a long through DatabaseUtils.BooleanToLong.
	 */
	public static SQLiteStatement insertStmtOrder(SQLiteStatement insertStmtOrder, OrderDTO order) {
		insertStmtOrder.clearBindings();
		insertStmtOrder.bindLong(1, order.customerNo);
		insertStmtOrder.bindString(2, order.orderId);
		insertStmtOrder.bindString(3, order.orderType);
		insertStmtOrder.bindString(4, order.orderSubtype);
		insertStmtOrder.bindString(5, order.reference);
		insertStmtOrder.bindLong(6, Long.parseLong(order.orderDatetime));

		CustomerDTO customerDTO = order.customer;
		if (customerDTO != null) {
			if (order.customer.no != null && !order.customer.no.equals("")) {
				insertStmtOrder.bindLong(7, Long.parseLong(order.customer.no));
			} else {
				insertStmtOrder.bindNull(7);
			}
			insertStmtOrder.bindString(8, order.customer.name);
			insertStmtOrder.bindString(9, order.customer.streetName);
			insertStmtOrder.bindString(10, order.customer.houseNo);
			insertStmtOrder.bindString(11, order.customer.zipCode);
			insertStmtOrder.bindString(12, order.customer.city);
			insertStmtOrder.bindString(13, order.customer.country);
		} else {
			for (int i = 7; i <= 13; i++) {
				insertStmtOrder.bindNull(i);
			}
		}

		insertStmtOrder.bindLong(14, DatabaseUtils.BooleanToLong(order.hidden));
		insertStmtOrder.bindString(15, order.md5);

		return insertStmtOrder;
	}

	/**
	 * Binds the same 15 values as the insert, in the same order, and then the target row id as
	 * parameter 16 for the WHERE clause.
	 */
	public static SQLiteStatement updateStmtOrder(SQLiteStatement stmt, Order order, Long rowId) {
		stmt.clearBindings();
		stmt.bindLong(1, order.customerNo);
		stmt.bindString(2, order.orderId);
		stmt.bindString(3, order.orderType);
		stmt.bindString(4, order.orderSubtype);
		stmt.bindString(5, order.reference);
		stmt.bindLong(6, Long.parseLong(order.orderDatetime));

		CustomerDTO customerDTO = order.customer;
		if (customerDTO != null) {
			if (order.customer.no != null && !order.customer.no.equals("")) {
				stmt.bindLong(7, Long.parseLong(order.customer.no));
			} else {
				stmt.bindNull(7);
			}
			stmt.bindString(8, order.customer.name);
			stmt.bindString(9, order.customer.streetName);
			stmt.bindString(10, order.customer.houseNo);
			stmt.bindString(11, order.customer.zipCode);
			stmt.bindString(12, order.customer.city);
			stmt.bindString(13, order.customer.country);
		} else {
			for (int i = 7; i <= 13; i++) {
				stmt.bindNull(i);
			}
		}

		stmt.bindLong(14, order.hidden);
		stmt.bindString(15, order.md5);
		stmt.bindLong(16, rowId);

		return stmt;
	}

	/**
	 * The DTO form of the update binder: hidden is converted from boolean, and everything else
	 * mirrors the Order overload.
	 */
	public static SQLiteStatement updateStmtOrder(SQLiteStatement stmt, OrderDTO order, Long rowId) {
		stmt.clearBindings();
		stmt.bindLong(1, order.customerNo);
		stmt.bindString(2, order.orderId);
		stmt.bindString(3, order.orderType);
		stmt.bindString(4, order.orderSubtype);
		stmt.bindString(5, order.reference);
		stmt.bindLong(6, Long.parseLong(order.orderDatetime));

		CustomerDTO customerDTO = order.customer;
		if (customerDTO != null) {
			if (order.customer.no != null && !order.customer.no.equals("")) {
				stmt.bindLong(7, Long.parseLong(order.customer.no));
			} else {
				stmt.bindNull(7);
			}
			stmt.bindString(8, order.customer.name);
			stmt.bindString(9, order.customer.streetName);
			stmt.bindString(10, order.customer.houseNo);
			stmt.bindString(11, order.customer.zipCode);
			stmt.bindString(12, order.customer.city);
			stmt.bindString(13, order.customer.country);
		} else {
			for (int i = 7; i <= 13; i++) {
				stmt.bindNull(i);
			}
		}

		stmt.bindLong(14, DatabaseUtils.BooleanToLong(order.hidden));
		stmt.bindString(15, order.md5);
		stmt.bindLong(16, rowId);

		return stmt;
	}

	/**
	 * Compiles a new statement holder on the app database for this one call and saves the order
	 * through it.
	 */
	public static long insertOrUpdateOrder(Order order, boolean fillAdditionalInfo) {
		return insertOrUpdateOrder(order, fillAdditionalInfo, CreateInsertUpdateStatementsHolder(FlinkApplication.getDB()));
	}

	/**
	 * Like the overload above, but the additional info entry named key is stored with the given
	 * value.
	 */
	public static long insertOrUpdateOrder(Order order, boolean fillAdditionalInfo, String key, String value) {
		return insertOrUpdateOrder(order, fillAdditionalInfo, CreateInsertUpdateStatementsHolder(FlinkApplication.getDB()), key, value);
	}

	/**
	 * Decides insert or update from order.rowId, which is set when the Order was read from the
	 * database, instead of looking the key up. Afterwards it optionally rewrites the additional
	 * info and always replaces the order lines. It returns the order's row id.
	 */
	private static long insertOrUpdateOrder(Order order, boolean fillAdditionalInfo, InsertUpdateStatementsHolder insertUpdateStatementsHolder) {
		Long order_rowid = order.rowId;
		if (order_rowid == null) {
			SQLiteStatement insertStmtOrder = insertUpdateStatementsHolder.insertStmt;
			insertStmtOrder(insertStmtOrder, order);
			order_rowid = insertStmtOrder.executeInsert();
		} else {
			SQLiteStatement updateStmtOrder = insertUpdateStatementsHolder.updateStmt;
			updateStmtOrder(updateStmtOrder, order, order_rowid);
			// executeUpdateDelete exists only from API level 11. Older platforms run the same
			// statement with execute, which returns no row count.
			if (Build.VERSION.SDK_INT >= 11) {
				updateStmtOrder.executeUpdateDelete();
			} else {
				updateStmtOrder.execute();
			}
		}

		// With fillAdditionalInfo false, the stored OrderAddInfo rows are left as they are.
		if (fillAdditionalInfo) {
			Map<String, String> orderAdditionalInfo = order.getAdditionalInfo();
			updateAdditionalInfo(order_rowid, orderAdditionalInfo, insertUpdateStatementsHolder);
		}

		// Order lines are replaced on every save. A null line list deletes all stored lines and
		// inserts none.
		updateOrderLines(order_rowid,  order.customerNo, order.orderId, order.orderLines, insertUpdateStatementsHolder);

		return order_rowid;
	}

	/**
	 * Returns -1 for a null order. Otherwise it works like the overload above, but rewrites the
	 * additional info with the keyed override.
	 */
	private static long insertOrUpdateOrder(Order order, boolean fillAdditionalInfo, InsertUpdateStatementsHolder insertUpdateStatementsHolder,String key,
											String value) {

		long result=-1;
		if (order == null) return result;

		Long order_rowid = order.rowId;
		if (order_rowid == null) {
			SQLiteStatement insertStmtOrder = insertUpdateStatementsHolder.insertStmt;
			insertStmtOrder(insertStmtOrder, order);
			order_rowid = insertStmtOrder.executeInsert();
		} else {
			SQLiteStatement updateStmtOrder = insertUpdateStatementsHolder.updateStmt;
			updateStmtOrder(updateStmtOrder, order, order_rowid);
			if (Build.VERSION.SDK_INT >= 11) {
				updateStmtOrder.executeUpdateDelete();
			} else {
				updateStmtOrder.execute();
			}
		}

		if (fillAdditionalInfo) {
			Map<String, String> orderAdditionalInfo = order.getAdditionalInfo();
			updateAdditionalInfo(order_rowid, orderAdditionalInfo, insertUpdateStatementsHolder, key, value);
		}

		updateOrderLines(order_rowid,  order.customerNo, order.orderId, order.orderLines, insertUpdateStatementsHolder);

		return order_rowid;
	}

	/**
	 * new int[]{0} makes the unchanged-md5 check in the worker skip its first test, and a null
	 * ParametersDTO makes it skip the second, so result is never set to 3 here.
	 */
	public static long insertOrUpdateOrder(OrderDTO orderDTO, boolean fillAdditionalInfo) {
		return insertOrUpdateOrder(orderDTO, fillAdditionalInfo, CreateInsertUpdateStatementsHolder(FlinkApplication.getDB()),new int[]{0},null);
	}

	public static long insertOrUpdateOrder(OrderDTO orderDTO, boolean fillAdditionalInfo,String key, String value) {
		return insertOrUpdateOrder(orderDTO, fillAdditionalInfo, CreateInsertUpdateStatementsHolder(FlinkApplication.getDB()),key,value);
	}

	/**
	 * Used during a trip sync. The order statements come from the sync's holder, and result[0] can
	 * be set to 3 when the stored order's md5 equals the received one.
	 */
	public static long insertOrUpdateOrder(OrderDTO orderDTO, boolean fillAdditionalInfo, UpdateMasterDataUtils.TripDataUpdateStatementsHolder tripDataUpdateStatementsHolder, int[] result, ParametersDTO parametersDTO) {
		return insertOrUpdateOrder(orderDTO, fillAdditionalInfo, tripDataUpdateStatementsHolder.orderDAOStatements,result,parametersDTO);
	}

	public static long insertOrUpdateOrder(OrderDTO orderDTO, boolean fillAdditionalInfo, UpdateMasterDataUtils.TripDataUpdateStatementsHolder tripDataUpdateStatementsHolder, int[] result, ParametersDTO parametersDTO,boolean IfNoStopToSave) {
		return insertOrUpdateOrder(orderDTO, fillAdditionalInfo, tripDataUpdateStatementsHolder.orderDAOStatements,result,parametersDTO,IfNoStopToSave);
	}
	/**
	 * True only when an order with the same id and customer is stored and its md5 equals the
	 * received one. This loads the stored order with its lines just to compare the hash.
	 * orderDTO.md5 must be non-null when a stored order exists.
	 */
	private static boolean nochangeInExistingOrder(OrderDTO orderDTO){
		Order order = getOrder(orderDTO.orderId, orderDTO.customerNo);
		if(order==null) return false;
		if(!orderDTO.md5.equals(order.md5))
			return false;
		return true;
	}
	private static long insertOrUpdateOrder(OrderDTO orderDTO, boolean fillAdditionalInfo, InsertUpdateStatementsHolder insertUpdateStatementsHolder, int[] result, ParametersDTO parametersDTO) {
		return insertOrUpdateOrder(orderDTO, fillAdditionalInfo, insertUpdateStatementsHolder, result, parametersDTO, false);
	}
	/**
	 * Looks up the row by customer number and order id, then inserts or updates. For an existing
	 * order, result[0] is an in/out flag that is set to 3 when the md5 is unchanged and either the
	 * caller passed a non-zero result, IfNoStopToSave is set, or the parameters ask for no
	 * notification on closed orders. Otherwise result[0] is left as the caller set it.
	 */
	private static long insertOrUpdateOrder(OrderDTO orderDTO, boolean fillAdditionalInfo, InsertUpdateStatementsHolder insertUpdateStatementsHolder, int[] result, ParametersDTO parametersDTO,boolean IfNoStopToSave) {
		Long order_rowid = getRowId(orderDTO.customerNo, orderDTO.orderId, insertUpdateStatementsHolder.getRowIdStmt);
		if (order_rowid == null) {
			SQLiteStatement insertStmtOrder = insertUpdateStatementsHolder.insertStmt;
			insertStmtOrder(insertStmtOrder, orderDTO);
			order_rowid = insertStmtOrder.executeInsert();
		} else {
			// result 3 marks an existing order whose md5 did not change
			long start = SystemClock.elapsedRealtime();
			// Equals parametersDTO.no_notification_on_closed_orders, and is false when there are
			// no parameters.
			boolean no=(parametersDTO != null) && parametersDTO.no_notification_on_closed_orders ? parametersDTO.no_notification_on_closed_orders:false;
			if(result[0]!=0 && nochangeInExistingOrder(orderDTO))
				result[0] = 3;
			if((IfNoStopToSave || no) && nochangeInExistingOrder(orderDTO))
				result[0] = 3;
			long elapsed = SystemClock.elapsedRealtime() - start;
			// The update runs even when the md5 is unchanged; the result flag only reports the
			// unchanged state to the caller.
			SQLiteStatement updateStmtOrder = insertUpdateStatementsHolder.updateStmt;
			updateStmtOrder(updateStmtOrder, orderDTO, order_rowid);
			if (Build.VERSION.SDK_INT >= 11) {
				updateStmtOrder.executeUpdateDelete();
			} else {
				updateStmtOrder.execute();
			}
		}

		if (fillAdditionalInfo) {
			Map<String, String> orderAdditionalInfo = orderDTO.getAdditionalInfo();
			updateAdditionalInfo(order_rowid, orderAdditionalInfo, insertUpdateStatementsHolder);
		}

		updateOrderLines(order_rowid, orderDTO.customerNo, orderDTO.orderId, orderDTO.orderLines, insertUpdateStatementsHolder);

		return order_rowid;
	}

	/**
	 * DTO save with the keyed additional info override. It looks the order up by its natural key
	 * and does no md5 check.
	 */
	private static long insertOrUpdateOrder(OrderDTO orderDTO, boolean fillAdditionalInfo, InsertUpdateStatementsHolder insertUpdateStatementsHolder,
											String key, String value) {
		Long order_rowid = getRowId(orderDTO.customerNo, orderDTO.orderId, insertUpdateStatementsHolder.getRowIdStmt);
		if (order_rowid == null) {
			SQLiteStatement insertStmtOrder = insertUpdateStatementsHolder.insertStmt;
			insertStmtOrder(insertStmtOrder, orderDTO);
			order_rowid = insertStmtOrder.executeInsert();
		} else {
			SQLiteStatement updateStmtOrder = insertUpdateStatementsHolder.updateStmt;
			updateStmtOrder(updateStmtOrder, orderDTO, order_rowid);
			if (Build.VERSION.SDK_INT >= 11) {
				updateStmtOrder.executeUpdateDelete();
			} else {
				updateStmtOrder.execute();
			}
		}

		if (fillAdditionalInfo) {
			Map<String, String> orderAdditionalInfo = orderDTO.getAdditionalInfo();
			updateAdditionalInfo(order_rowid, orderAdditionalInfo, insertUpdateStatementsHolder, key, value);
		}

		updateOrderLines(order_rowid, orderDTO.customerNo, orderDTO.orderId, orderDTO.orderLines, insertUpdateStatementsHolder);

		return order_rowid;
	}


		/**
		 * Reports whether insertOrUpdateOrderList inserted, updated or left a link alone, together
		 * with the stop and order row ids it resolved.
		 */
		public static class OrderListInsertUpdateResult {
		public InsertUpdateAction action;
		public long stopsRowId;
		public long ordersRowId;

		private OrderListInsertUpdateResult(InsertUpdateAction action, long stopsRowId, long ordersRowId) {
			this.action = action;
			this.stopsRowId = stopsRowId;
			this.ordersRowId = ordersRowId;
		}
	}

	/**
	 * Compares against the stored order list row of the same stop and order, when there is one, so
	 * a stored link is updated and a new one inserted.
	 */
	public static OrderListInsertUpdateResult insertOrUpdateOrderList(OrderListDTO orderListDTO,
			UpdateMasterDataUtils.TripDataUpdateStatementsHolder tripDataUpdateStatementsHolder, Context context) throws NoSuchElementException {
		// A missing order or stop gives no current link. The overload below then resolves both ids
		// again and throws for whichever is missing. The current link is read without order lines.
		Long orderRowId = getRowId(orderListDTO.orderCustomerNo, orderListDTO.orderId, tripDataUpdateStatementsHolder.orderDAOStatements.getRowIdStmt);
		Long stopRowId = StopDAO.getRowId(orderListDTO.stopCustomerNo, orderListDTO.stopId, tripDataUpdateStatementsHolder.stopDAOStatements.getRowIdStmt);
		OrderListWithOrder currentOrderList = orderRowId != null && stopRowId != null ? getOrderListWithOrder(stopRowId, orderRowId, false, context) : null;
		return insertOrUpdateOrderList(orderListDTO, tripDataUpdateStatementsHolder, context, currentOrderList);
	}

	/**
	 * Resolves both row ids and throws NoSuchElementException if either is missing. With a current
	 * link it updates the staged status and level when updateRequired says so. Without one it
	 * inserts a new link.
	 */
	public static OrderListInsertUpdateResult insertOrUpdateOrderList(
			OrderListDTO orderListDTO,
			UpdateMasterDataUtils.TripDataUpdateStatementsHolder tripDataUpdateStatementsHolder,
			Context context,
			OrderListWithOrder currentOrderList
	) throws NoSuchElementException {

		InsertUpdateStatementsHolder inserUpdStatements = tripDataUpdateStatementsHolder.orderDAOStatements;

		Long orderRowId = getRowId(orderListDTO.orderCustomerNo, orderListDTO.orderId, tripDataUpdateStatementsHolder.orderDAOStatements.getRowIdStmt);
		if (orderRowId == null) throw new NoSuchElementException("OrderList has reference to non-existent Order (" + orderListDTO.orderId + ", customer no.=" + orderListDTO.orderCustomerNo + ")\n\n");

		Long stopRowId = StopDAO.getRowId(orderListDTO.stopCustomerNo, orderListDTO.stopId, tripDataUpdateStatementsHolder.stopDAOStatements.getRowIdStmt);
		if (stopRowId == null) throw new NoSuchElementException("OrderList has reference to non-existent Stop (id=" + orderListDTO.stopId + ", customer no.=" + orderListDTO.stopCustomerNo + ")\n\n");

		InsertUpdateAction insertUpdate;
		if (currentOrderList != null) {
			if (updateRequired(orderListDTO, currentOrderList, context)) {
				SQLiteStatement stmt = inserUpdStatements.updateStmtOrderList;
				stmt.clearBindings();
				// A non-empty received status is converted to its integer code. Otherwise the
				// current status is staged when it is above 0, except that a deleted current
				// status is replaced by NULL. A status of 0 stages NULL.
				if (orderListDTO.receivedStatus != null && orderListDTO.receivedStatus.length() > 0) {
					StatusFlagUtils.strStatusToIntStatus(orderListDTO.receivedStatus);
					stmt.bindLong(1, StatusFlagUtils.strStatusToIntStatus(orderListDTO.receivedStatus));
				} else {
					if (currentOrderList.status > 0) {
						stmt.bindLong(1, currentOrderList.status);
						if (currentOrderList.status == OrderListColumns.STATUS_DELETED)
							stmt.bindNull(1);
					} else {
						stmt.bindNull(1);
					}
				}

				// An empty received level id keeps the current live level id as the staged value,
				// or NULL when there is none.
				if (orderListDTO.lastActivityLevelId != null && orderListDTO.lastActivityLevelId.length() > 0) {
					stmt.bindString(2, orderListDTO.lastActivityLevelId);
				} else {
					if (currentOrderList.getLevelId() != null)
						stmt.bindString(2, currentOrderList.getLevelId());
					else
						stmt.bindNull(2);
				}

				stmt.bindLong(3, stopRowId);
				stmt.bindLong(4, orderRowId);

				if (Build.VERSION.SDK_INT >= 11) {
					int ret = stmt.executeUpdateDelete();
					Log.d("ORDERDAO", "update:" + ret);
				} else {
					stmt.execute();
				}

				// On a TrapX system, a link that arrives with no level id also gets its live
				// level_id cleared when it currently has one, so the level does not persist.
				// updateRequired returns true for exactly this case too.
				if (TrapXUtils.IsTrapXSystem(context)
						&& orderListDTO.lastActivityLevelId == null && currentOrderList.getLevelId() != null) {
					stmt = inserUpdStatements.updateStmt_OS_OrderList;
					stmt.clearBindings();
					stmt.bindNull(1);
					stmt.bindLong(2, stopRowId);
					stmt.bindLong(3, orderRowId);

					if (Build.VERSION.SDK_INT >= 11) {
						stmt.executeUpdateDelete();
					} else {
						stmt.execute();
					}
				}

				insertUpdate = InsertUpdateAction.UPDATE;
			} else { //nothing changed
				insertUpdate = InsertUpdateAction.NONE;
			}
		} else {

			// A new link is always unread with order_status 0. The received status and level are
			// only staged, and become live when the staged values are applied.
			SQLiteStatement stmt = inserUpdStatements.insertStmtOrderList;
			stmt.clearBindings();
			stmt.bindLong(1, stopRowId);
			stmt.bindLong(2, orderRowId);
			stmt.bindLong(3, DatabaseUtils.BooleanToLong(false));
			stmt.bindLong(4, 0);

			if (orderListDTO.receivedStatus != null && orderListDTO.receivedStatus.length() > 0) {
				stmt.bindLong(5, StatusFlagUtils.strStatusToIntStatus(orderListDTO.receivedStatus));
			} else {
				stmt.bindNull(5);
			}

			if (orderListDTO.lastActivityLevelId != null && orderListDTO.lastActivityLevelId.length() > 0) {
				stmt.bindString(6, orderListDTO.lastActivityLevelId);
			} else {
				stmt.bindNull(6);
			}

			// Color 0 by default, or 3 when the settings report the first update after login.
			stmt.bindLong(7, 0);
			if (FLinkSettings.getFirstUpdateLogin(context)) {
				stmt.bindLong(7, 3);
			}

			stmt.executeInsert();

			insertUpdate = InsertUpdateAction.INSERT;
		}

		return new OrderListInsertUpdateResult(insertUpdate, stopRowId, orderRowId);
	}

	/**
	 * Rules in order. A closed link is never updated unless the parameters allow reopening closed
	 * orders. An empty received status with a current status above 0 needs an update. A non-empty
	 * level id that differs from the current one needs an update. Any non-empty received status
	 * needs an update, which also covers the first check. On TrapX, a missing level id against a
	 * stored one needs an update. Example: received "", status 0, no level id, not TrapX → false.
	 */
	private static boolean updateRequired(OrderListDTO orderListDTO, OrderList currentOrderList, Context context) {
		boolean updateRequired = false;

		ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(context);
		boolean canOpenClosedOrders = parameterDTO != null ? parameterDTO.canOpenClosedOrders : false;
		if (!canOpenClosedOrders && currentOrderList.status == OrderListColumns.STATUS_CLOSED) return false;


		if (orderListDTO.receivedStatus != null && orderListDTO.receivedStatus.length() > 0 &&
				!orderListDTO.receivedStatus.equals(StatusFlagUtils.intStatusToStrStatus(currentOrderList.status)) &&
				!orderListDTO.receivedStatus.equals(currentOrderList.receivedLevelId)
				)
			return true;
		else if ((orderListDTO.receivedStatus == null || orderListDTO.receivedStatus.isEmpty()) && currentOrderList.status > 0)
			return true;

		if (orderListDTO.lastActivityLevelId != null && orderListDTO.lastActivityLevelId.length() > 0 &&
				!orderListDTO.lastActivityLevelId.equals(currentOrderList.getLevelId())
				)
			return true;

		if (orderListDTO.receivedStatus != null && orderListDTO.receivedStatus.length() > 0) {
			return true;
		} else {
			if (TrapXUtils.IsTrapXSystem(context)) {
				if (orderListDTO.lastActivityLevelId == null && currentOrderList.getLevelId() != null) {
					return true;
				}
			}
		}
		return updateRequired;
	}

	/**
	 * Replaces all of the order's additional info with the map. The delete needs no clearBindings
	 * because its only parameter is rebound. The map must be non-null, and each value non-null
	 * because bindString rejects null.
	 */
	private static void updateAdditionalInfo(long order_rowid, Map<String, String> additionalInfo, InsertUpdateStatementsHolder insertUpdateStatementsHolder) {
		SQLiteStatement deleteStmtAddInfo = insertUpdateStatementsHolder.deleteStmtAddInfo;
		deleteStmtAddInfo.bindLong(1, order_rowid);

		if (Build.VERSION.SDK_INT >= 11) {
			deleteStmtAddInfo.executeUpdateDelete();
		} else {
			deleteStmtAddInfo.execute();
		}

		SQLiteStatement insertStmtAddInfo = insertUpdateStatementsHolder.insertStmtAddInfo;
		for (Map.Entry<String, String> addInfoEntry : additionalInfo.entrySet()) {
			insertStmtAddInfo.clearBindings();
			insertStmtAddInfo.bindLong(1, order_rowid);
			insertStmtAddInfo.bindString(2, addInfoEntry.getKey());
			insertStmtAddInfo.bindString(3, addInfoEntry.getValue());
			insertStmtAddInfo.executeInsert();
		}
	}

	/**
	 * Same replacement, but the entry whose key equals key is stored with value, and null values
	 * are stored as "". The override only touches keys already in the map; a key missing from the
	 * map is not added.
	 */
	private static void updateAdditionalInfo(long order_rowid, Map<String, String> additionalInfo, InsertUpdateStatementsHolder insertUpdateStatementsHolder,
											 String key, String value) {
		SQLiteStatement deleteStmtAddInfo = insertUpdateStatementsHolder.deleteStmtAddInfo;
		deleteStmtAddInfo.bindLong(1, order_rowid);

		if (Build.VERSION.SDK_INT >= 11) {
			deleteStmtAddInfo.executeUpdateDelete();
		} else {
			deleteStmtAddInfo.execute();
		}

		SQLiteStatement insertStmtAddInfo = insertUpdateStatementsHolder.insertStmtAddInfo;
		for (Map.Entry<String, String> addInfoEntry : additionalInfo.entrySet()) {

			insertStmtAddInfo.clearBindings();
			insertStmtAddInfo.bindLong(1, order_rowid);

			if (addInfoEntry.getKey().equals(key)) {
				insertStmtAddInfo.bindString(2, addInfoEntry.getKey());
				insertStmtAddInfo.bindString(3, value);
			} else {
				insertStmtAddInfo.bindString(2, addInfoEntry.getKey());
				if (addInfoEntry.getValue() != null)
					insertStmtAddInfo.bindString(3, addInfoEntry.getValue());
				else
					insertStmtAddInfo.bindString(3, "");
			}


			insertStmtAddInfo.executeInsert();
		}
	}

	/**
	 * Rewrites all lines of an order. The line info is deleted first, then the lines, then each
	 * line with a non-null id is inserted together with its content map. Lines without an id are
	 * logged and skipped. An insert failure is rethrown as a RuntimeException that names the
	 * order, customer and line ids. orderLineType and group must be non-null for bindString.
	 */
	private static void updateOrderLines(long order_row_id, long customer_no, String orderid, List<OrderLineDTO> orderLineDTOList, InsertUpdateStatementsHolder insertUpdateStatementsHolder) {

		SQLiteStatement deleteStmtOrderLineAddInfoForOrder = insertUpdateStatementsHolder.deleteStmtOrderLineAddInfoForOrder;
		deleteStmtOrderLineAddInfoForOrder.bindLong(1, order_row_id);

		if (Build.VERSION.SDK_INT >= 11) {
			deleteStmtOrderLineAddInfoForOrder.executeUpdateDelete();
		} else {
			deleteStmtOrderLineAddInfoForOrder.execute();
		}

		SQLiteStatement deleteStmtOrderLinesForOrder = insertUpdateStatementsHolder.deleteStmtOrderLinesForOrder;
		deleteStmtOrderLinesForOrder.bindLong(1, order_row_id);

		if (Build.VERSION.SDK_INT >= 11) {
			deleteStmtOrderLinesForOrder.executeUpdateDelete();
		} else {
			deleteStmtOrderLinesForOrder.execute();
		}

		if (orderLineDTOList != null) {
			SQLiteStatement insertStmtOrderLine = insertUpdateStatementsHolder.insertStmtOrderLine;

			SQLiteStatement insertStmtOrderLineAddInfo = insertUpdateStatementsHolder.insertStmtOrderLineAddInfo;

			for (OrderLineDTO orderLineDTO : orderLineDTOList) {

				if (orderLineDTO.orderLineId != null) {
					long rowId;

					try {
						insertStmtOrderLine.clearBindings();
						insertStmtOrderLine.bindLong(1, order_row_id);
						insertStmtOrderLine.bindLong(2, customer_no);
						insertStmtOrderLine.bindString(3, orderid);
						insertStmtOrderLine.bindString(4, orderLineDTO.orderLineId);
						insertStmtOrderLine.bindString(5, orderLineDTO.orderLineType);
						insertStmtOrderLine.bindString(6, orderLineDTO.group);
						insertStmtOrderLine.bindLong(7, DatabaseUtils.BooleanToLong(orderLineDTO.expandGroup));
						// Without registerAs, parameters 8 to 11 stay unbound after clearBindings,
						// so SQLite stores NULL for title, prefill and scanned values.
						if (orderLineDTO.registerAs != null) {
							if (orderLineDTO.registerAs.title != null) {
								insertStmtOrderLine.bindString(8, orderLineDTO.registerAs.title);
							} else {
								insertStmtOrderLine.bindNull(8);
							}

							if (orderLineDTO.registerAs.prefillNumber != null) {
								insertStmtOrderLine.bindDouble(9, orderLineDTO.registerAs.prefillNumber);
							} else {
								insertStmtOrderLine.bindNull(9);
							}

							if (orderLineDTO.registerAs.prefillText != null) {
								insertStmtOrderLine.bindString(10, orderLineDTO.registerAs.prefillText);
							} else {
								insertStmtOrderLine.bindNull(10);
							}

							if (orderLineDTO.registerAs.scannedNumber != null) {
								insertStmtOrderLine.bindDouble(11, orderLineDTO.registerAs.scannedNumber);
							} else {
								insertStmtOrderLine.bindNull(11);
							}
						}

						// The new line row id links each content entry below to this line.
						rowId = insertStmtOrderLine.executeInsert();
					} catch (Exception e) {
						throw new RuntimeException("Error inserting Order line (orderId = " + orderid + ", customer no. = " + customer_no + ", orderLineId = " + orderLineDTO.orderLineId + "). Details: " + e.getMessage(), e);
					}

					HashMap<String, String> addInfoTab = orderLineDTO.content;

					if (addInfoTab != null) {
						for (Map.Entry<String, String> addInfoEntry : addInfoTab.entrySet()) {
							insertStmtOrderLineAddInfo.clearBindings();
							insertStmtOrderLineAddInfo.bindLong(1, rowId);
							insertStmtOrderLineAddInfo.bindString(2, addInfoEntry.getKey());
							insertStmtOrderLineAddInfo.bindString(3, addInfoEntry.getValue());
							insertStmtOrderLineAddInfo.executeInsert();
						}
					}
				} else {
					Log.d(TAG, "updateOrderLines - skipping insert of new order line because orderLine.orderLineId is null! Order: (CustomerNo: " + customer_no + ", OrderId: " + orderid + ")");
				}
			}
		}

	}

	/**
	 * Matches on order id and line id only, not on the customer number, so lines with the same ids
	 * under every customer are changed. It runs through execSQL without a prepared holder.
	 */
	public static void updateOrderlines__scanned_number(String orderid, String orderline_id, double scanned_number) {
		String sql = "UPDATE Orderlines SET scanned_number = ? WHERE order_id = ? AND orderline_id = ?";
		FlinkApplication.getDB().execSQL(sql, new Object[]{scanned_number, orderid, orderline_id});
	}

	/**
	 * Returns false when a link of the order has status 4, or status 2 unless the parameters allow
	 * reopening closed orders. Example: status 2 with canOpenClosedOrders false → the IN (4,2)
	 * list matches → false. An order with no link has a NULL status, matches nothing, and gives
	 * true, as does an unknown row id.
	 */
	public static boolean canChangeOrder(long row_id, Context context) {
		String[] columns = {"OrderList.Orders_row_id"};
		ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(context);
		boolean canOpenClosedOrders;
		if (parameterDTO != null) {
			canOpenClosedOrders = parameterDTO.canOpenClosedOrders;
		} else {
			canOpenClosedOrders = false;
		}
		// Builds "IN (4)" when closed orders may be reopened and "IN (4,2)" otherwise.
		String selection = "CAST(Orders._id AS INTEGER)=? AND order_status IN (4" + (canOpenClosedOrders?"":",2") + ")";
		String[] selectionArgs = {String.valueOf(row_id)};

		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("Orders LEFT JOIN OrderList ON Orders._id=OrderList.Orders_row_id",
                    columns, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return false;
			}
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}
		return true;
	}

	/**
	 * True when the order has an order list row that is neither closed (2) nor rejected (4).
	 */
	public static boolean hasOpenOrderList(long ordersRowId) {
		Cursor cursor = null;
		try {
			// NULL or missing rows do not count: the order needs at least one link row whose
			// status is outside 2 and 4.
			cursor = DatabaseUtils.query("OrderList", new String[]{"Orders_row_id"},
					"CAST(Orders_row_id AS INTEGER)=? AND order_status NOT IN (2,4)", new String[]{String.valueOf(ordersRowId)}, null);
			return cursor != null && cursor.moveToFirst();
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	/**
	 * Returns the order_status of the first joined row for the order, or -1 when there is none.
	 * The stop argument does not affect the query.
	 */
	public static int canChangeOrder(long row_id,boolean stop) {
		String[] columns = {"OrderList.Orders_row_id", "OrderList.order_status"};
		String selection = "CAST(Orders._id AS INTEGER)=? AND CAST(_id AS INTEGER) = ?";
		String[] selectionArgs = {String.valueOf(row_id), String.valueOf(row_id)};

		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("Orders LEFT JOIN OrderList ON Orders._id=OrderList.Orders_row_id",
                    columns, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(cursor.getColumnIndex("order_status"));
			} else
				return -1;
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	/**
	 * Runs the unfiltered apply statement from the sync holder, which touches every OrderList row
	 * in the database.
	 */
	public static void applyReceivedOrderStatusAndLevelId(UpdateMasterDataUtils.TripDataUpdateStatementsHolder tripDataUpdateStatementsHolder) {
		applyReceivedOrderStatusAndLevelId(tripDataUpdateStatementsHolder.orderDAOStatements.applyReceivedOrderStatusAndLevelId);
	}

	private static void applyReceivedOrderStatusAndLevelId(SQLiteStatement applyReceivedOrderStatusAndLevelId) {
		if (Build.VERSION.SDK_INT >= 11) {
			applyReceivedOrderStatusAndLevelId.executeUpdateDelete();
		} else {
			applyReceivedOrderStatusAndLevelId.execute();
		}
	}

	public static void applyReceivedOrderStatusAndLevelIdForTrip(long tripRowId, UpdateMasterDataUtils.TripDataUpdateStatementsHolder tripDataUpdateStatementsHolder) {
		applyReceivedOrderStatusAndLevelIdForTrip(tripRowId, tripDataUpdateStatementsHolder.orderDAOStatements.applyReceivedOrderStatusAndLevelIdForTrip);
	}

	/**
	 * Binds the trip row id and moves the staged values into the live columns for that trip's
	 * links.
	 */
	private static void applyReceivedOrderStatusAndLevelIdForTrip(long tripRowId, SQLiteStatement applyReceivedOrderStatusAndLevelIdForTrip) {
		applyReceivedOrderStatusAndLevelIdForTrip.bindLong(1, tripRowId);

		if (Build.VERSION.SDK_INT >= 11) {
			applyReceivedOrderStatusAndLevelIdForTrip.executeUpdateDelete();
		} else {
			applyReceivedOrderStatusAndLevelIdForTrip.execute();
		}
	}

	/**
	 * Reads one order by id and customer, with its lines and additional info. A null id or no
	 * match returns null.
	 */
	public static Order getOrder(String order_id, long customer_no) {
		if (order_id == null) return null;

		String[] selectionArgs = {order_id, String.valueOf(customer_no)};

		Cursor cursor = null;

		try {
            cursor = DatabaseUtils.query("Orders", columnsOrderObj, ORDER_ID_AND_CUSTONER_NO_SELECTION, selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				return cursorToOrder(cursor, true);
			}

			return null;
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	/**
	 * Reads the first link for the stop/order pair, or null. The order itself is not loaded.
	 */
	public static OrderList getOrderList(long stopRowId, long orderRowId) {
		String[] selectionArgs = {String.valueOf(stopRowId), String.valueOf(orderRowId)};

		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("OrderList", columnsOrderListObj, ORDERLIST_SELECTION, selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				return cursorToOrderList(cursor);
			}

			return null;
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	public static OrderListWithOrder getOrderListWithOrder(long stopRowId, long orderRowId, Context context) {
		return getOrderListWithOrder(stopRowId, orderRowId, true,context,false);
	}

	public static OrderListWithOrder getOrderListWithOrder(long stopRowId, long orderRowId, boolean fillOrderLines, Context context) {
		return getOrderListWithOrder(stopRowId, orderRowId, fillOrderLines,context,false);
	}

	/**
	 * Reads one link with its order. Must-read counting is turned on only when a context gives
	 * parameters with a non-empty mustreadfield and notCountImportant is false. With the LEFT
	 * JOIN, a link whose order row is missing still comes back, with NULL order columns.
	 */
	public static OrderListWithOrder getOrderListWithOrder(long stopRowId, long orderRowId, boolean fillOrderLines, Context context,boolean notCountImportant) {
		boolean countImportant=false;
		String mustreadfield="";
		String mustreadvalue="";
		if(context!=null) {
			ParametersDTO paramsDTO = FLinkSettings.getParameterDTO(context);
			if (paramsDTO != null) {
				if (!paramsDTO.mustreadfield.equals("")) {
					countImportant=!notCountImportant;
					mustreadfield = paramsDTO.mustreadfield;
					mustreadvalue=paramsDTO.mustreadvalue;
				}
			}
		}
		String[] selectionArgs = {String.valueOf(stopRowId), String.valueOf(orderRowId)};

		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("OrderList LEFT JOIN Orders ON Orders._id = OrderList.Orders_row_id",
                    columnsOrderListWithOrderObj, ORDERLIST_SELECTION, selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				return cursorToOrderListWithOrder(cursor, fillOrderLines,context,countImportant,mustreadfield,mustreadvalue);
			}

			return null;
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	/**
	 * Reads the order by row id with its order lines.
	 */
	public static Order getOrder(long order_rowid) {
		return getOrder(order_rowid, true);
	}

	public static Order getOrder(long order_rowid, boolean fillOrderLines) {
		String[] selectionArgs = {String.valueOf(order_rowid)};

		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("Orders", columnsOrderObj, "_id = ?", selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				return cursorToOrder(cursor, fillOrderLines);
			}

			return null;
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}

	}

	public static List<OrderListWithOrder> getOtherOrders(Stop stop, OrderList orderList,Context context) {
		return getOtherOrders(stop,orderList,context,false);
	}

	/**
	 * Lists the other not-started or started orders on the same stop, excluding the given order,
	 * without their lines. Counting follows the same parameter rule as getOrderListWithOrder, and
	 * each counted row triggers a separate count query.
	 */
	public static List<OrderListWithOrder> getOtherOrders(Stop stop, OrderList orderList,Context context,boolean notCountImportant) {
		String mustreadfield="";
		String mustreadvalue="";
		boolean countImportant=false;
		if(context!=null) {
			ParametersDTO paramsDTO = FLinkSettings.getParameterDTO(context);
			if (paramsDTO != null) {
				if (!paramsDTO.mustreadfield.equals("")) {
					countImportant=!notCountImportant;
					mustreadfield = paramsDTO.mustreadfield;
					mustreadvalue=paramsDTO.mustreadvalue;
				}
			}
		}
		List<OrderListWithOrder> result = new ArrayList<>();

		String[] selectionArgs = {String.valueOf(stop.rowId), String.valueOf(orderList.ordersRowId)};

		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("OrderList LEFT JOIN Orders ON OrderList.Orders_row_id = Orders._id",
                    columnsOrderListWithOrderObj,
                    "CAST(OrderList.Stops_row_id AS INTEGER) = ? AND CAST(OrderList.Orders_row_id AS INTEGER) <> ? " +
                            "AND (OrderList.order_status = 0 OR OrderList.order_status = 1)",
                    selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					OrderListWithOrder newList = cursorToOrderListWithOrder(cursor, false,context,countImportant,mustreadfield,mustreadvalue);
					result.add(newList);
				} while (cursor.moveToNext());
			}
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}

		return result;
	}

	/**
	 * Returns every order on the stop whose status is not 2, 3 or 4, whatever its order_hidden
	 * value. Counting is on whenever mustreadfield is set. Rows with a NULL status fail the !=
	 * tests and are left out.
	 */
	public static List<OrderListWithOrder> getHiddenOrders(Stop stop, OrderList orderList,Context context) {
		String mustreadfield="";
		String mustreadvalue="";
		boolean countImportant=false;
		if(context!=null) {
			ParametersDTO paramsDTO = FLinkSettings.getParameterDTO(context);
			if (paramsDTO != null) {
				if (!paramsDTO.mustreadfield.equals("")) {
					countImportant=true;
					mustreadfield = paramsDTO.mustreadfield;
					mustreadvalue=paramsDTO.mustreadvalue;
				}
			}
		}
		List<OrderListWithOrder> result = new ArrayList<>();

		String[] selectionArgs = {String.valueOf(stop.rowId)};

		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("Orders LEFT JOIN OrderList ON Orders._id=OrderList.Orders_row_id",
                    columnsOrderListWithOrderObj,
                    "CAST(OrderList.Stops_row_id AS INTEGER)=? AND " +
                            "(order_status != 2 "+
                            "AND order_status != 4 "+
                            "AND order_status != 3)",
                    selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					OrderListWithOrder newList = cursorToOrderListWithOrder(cursor, false,context,countImportant,mustreadfield,mustreadvalue);

					result.add(newList);

				} while (cursor.moveToNext());
			}
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}

		return result;
	}



	public static List<OrderListWithOrder> getOrderLists(long stopRowId,Context context,boolean useTestOrders, boolean fillOrderLines,boolean hideHiddenOrders) {
		return getOrderLists(stopRowId,context,useTestOrders,fillOrderLines,hideHiddenOrders,false);
	}

	public static List<OrderListWithOrder> getOrderLists(long stopRowId,Context context,boolean useTestOrders, boolean fillOrderLines,boolean hideHiddenOrders,boolean showOrdersThatWereClosed) {
		return getOrderLists(stopRowId,context,useTestOrders,fillOrderLines,hideHiddenOrders,showOrdersThatWereClosed,false);
	}

	/**
	 * Builds one query for a stop's orders. The sort and the must-read count are added as extra
	 * column subqueries, and status and hidden filters are driven by the parameters. Argument
	 * order matters: SQLite numbers the ? marks in the order they appear, so the sort subquery's
	 * key comes first, then the count's field and value, then the stop id from the WHERE clause.
	 */
	public static List<OrderListWithOrder> getOrderLists(long stopRowId,Context context,boolean useTestOrders, boolean fillOrderLines,boolean hideHiddenOrders,boolean showOrdersThatWereClosed, boolean notCountImportant) {
		ParametersDTO paramsDTO =null;
		DesignUtils.DesignLoader designLoader=null;
		String mustreadfield="";
		String mustreadvalue="";
		boolean countImportant=false;
		if(context!=null) {
			paramsDTO = FLinkSettings.getParameterDTO(context);
			// Loads the "order_list" design for the customer. Without a context there is no
			// sorting and no filtering from parameters.
			designLoader = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(context), "order_list");
			if(paramsDTO!=null)
				if (!paramsDTO.mustreadfield.equals("")) {
					countImportant=!notCountImportant;
					mustreadfield = paramsDTO.mustreadfield;
					mustreadvalue=paramsDTO.mustreadvalue;
				}
		}

		List<OrderListWithOrder> result = new ArrayList<>();

		StringBuilder where = new StringBuilder();
		List<String> selectionArgs = new ArrayList<>();

		List<String> columns = new ArrayList<>();
		columns.addAll(Arrays.asList(columnsOrderListWithOrderObj));

		String orderby=null;
		if(designLoader!=null) {
			DesignUtils.Sorting sorting = designLoader.getCurrentSorting();
			// When no sorting is selected, the first one is selected and read back; it can still
			// be null.
			if(sorting==null)
			{
				designLoader.setCurrentSorting(0);
				sorting =designLoader.getCurrentSorting();
			}
			if(sorting!=null && sorting.column!=null && sorting.type!=null) {
				String column = sorting.column;
				String type = sorting.type;
				// A plain Orders column is sorted directly. For example, an Orders column c with
				// type INTEGER gives "CAST(c AS INTEGER )". Any other name is treated as an
				// additional info key: it is fetched by a subquery aliased addInfoColumn and
				// sorted as "CAST(addInfoColumn AS INTEGER )".
				if (OrdersColumns.containColumn(column)) {
					orderby = "CAST(" + column + " AS " + type + " )";
				} else {
					columns.add("(Select OrderAddInfo.field_value from OrderAddInfo " +
							"where OrderAddInfo.field_name = ?" +
							" AND Orders_row_id = Orders._id) AS addInfoColumn");

					orderby = "CAST(addInfoColumn AS " + type+ " )";
					// the column subquery's parameter comes before the WHERE parameters
					selectionArgs.add(column);
				}
			}
		}

		// Adds the CountQuery column: the number of additional info rows of the order whose field
		// and value equal the must-read pair. cursorToOrderListWithOrderNew reads it back.
		if (countImportant) {
			String query = "";
			query += "(SELECT Count ( *)\n";
			query += "FROM OrderAddInfo as OAI\n";
			query += "WHERE OAI.Orders_row_id = Orders._id AND\n";
			query += "OAI.field_name = ? AND OAI.field_value = ?) as CountQuery\n";
			columns.add(query);
			selectionArgs.add(String.valueOf(mustreadfield));
			selectionArgs.add(String.valueOf(mustreadvalue));
		}

		if (where.length() > 0)
			where.append(" AND ");
		where.append("CAST(OrderList.Stops_row_id AS INTEGER)").append("=?");
		selectionArgs.add(String.valueOf(stopRowId));
		// Closed orders are hidden unless showClosedOrders is set. Even then, the map/order-list
		// setting can hide them. showOrdersThatWereClosed keeps them in either case. Deleted and
		// rejected orders are filtered by their own flags. Without parameters, no status filter
		// applies.
		if(paramsDTO != null){
				if(!paramsDTO.showClosedOrders  && !showOrdersThatWereClosed) {
					if (where.length() > 0)
						where.append(" AND ");
					where.append("OrderList.order_status").append("<>").append(2);
				}else {
					if(!FLinkSettings.getShowOnMap_OrderList_ClosedOrders(context) && !showOrdersThatWereClosed){
						if (where.length() > 0)
							where.append(" AND ");
						where.append("OrderList.order_status").append("<>").append(2);
					}
				}

			if(!paramsDTO.showDeletedOrders)
			{
				if (where.length() > 0)
					where.append(" AND ");
				where.append("OrderList.order_status").append("<>").append(3);
			}
			if(!paramsDTO.showRejectedOrders) {
				if (where.length() > 0)
					where.append(" AND ");
				where.append("OrderList.order_status").append("<>").append(4);
			}
		}
		// With hideHiddenOrders false, only rows with order_hidden = 0 are kept; with true, hidden
		// orders are returned too.
		if(!hideHiddenOrders)
		{
			if (where.length() > 0)
				where.append(" AND ");
			where.append("Orders.order_hidden").append("=0");
		}


		Cursor cursor = null;
		try {
            DataBaseHelper.closeCursor(TAG, cursor);
			String[] columnsArray = columns.toArray(new String[columns.size()]);
			String whereString = where.toString();
			whereString = whereString.length() == 0 ? null : whereString;
			String[] selectionArgsArray = selectionArgs.toArray(new String[selectionArgs.size()]);
			// The INNER JOIN drops links whose order row is missing. An empty argument list is
			// passed as null.
			cursor = DatabaseUtils.query("OrderList INNER JOIN Orders ON Orders._id = OrderList.Orders_row_id\n",
					columnsArray, whereString, selectionArgsArray.length == 0 ? null : selectionArgsArray, orderby);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					OrderListWithOrder newList = cursorToOrderListWithOrderNew(cursor, fillOrderLines, context, countImportant, mustreadfield, mustreadvalue);
					result.add(newList);
				} while (cursor.moveToNext());
			}
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}

		return result;

	}

	/**
	 * A simpler listing for a stop: closed, deleted and rejected orders are always left out, there
	 * is no hidden filter and no must-read count, and the same design sorting applies.
	 */
	public static List<OrderListWithOrder> getOrderLists(long stopRowId,Context context,boolean useTestOrders, boolean fillOrderLines) {

		DesignUtils.DesignLoader designLoader=null;
		if(context!=null) {
			ParametersDTO paramsDTO = FLinkSettings.getParameterDTO(context);
			designLoader = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(context), "order_list");
		}

		List<OrderListWithOrder> result = new ArrayList<>();

		StringBuilder where = new StringBuilder();
		List<String> selectionArgs = new ArrayList<>();

		List<String> columns = new ArrayList<>();
		columns.addAll(Arrays.asList(columnsOrderListWithOrderObj));

		String orderby=null;
		if(designLoader!=null) {
			DesignUtils.Sorting sorting = designLoader.getCurrentSorting();
			if(sorting==null)
			{
				designLoader.setCurrentSorting(0);
				sorting =designLoader.getCurrentSorting();
			}
			if(sorting!=null && sorting.column!=null && sorting.type!=null) {
				String column = sorting.column;
				String type = sorting.type;
				if (OrdersColumns.containColumn(column)) {
					orderby = "CAST(" + column + " AS " + type + " )";
				} else {
					columns.add("(Select OrderAddInfo.field_value from OrderAddInfo " +
							"where OrderAddInfo.field_name = ?" +
							" AND Orders_row_id = Orders._id) AS addInfoColumn");

					orderby = "CAST(addInfoColumn AS " + type+ " )";
					// the column subquery's parameter comes before the WHERE parameters
					selectionArgs.add(column);
				}
			}
		}
		if (where.length() > 0)
			where.append(" AND ");
		where.append("CAST(OrderList.Stops_row_id AS INTEGER)").append("=?");
		selectionArgs.add(String.valueOf(stopRowId));

		if (where.length() > 0)
			where.append(" AND ");
		where.append("OrderList.order_status").append("<>").append(2);

		if (where.length() > 0)
			where.append(" AND ");
		where.append("OrderList.order_status").append("<>").append(3);

		if (where.length() > 0)
			where.append(" AND ");
		where.append("OrderList.order_status").append("<>").append(4);

		Cursor cursor = null;
		try {
            DataBaseHelper.closeCursor(TAG, cursor);
			String[] columnsArray = columns.toArray(new String[columns.size()]);
			String whereString = where.toString();
			whereString = whereString.length() == 0 ? null : whereString;
			String[] selectionArgsArray = selectionArgs.toArray(new String[selectionArgs.size()]);
			cursor = DatabaseUtils.query("OrderList INNER JOIN Orders ON Orders._id = OrderList.Orders_row_id\n",
					columnsArray, whereString, selectionArgsArray.length == 0 ? null : selectionArgsArray, orderby);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					OrderListWithOrder newList = cursorToOrderListWithOrderNew(cursor, fillOrderLines, context, false, "", "");
					result.add(newList);
				} while (cursor.moveToNext());
			}
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}

		return result;
	}

	/**
	 * Builds an Order from the current row. The additional info map first takes every column of
	 * the row by name (including OrderList and computed columns when joined), and stored
	 * OrderAddInfo fields then overwrite any name they share. Lines are loaded by customer number
	 * and order id on request.
	 */
	private static Order cursorToOrder(Cursor cursor, boolean fillOrderLines) {
		Order newOrder = new Order();

		newOrder.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		newOrder.customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
		newOrder.orderId = cursor.getString(cursor.getColumnIndex("order_id"));
		newOrder.orderType = cursor.getString(cursor.getColumnIndex("order_type"));
		newOrder.orderSubtype = cursor.getString(cursor.getColumnIndex("order_subtype"));
		newOrder.reference = cursor.getString(cursor.getColumnIndex("reference"));
		newOrder.orderDatetime = cursor.getString(cursor.getColumnIndex("order_datetime"));

		newOrder.customer = new CustomerDTO();
		newOrder.customer.no = cursor.getString(cursor.getColumnIndex("customer_number"));
		newOrder.customer.name = cursor.getString(cursor.getColumnIndex("customer_name"));
		newOrder.customer.streetName = cursor.getString(cursor.getColumnIndex("street_name"));
		newOrder.customer.houseNo = cursor.getString(cursor.getColumnIndex("house_no"));
		newOrder.customer.zipCode = cursor.getString(cursor.getColumnIndex("zip_code"));
		newOrder.customer.city = cursor.getString(cursor.getColumnIndex("city"));
		newOrder.customer.country = cursor.getString(cursor.getColumnIndex("country"));

		newOrder.hidden = cursor.getLong(cursor.getColumnIndex("order_hidden"));
		newOrder.md5 = cursor.getString(cursor.getColumnIndex("order_md5"));

		Map<String, String> addInfo = new HashMap<>();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			addInfo.put(cursor.getColumnName(i), cursor.getString(i));
		}
		Map<String, String> additionalInfo = DatabaseUtils.loadAdditionalInfo("OrderAddInfo", "Orders_row_id", newOrder.rowId);
		addInfo.putAll(additionalInfo);
		newOrder.setAdditionalInfo(addInfo);

		if (fillOrderLines) {
			newOrder.orderLines = getDBOrderlines(newOrder.customerNo, newOrder.orderId);
		}

		return newOrder;
	}

	/**
	 * Same mapping as cursorToOrder, except that the stored additional info is loaded through
	 * DatabaseUtils.loadAdditionalInfoNew.
	 */
	private static Order cursorToOrderNew(Cursor cursor, boolean fillOrderLines) {
		Order newOrder = new Order();

		newOrder.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		newOrder.customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
		newOrder.orderId = cursor.getString(cursor.getColumnIndex("order_id"));
		newOrder.orderType = cursor.getString(cursor.getColumnIndex("order_type"));
		newOrder.orderSubtype = cursor.getString(cursor.getColumnIndex("order_subtype"));
		newOrder.reference = cursor.getString(cursor.getColumnIndex("reference"));
		newOrder.orderDatetime = cursor.getString(cursor.getColumnIndex("order_datetime"));

		newOrder.customer = new CustomerDTO();
		newOrder.customer.no = cursor.getString(cursor.getColumnIndex("customer_number"));
		newOrder.customer.name = cursor.getString(cursor.getColumnIndex("customer_name"));
		newOrder.customer.streetName = cursor.getString(cursor.getColumnIndex("street_name"));
		newOrder.customer.houseNo = cursor.getString(cursor.getColumnIndex("house_no"));
		newOrder.customer.zipCode = cursor.getString(cursor.getColumnIndex("zip_code"));
		newOrder.customer.city = cursor.getString(cursor.getColumnIndex("city"));
		newOrder.customer.country = cursor.getString(cursor.getColumnIndex("country"));

		newOrder.hidden = cursor.getLong(cursor.getColumnIndex("order_hidden"));
		newOrder.md5 = cursor.getString(cursor.getColumnIndex("order_md5"));

		Map<String, String> addInfo = new HashMap<>();

		for (int i = 0; i < cursor.getColumnCount(); i++) {
			addInfo.put(cursor.getColumnName(i), cursor.getString(i));
		}
		Map<String, String> additionalInfo = DatabaseUtils.loadAdditionalInfoNew("OrderAddInfo", "Orders_row_id", newOrder.rowId);
		addInfo.putAll(additionalInfo);
		newOrder.setAdditionalInfo(addInfo);

		if (fillOrderLines) {
			newOrder.orderLines = getDBOrderlines(newOrder.customerNo, newOrder.orderId);
		}

		return newOrder;
	}


	/**
	 * Maps the link columns, with read true for any non-zero value.
	 */
	private static OrderList cursorToOrderList(Cursor cursor) {
		OrderList orderList = new OrderList();

		orderList.ordersRowId = cursor.getLong(cursor.getColumnIndex("Orders_row_id"));
		orderList.stopsRowId = cursor.getLong(cursor.getColumnIndex("Stops_row_id"));
		orderList.read = (cursor.getInt(cursor.getColumnIndex("read")) != 0);
		orderList.status = cursor.getInt(cursor.getColumnIndex("order_status"));
		orderList.setLevelId(cursor.getString(cursor.getColumnIndex("level_id")));
		orderList.receivedLevelId = cursor.getString(cursor.getColumnIndex("received_level_id"));
		orderList.colorstatus = cursor.getInt(cursor.getColumnIndex("color_status"));
		return orderList;
	}

	/**
	 * Maps the link and its order. With counting on, the must-read count comes from
	 * ImportentCount, a separate lookup for each row.
	 */
	private static OrderListWithOrder cursorToOrderListWithOrder(Cursor cursor, boolean fillOrderLines,Context context,boolean countImportant,
							String mustreadfield,String mustreadvalue) {
		OrderListWithOrder orderList = new OrderListWithOrder();

		orderList.ordersRowId = cursor.getLong(cursor.getColumnIndex("Orders_row_id"));
		orderList.stopsRowId = cursor.getLong(cursor.getColumnIndex("Stops_row_id"));
		orderList.read = (cursor.getInt(cursor.getColumnIndex("read")) != 0);
		orderList.status = cursor.getInt(cursor.getColumnIndex("order_status"));
		orderList.setLevelId(cursor.getString(cursor.getColumnIndex("level_id")));
		orderList.receivedLevelId = cursor.getString(cursor.getColumnIndex("received_level_id"));
		orderList.colorstatus = cursor.getInt(cursor.getColumnIndex("color_status"));

		orderList.order = cursorToOrder(cursor, fillOrderLines);

		if(countImportant) {
			orderList.count = orderList.ImportentCount(context, orderList.ordersRowId, mustreadfield, mustreadvalue);
		}


		return orderList;
	}

	/**
	 * Same mapping, but the count is read from the CountQuery column. countImportant must be true
	 * only when the query added that column, as getOrderLists does.
	 */
	private static OrderListWithOrder cursorToOrderListWithOrderNew(Cursor cursor, boolean fillOrderLines,Context context,boolean countImportant,
															 String mustreadfield,String mustreadvalue) {
		OrderListWithOrder orderList = new OrderListWithOrder();

		orderList.ordersRowId = cursor.getLong(cursor.getColumnIndex("Orders_row_id"));
		orderList.stopsRowId = cursor.getLong(cursor.getColumnIndex("Stops_row_id"));
		orderList.read = (cursor.getInt(cursor.getColumnIndex("read")) != 0);
		orderList.status = cursor.getInt(cursor.getColumnIndex("order_status"));
		orderList.setLevelId(cursor.getString(cursor.getColumnIndex("level_id")));
		orderList.receivedLevelId = cursor.getString(cursor.getColumnIndex("received_level_id"));
		orderList.colorstatus = cursor.getInt(cursor.getColumnIndex("color_status"));

		orderList.order = cursorToOrder(cursor, fillOrderLines);

		if(countImportant) {
			orderList.count = cursor.getInt(cursor.getColumnIndex("CountQuery"));
		}


		return orderList;
	}


	/**
	 * Builds a line DTO. The expand, prefill, title and scanned columns are read only when the
	 * cursor has them, and the content map is filled from OrderlineAddInfo by the line's own _id.
	 * The customer and order id arguments are not used.
	 */
	private static OrderLineDTO cursorToBDOrderLine(Cursor cursor, long customer_no, String orderid) {
		OrderLineDTO newOrderLine = new OrderLineDTO();

		newOrderLine.orderLineId = cursor.getString(cursor.getColumnIndex("orderline_id"));
		newOrderLine.orderLineType = cursor.getString(cursor.getColumnIndex("orderline_type"));
		newOrderLine.group = cursor.getString(cursor.getColumnIndex("orderline_group"));
		if (cursor.getColumnIndex("orderline_expand_group") >= 0)
			newOrderLine.expandGroup = (cursor.getInt(cursor.getColumnIndex("orderline_expand_group")) != 0);

		RegisterAsDTO registerAsDTO = new RegisterAsDTO();

		if (cursor.getColumnIndex("prefill_number") >= 0)
			registerAsDTO.prefillNumber = cursor.getDouble(cursor.getColumnIndex("prefill_number"));
		if (cursor.getColumnIndex("prefill_text") >= 0)
			registerAsDTO.prefillText = cursor.getString(cursor.getColumnIndex("prefill_text"));
		if (cursor.getColumnIndex("title") >= 0)
			registerAsDTO.title = cursor.getString(cursor.getColumnIndex("title"));
		if (cursor.getColumnIndex("scanned_number") >= 0)
			registerAsDTO.scannedNumber = cursor.getDouble(cursor.getColumnIndex("scanned_number"));

		newOrderLine.registerAs = registerAsDTO;
		newOrderLine.content = new HashMap<>();

		int orderline_row_id = cursor.getInt(cursor.getColumnIndex("_id"));

		Map<String, String> additionalInfo = DatabaseUtils.loadAdditionalInfo("OrderlineAddInfo", "Orderline_row_id", orderline_row_id);
		newOrderLine.content.putAll(additionalInfo);

		return newOrderLine;
	}

	/**
	 * Same mapping as cursorToBDOrderLine, plus the order id. From the LEFT JOIN readers, a
	 * matching order with no lines still gives one row whose line columns are NULL.
	 */
	private static OrderLineAndOrderDTO cursorToBDOrderLineAndOrder(Cursor cursor, long customer_no, String orderid) {
		OrderLineAndOrderDTO newOrderLine = new OrderLineAndOrderDTO();

		newOrderLine.orderLineId = cursor.getString(cursor.getColumnIndex("orderline_id"));
		newOrderLine.orderLineType = cursor.getString(cursor.getColumnIndex("orderline_type"));
		newOrderLine.group = cursor.getString(cursor.getColumnIndex("orderline_group"));
		if (cursor.getColumnIndex("orderline_expand_group") >= 0)
			newOrderLine.expandGroup = (cursor.getInt(cursor.getColumnIndex("orderline_expand_group")) != 0);

		RegisterAsDTO registerAsDTO = new RegisterAsDTO();

		if (cursor.getColumnIndex("prefill_number") >= 0)
			registerAsDTO.prefillNumber = cursor.getDouble(cursor.getColumnIndex("prefill_number"));
		if (cursor.getColumnIndex("prefill_text") >= 0)
			registerAsDTO.prefillText = cursor.getString(cursor.getColumnIndex("prefill_text"));
		if (cursor.getColumnIndex("title") >= 0)
			registerAsDTO.title = cursor.getString(cursor.getColumnIndex("title"));
		if (cursor.getColumnIndex("scanned_number") >= 0)
			registerAsDTO.scannedNumber = cursor.getDouble(cursor.getColumnIndex("scanned_number"));

		newOrderLine.registerAs = registerAsDTO;
		newOrderLine.content = new HashMap<>();

		int orderline_row_id = cursor.getInt(cursor.getColumnIndex("_id"));

		Map<String, String> additionalInfo = DatabaseUtils.loadAdditionalInfo("OrderlineAddInfo", "Orderline_row_id", orderline_row_id);
		newOrderLine.content.putAll(additionalInfo);

		newOrderLine.orderid = cursor.getString(cursor.getColumnIndex("order_id"));

		return newOrderLine;
	}

	/**
	 * True when any line of any stored order has a line info row with this field name and value. A
	 * null name gives false.
	 */
	public static boolean existOrderlineAddInfoAllTrip(String field_name,String field_value)
	{
		if(field_name==null) return false;
		String fieldname = field_name;
		String fieldvalue = field_value;

		String columns[]={"OrderlineAddInfo.*"};
		String selectionArgs[]={fieldname, fieldvalue};
		String where="OrderlineAddInfo.field_name = ? AND OrderlineAddInfo.field_value = ?";
		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("OrderlineAddInfo ",
                    columns, where, selectionArgs, null);

			if (cursor == null) {
				return false;
			}

			if (cursor.moveToFirst()) {
				return true;
			}
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}

		return false;
	}
	/**
	 * True when any stored order has an additional info row with this field name and value. A null
	 * name gives false.
	 */
	public static boolean existOrderAddInfoAllTrip(String field_name,String field_value)
	{
		if(field_name==null) return false;
		String fieldname = field_name;
		String fieldvalue = field_value;

		String columns[]={"OrderAddInfo.*"};
		String selectionArgs[]={fieldname, fieldvalue};
		String where="OrderAddInfo.field_name = ? AND OrderAddInfo.field_value = ?";
		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("OrderAddInfo ",
                    columns, where, selectionArgs, null);

			if (cursor == null) {
				return false;
			}

			if (cursor.moveToFirst()) {
				return true;
			}
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}

		return false;
	}

	/**
	 * Lines of the not-started or started orders on one stop, filtered by the order's order_type
	 * (not the line type). The stop row id is written into the SQL text as a number, and only the
	 * type is a bound argument.
	 */
	public static List<OrderLineAndOrderDTO> getDBOrderlinesFromAllOrdersOnStop(long row_id,String OrderLineType) {
		List<OrderLineAndOrderDTO> result = new ArrayList<OrderLineAndOrderDTO>();
		String columns[]=columnsOrderlineObj;
		String selectionArgs[]={String.valueOf(OrderLineType)};
		String where=
				"(OrderList.Stops_row_id = "+String.valueOf(row_id)+") AND "+
						"Orders.order_type = ? AND " +
						"(OrderList.order_status = 0 OR OrderList.order_status = 1)";

		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("OrderList " +
					"LEFT JOIN Orders ON OrderList.Orders_row_id = Orders._id" +
					" LEFT JOIN Orderlines ON OrderList.Orders_row_id =Orderlines.Orders_row_id",
                    columns,
                    where,
                    selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					OrderLineAndOrderDTO newOrderLine = cursorToBDOrderLineAndOrder(cursor, 0, "");

					result.add(newOrderLine);
				} while (cursor.moveToNext());
			}
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}

		return result;
	
	}

	/**
	 * Lines of the not-started or started orders on one trip. An empty or null type drops both the
	 * filter and its argument. Example: type "X" adds "Orderlines.orderline_type = ? AND" with the
	 * arguments {"X"}.
	 */
	public static List<OrderLineAndOrderDTO> getDBOrderlinesFromAllOrdersOnTrip(long row_id,String OrderLineType) {
		List<OrderLineAndOrderDTO> result = new ArrayList<>();
		String columns[]=columnsOrderlineObj;
		String selectionArgs[]=OrderLineType == null || OrderLineType.isEmpty() ? new String[]{} : new String[]{OrderLineType};
		String where=
				"(Trips._id = "+String.valueOf(row_id)+") AND "+
						(OrderLineType == null || OrderLineType.isEmpty()?"":"Orderlines.orderline_type = ? AND ")+
						"(OrderList.order_status = 0 OR OrderList.order_status = 1)";

		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("Trips LEFT JOIN stops on trips._id = stops.Trips_row_id LEFT JOIN orderlist on " +
					"stops._id = orderlist.Stops_row_id LEFT JOIN orders on orderlist.Orders_row_id = orders._id" +
					" LEFT JOIN Orderlines ON OrderList.Orders_row_id =Orderlines.Orders_row_id",
                    columns,
                    where,
                    selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					OrderLineAndOrderDTO newOrderLine = cursorToBDOrderLineAndOrder(cursor, 0, "");

					result.add(newOrderLine);
				} while (cursor.moveToNext());
			}
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}

		return result;

	}

	/**
	 * Reads every column of the order's lines, each with its content map, in query order. No match
	 * gives an empty list.
	 */
	public static List<OrderLineDTO> getDBOrderlines(long customer_no, String orderid) {
		List<OrderLineDTO> result = new ArrayList<>();

		Cursor cursor = null;
		try {

            cursor = DatabaseUtils.query("Orderlines", null, "CAST(customer_no AS INTEGER) = ? AND order_id = ?", new String[]{String.valueOf(customer_no), orderid}, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					OrderLineDTO newOrderLine = cursorToBDOrderLine(cursor, customer_no, orderid);

					result.add(newOrderLine);
				} while (cursor.moveToNext());
			}
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}

		return result;
	}

	/**
	 * For every stored line with this line id (across all orders), it rewrites the value of each
	 * given key. It compiles a new statement holder for each matching line, and keys with no
	 * existing row are not added.
	 */
	public static void updateDBOrderLine(String orderline_id, List<ContentPairRegDTO> contentPair) {
		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("Orderlines", null, "orderline_id = ?", new String[]{orderline_id}, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					SQLiteStatement updateStmtOrderLineAddInfo;
					int orderline_row_id = cursor.getInt(cursor.getColumnIndex("_id"));

					updateStmtOrderLineAddInfo = CreateInsertUpdateStatementsHolder(
							FlinkApplication.getDB()).updateStmtOrderLineAddInfo;
					for (int i = 0; i < contentPair.size(); i++) {
						ContentPairRegDTO pary = contentPair.get(i);
						updateStmtOrderLineAddInfo.clearBindings();
						updateStmtOrderLineAddInfo.bindString(1, pary.value);
						updateStmtOrderLineAddInfo.bindLong(2, orderline_row_id);
						updateStmtOrderLineAddInfo.bindString(3, pary.key);

						if (Build.VERSION.SDK_INT >= 11) {
							updateStmtOrderLineAddInfo.executeUpdateDelete();
						} else {
							updateStmtOrderLineAddInfo.execute();
						}

					}

				} while (cursor.moveToNext());
			}
		} finally {
            DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	/**
	 * Compiles the statement for this one call, then marks every link of the order deleted, unread
	 * and color 2.
	 */
	public static void setDeletedStatus(long orderRowId) {
		SQLiteStatement statement = FlinkApplication.getDB().compileStatement(sqlStmtSetStatusDeleted);
		setDeletedStatus(orderRowId, statement);
	}

	public static void setDeletedStatus(long orderRowId, InsertUpdateStatementsHolder insertUpdateStatementsHolder) {
		setDeletedStatus(orderRowId, insertUpdateStatementsHolder.setStatusDeletedForOrderStopLinksForOrder);
	}

	/**
	 * Updates all links of the order across every stop, since the statement filters by the order
	 * only.
	 */
	private static void setDeletedStatus(long orderRowId, SQLiteStatement setStatusDeletedForOrderStopLinksForOrderAndStop) {
		setStatusDeletedForOrderStopLinksForOrderAndStop.clearBindings();
		setStatusDeletedForOrderStopLinksForOrderAndStop.bindLong(1, orderRowId);

		if (Build.VERSION.SDK_INT >= 11) {
			setStatusDeletedForOrderStopLinksForOrderAndStop.executeUpdateDelete();
		} else {
			setStatusDeletedForOrderStopLinksForOrderAndStop.execute();
		}
	}

	/**
	 * Compiles the statement for this one call and resets every link of the order, closed ones
	 * included, to not started.
	 */
	public static void setNotStartedStatus(long orderRowId) {
		SQLiteStatement statement = FlinkApplication.getDB().compileStatement(sqlStmtSetStatusNotStarted);
		setNotStartedStatus(orderRowId, statement);
	}

	public static void setNotStartedStatus(long orderRowId, InsertUpdateStatementsHolder insertUpdateStatementsHolder) {
		setNotStartedStatus(orderRowId, insertUpdateStatementsHolder.setStatusNotStartedForOrderStopLinksForOrder);
	}

	public static void setNotStartedStatus_Read_Color(long orderRowId, InsertUpdateStatementsHolder insertUpdateStatementsHolder, boolean read, int color) {
		setNotStartedStatus(orderRowId, insertUpdateStatementsHolder.setStatusNotStarted_Read_Color_ForOrderStopLinksForOrder, read, color);
	}

	public static void setNotStartedStatusExceptClosedStatus(long orderRowId, InsertUpdateStatementsHolder insertUpdateStatementsHolder) {
		setNotStartedStatus(orderRowId, insertUpdateStatementsHolder.setStatusNotStartedExceptClosedForOrderStopLinksForOrder);
	}

	/**
	 * Color 1 uses the statement that ignores the read and color arguments and derives the color
	 * from each row's read flag. For example, a read row gets 1, and an unread row with color 3
	 * gets 1 while one with 2 keeps 2. Any other color binds read and color directly.
	 */
	public static void setNotStartedStatusExceptClosedStatus_Read_Color(long orderRowId, InsertUpdateStatementsHolder insertUpdateStatementsHolder, boolean read, int color) {
		if (color == 1) {
			setNotStartedStatus(orderRowId, insertUpdateStatementsHolder.setStatusNotStartedExceptClosed_Read_Color_ch_ForOrderStopLinksForOrder);
		} else {
			setNotStartedStatus(orderRowId, insertUpdateStatementsHolder.setStatusNotStartedExceptClosed_Read_Color_ForOrderStopLinksForOrder, read, color);
		}
	}

	private static void setNotStartedStatus(long orderRowId, SQLiteStatement setStatusNotStartedForOrderStopLinksForOrderAndStop) {
		setStatusNotStartedForOrderStopLinksForOrderAndStop.clearBindings();
		setStatusNotStartedForOrderStopLinksForOrderAndStop.bindLong(1, orderRowId);

		if (Build.VERSION.SDK_INT >= 11) {
			setStatusNotStartedForOrderStopLinksForOrderAndStop.executeUpdateDelete();
		} else {
			setStatusNotStartedForOrderStopLinksForOrderAndStop.execute();
		}
	}

	/**
	 * Parameter order read, color, row id fits both Read_Color statements.
	 */
	private static void setNotStartedStatus(long orderRowId, SQLiteStatement setStatusNotStartedForOrderStopLinksForOrderAndStop, boolean read, int color) {
		setStatusNotStartedForOrderStopLinksForOrderAndStop.clearBindings();
		setStatusNotStartedForOrderStopLinksForOrderAndStop.bindLong(1, DatabaseUtils.BooleanToLong(read));
		setStatusNotStartedForOrderStopLinksForOrderAndStop.bindLong(2, color);
		setStatusNotStartedForOrderStopLinksForOrderAndStop.bindLong(3, orderRowId);

		if (Build.VERSION.SDK_INT >= 11) {
			int ret = setStatusNotStartedForOrderStopLinksForOrderAndStop.executeUpdateDelete();
			Log.d(TAG, "setNotStartedStatus - orderRowId: " + orderRowId + ", affected: " + ret +" color:"+color);
		} else {
			setStatusNotStartedForOrderStopLinksForOrderAndStop.execute();
		}
	}

	public static boolean updateLatestStatusAndLevelId(Context context, Stop stop, OrderListWithOrder orderListWithOrder, String levelId) {
		return updateLatestStatusAndLevelId(context, stop, orderListWithOrder, levelId, false);
	}

	/**
	 * Sets level_id to levelId and derives order_status from the latest valid registration's
	 * activity. Without an activity the status becomes 0. "not_changed", "use_existing_status" and
	 * unknown values leave it alone. Afterwards the cached copy in GlobalElements gets the status
	 * held by the passed object, not the value just written.
	 */
	public static boolean updateLatestStatusAndLevelId(Context context, Stop stop, OrderListWithOrder orderListWithOrder, String levelId, boolean fromLevel) {
		OctivityMasterDataDTO latestOctivity = getLatestValidOctivity(context, stop, orderListWithOrder.order, fromLevel);

		String stopRowId = String.valueOf(stop.rowId);
		String orderRowId = String.valueOf(orderListWithOrder.order.rowId);

		boolean tempClose=false;

		ContentValues values = new ContentValues();
		values.put("level_id", levelId);
		if (latestOctivity != null) {
			if ("not_changed".equals(latestOctivity.setStatus)) {
				// status stays unchanged
			} else if ("use_existing_status".equals(latestOctivity.setStatus)) {
				// status stays unchanged
			} else if ("closed".equals(latestOctivity.setStatus)) {
				values.put("order_status", 2);
				// usingVejesedler marks the close for the hidden-order check below.
				// getParameterDTO must return parameters here.
				if (FLinkSettings.getParameterDTO(context).usingVejesedler)
					tempClose=true;
			} else if ("started".equals(latestOctivity.setStatus)) {
				values.put("order_status", 1);

			} else if ("rejected".equals(latestOctivity.setStatus)) {
				values.put("order_status", 4);

			} else if ("not_started".equals(latestOctivity.setStatus)) {
				values.put("order_status", 0);

			}
		} else {
			values.put("order_status", 0);
		}
		// Updates only the link of this stop and order. The CAST compares the string arguments as
		// integers.
		FlinkApplication.getDB().update("OrderList", values,
				"CAST(Stops_row_id AS INTEGER) = ? AND CAST(Orders_row_id AS INTEGER) = ?",
				new String[]{stopRowId, orderRowId});
		OrderListWithOrder orderListWithOrder2 = GlobalElements.getInstance().getArrayOrderListWithOrder(orderListWithOrder.stopsRowId, orderListWithOrder.ordersRowId);
		if (orderListWithOrder2 != null) {
			orderListWithOrder2.status = orderListWithOrder.status;
		}
		// true when the order was closed and a single hidden open order remains on the stop
		if(tempClose==true)
		{
			// The method returns true only when the close was marked and exactly one open, hidden
			// order is left on the stop.
			long the_only_order = OnlyOrderNotClosedButHidden(stop.rowId);
			if(stop!=null && the_only_order!=0)
				return true;
			else
				return false;
		}
		return false;
	}
	/**
	 * Returns the row id of the only order on the stop whose status is not 2, 3 or 4, when its
	 * order_hidden reads "1". It returns 0 when there are no such orders or several. Example: two
	 * open orders → getCount is 2 → 0.
	 */
	private static long OnlyOrderNotClosedButHidden(long stopRowId)
	{
		String columns[]={"OrderList.Orders_row_id", "OrderList.order_status","Orders.order_hidden"};
		String selectionArgs[]={String.valueOf(stopRowId)};
		String where="CAST(OrderList"+"."+"Stops_row_id"+" AS INTEGER)=? AND " +
				"(order_status != 2 AND order_status != 4 AND order_status != 3)";

		Cursor cursor = null;
		try {
            cursor = DatabaseUtils.query("Orders LEFT JOIN OrderList ON Orders._id=OrderList.Orders_row_id", columns, where, selectionArgs, null);

			if (cursor != null  && cursor.moveToFirst()) {
				if(cursor.getCount()==1)
				{
					int cOrderHidden = cursor.getColumnIndex("order_hidden");
					String value=cOrderHidden >=0?cursor.getString(cOrderHidden):"";
					if(value.equals("1"))
					{
						int colIndex = cursor.getColumnIndex("Orders_row_id");
						if(colIndex >= 0) {
							long the_only_order = cursor.getLong(colIndex);
							return the_only_order;
						}
					}
				}
				return 0;
			}
			else {
				return 0;
			}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	private static OctivityMasterDataDTO getLatestValidOctivity(Context context, Stop stop, Order order) {
		return getLatestValidOctivity(context, stop, order, false);
	}

	/**
	 * With fromLevel, draft registrations count as the latest one as well. The activity is looked
	 * up by the registration's activity row id.
	 */
	private static OctivityMasterDataDTO getLatestValidOctivity(Context context, Stop stop, Order order, boolean fromLevel) {
		RegistrationRequestTDO registration = null;
		if (fromLevel) {
			registration = RegistrationDAO.getLatestValidRegistrationIncludeDraft(stop, order);
		} else {
			registration = RegistrationDAO.getLatestValidRegistration(stop, order);
		}

		if (registration != null) {
			return OctivitiesDAO.getOctivityByRowId(context, registration.octivityRowId);
		}

		return null;
	}

	/**
	 * Compiles the statement for one lookup and closes it afterwards, even when the query throws.
	 */
	public static Long getRowIdOrderline(long customer_no, String order_id, String orderline_id) {
		SQLiteStatement getRowIdStmt = FlinkApplication.getDB().compileStatement(sqlStmtGetRowIdOrderline);
		try {
			return getRowIdOrderline(customer_no, order_id, orderline_id, getRowIdStmt);
		} finally {
			getRowIdStmt.close();
		}
	}

	/**
	 * Bindings overwrite the previous call's values, so the statement can be reused. No row raises
	 * SQLiteDoneException, which becomes null.
	 */
	public static Long getRowIdOrderline(long customer_no, String order_id, String orderline_id, SQLiteStatement getRowIdStmt) {
		getRowIdStmt.bindLong(1, customer_no);
		getRowIdStmt.bindString(2, order_id);
		getRowIdStmt.bindString(3, orderline_id);
		try {
			return getRowIdStmt.simpleQueryForLong();
		} catch (SQLiteDoneException doneEx) {
			return null;
		}
	}

	/**
	 * Compiles the key lookup for one call and closes it afterwards.
	 */
	public static Long getRowId(long customer_no, String order_id) {
		SQLiteStatement getRowIdStmt = FlinkApplication.getDB().compileStatement(sqlStmtGetRowId);
		try {
			return getRowId(customer_no, order_id, getRowIdStmt);
		} finally {
			getRowIdStmt.close();
		}
	}

	/**
	 * Returns the first matching _id, or null when the order is not stored. Used as the
	 * insert/update decision in the DTO save paths.
	 */
	public static Long getRowId(long customer_no, String order_id, SQLiteStatement getRowIdStmt) {
		getRowIdStmt.bindLong(1, customer_no);
		getRowIdStmt.bindString(2, order_id);
		try {
			return getRowIdStmt.simpleQueryForLong();
		} catch (SQLiteDoneException doneEx) {
			return null;
		}
	}

	/**
	 * One-off form of the stop lookup; the compiled statement is closed in finally.
	 */
	public static Long getStopsRowId(long customer_no, long orders_row_id) {
		SQLiteStatement getRowIdStmt = FlinkApplication.getDB().compileStatement(sqlStmtGetStopsRowId);
		try {
			return getStopsRowId(customer_no, orders_row_id, getRowIdStmt);
		} finally {
			getRowIdStmt.close();
		}
	}

	public static Long getStopsRowId(long customer_no, long orders_row_id, SQLiteStatement getRowIdStmt) {
		getRowIdStmt.bindLong(1, customer_no);
		getRowIdStmt.bindLong(2, orders_row_id);
		try {
			return getRowIdStmt.simpleQueryForLong();
		} catch (SQLiteDoneException doneEx) {
			return null;
		}
	}

	/**
	 * One-off form of the trip lookup; the compiled statement is closed in finally.
	 */
	public static Long getTripsRowId(long customer_no, String orderid) {
		SQLiteStatement getRowIdStmt = FlinkApplication.getDB().compileStatement(sqlStmtGetTripsRowId);
		try {
			return getTripsRowId(customer_no, orderid, getRowIdStmt);
		} finally {
			getRowIdStmt.close();
		}
	}

	public static Long getTripsRowId(long customer_no, String orderid, SQLiteStatement getRowIdStmt) {
		getRowIdStmt.bindLong(1, customer_no);
		getRowIdStmt.bindString(2, orderid);
		try {
			return getRowIdStmt.simpleQueryForLong();
		} catch (SQLiteDoneException doneEx) {
			return null;
		}
	}

	/**
	 * Compiles the statement on each call. Returns the field's value, null when the order has no
	 * such field, and null when the stored value is NULL.
	 */
	public static String getOrderAddInfo_FieldValue(long order_row_Id, String field_name) {
		SQLiteStatement getStmt = FlinkApplication.getDB().compileStatement(sqlStmtSelectOrderAddInfoFieldvalue);
		getStmt.bindLong(1, order_row_Id);
		getStmt.bindString(2, field_name);
		try {
			return getStmt.simpleQueryForString();
		} catch (SQLiteDoneException doneEx) {
			return null;
		}
	}

	/**
	 * Returns the order row id whose LeveringNo field equals the argument, the first one when
	 * several match, or -1 when none does.
	 */
	public static long getOrderAddInfo_orders_row_id(String LeveringNo) {
		SQLiteStatement statement = FlinkApplication.getDB().
				compileStatement("SELECT Orders_row_id FROM OrderAddInfo " +
						"WHERE field_name = 'LeveringNo' AND field_value = ? ");
		statement.bindString(1, LeveringNo);
		try {
			return statement.simpleQueryForLong();
		} catch (SQLiteDoneException doneEx) {
			return -1;
		}
	}

	/**
	 * Sets one additional info key with a new statement holder compiled for this call.
	 */
	public static void insertOrUpdateAdditionalInfoItem(long orderRowId, String key, String value) {
		insertOrUpdateAdditionalInfoItem(orderRowId, key, value, CreateInsertUpdateStatementsHolder(FlinkApplication.getDB()));
	}

	/**
	 * Deletes the key and then inserts it, so afterwards the order has exactly one row for the
	 * key. The value must be non-null for bindString.
	 */
	private static void insertOrUpdateAdditionalInfoItem(long orderRowId, String key, String value, InsertUpdateStatementsHolder insertUpdateStatementsHolder) {
		SQLiteStatement deleteStmtAddInfoItem = insertUpdateStatementsHolder.deleteStmtAddInfoItem;
		deleteStmtAddInfoItem.bindLong(1, orderRowId);
		deleteStmtAddInfoItem.bindString(2, key);

		if (Build.VERSION.SDK_INT >= 11) {
			deleteStmtAddInfoItem.executeUpdateDelete();
		} else {
			deleteStmtAddInfoItem.execute();
		}

		SQLiteStatement insertStmtAddInfo = insertUpdateStatementsHolder.insertStmtAddInfo;
		insertStmtAddInfo.clearBindings();
		insertStmtAddInfo.bindLong(1, orderRowId);
		insertStmtAddInfo.bindString(2, key);
		insertStmtAddInfo.bindString(3, value);
		insertStmtAddInfo.executeInsert();
	}

	/**
	 * Compiles every order statement on the given database. The caller owns the holder and must
	 * close it, and the statements can only be used with that database.
	 */
	public static InsertUpdateStatementsHolder CreateInsertUpdateStatementsHolder(SQLiteDatabase db) {
		InsertUpdateStatementsHolder insertUpdateStatementsHolder = new InsertUpdateStatementsHolder(db);
		SQLiteStatement getRowIdStmt = db.compileStatement(sqlStmtGetRowId);
		insertUpdateStatementsHolder.getRowIdStmt = getRowIdStmt;

		SQLiteStatement insertStmt = db.compileStatement(sqlStmtInsertOrder);
		insertUpdateStatementsHolder.insertStmt = insertStmt;

		SQLiteStatement updateStmt = db.compileStatement(sqlStmtUpdateOrder);
		insertUpdateStatementsHolder.updateStmt = updateStmt;

		SQLiteStatement deleteStmtAddInfo = db.compileStatement(sqlStmtDeleteOrderAddInfo);
		insertUpdateStatementsHolder.deleteStmtAddInfo = deleteStmtAddInfo;

		SQLiteStatement insertStmtAddInfo = db.compileStatement(sqlStmtInsertOrderAddInfo);
		insertUpdateStatementsHolder.insertStmtAddInfo = insertStmtAddInfo;

		SQLiteStatement deleteStmtAddInfoItem = db.compileStatement(sqlStmtDeleteOrderAddInfoItem);
		insertUpdateStatementsHolder.deleteStmtAddInfoItem = deleteStmtAddInfoItem;

		SQLiteStatement deleteStmtOrderLinesForOrder = db.compileStatement(sqlStmtDeleteOrderLinesForOrder);
		insertUpdateStatementsHolder.deleteStmtOrderLinesForOrder = deleteStmtOrderLinesForOrder;

		SQLiteStatement insertStmtOrderLine = db.compileStatement(sqlStmtInsertOrderLine);
		insertUpdateStatementsHolder.insertStmtOrderLine = insertStmtOrderLine;

		SQLiteStatement getRowIdStmtOrderline = db.compileStatement(sqlStmtGetRowIdOrderline);
		insertUpdateStatementsHolder.getRowIdStmtOrderline = getRowIdStmtOrderline;

		SQLiteStatement deleteStmtOrderLineAddInfoForOrder = db.compileStatement(sqlStmtDeleteOrderLineAddInfoForOrder);
		insertUpdateStatementsHolder.deleteStmtOrderLineAddInfoForOrder = deleteStmtOrderLineAddInfoForOrder;

		SQLiteStatement insertStmtOrderLineAddInfo = db.compileStatement(sqlStmtInsertOrderLineAddInfo);
		insertUpdateStatementsHolder.insertStmtOrderLineAddInfo = insertStmtOrderLineAddInfo;

		SQLiteStatement updateStmtOrderLineAddInfo = db.compileStatement(sqlStmtUpdateOrderLineAddInfo);
		insertUpdateStatementsHolder.updateStmtOrderLineAddInfo = updateStmtOrderLineAddInfo;

		SQLiteStatement insertStmtOrderList = db.compileStatement(sqlStmtInsertOrderList);
		insertUpdateStatementsHolder.insertStmtOrderList = insertStmtOrderList;

		SQLiteStatement updateStmtOrderList = db.compileStatement(sqlStmtUpdateOrderList);
		insertUpdateStatementsHolder.updateStmtOrderList = updateStmtOrderList;

		SQLiteStatement updateStmt_OS_OrderList = db.compileStatement(sqlStmtUpdate_OS_OrderList);
		insertUpdateStatementsHolder.updateStmt_OS_OrderList = updateStmt_OS_OrderList;

		SQLiteStatement setStatusDeletedForOrderStopLinksForOrderAndStop = db.compileStatement(sqlStmtSetStatusDeleted);
		insertUpdateStatementsHolder.setStatusDeletedForOrderStopLinksForOrder = setStatusDeletedForOrderStopLinksForOrderAndStop;

		SQLiteStatement setStatusNotStartedForOrderStopLinksForOrderAndStop = db.compileStatement(sqlStmtSetStatusNotStarted);
		insertUpdateStatementsHolder.setStatusNotStartedForOrderStopLinksForOrder = setStatusNotStartedForOrderStopLinksForOrderAndStop;

		SQLiteStatement setStatusNotStarted_Read_Color_ForOrderStopLinksForOrderAndStop = db.compileStatement(sqlStmtSetStatusNotStarted_Read_Color);
		insertUpdateStatementsHolder.setStatusNotStarted_Read_Color_ForOrderStopLinksForOrder = setStatusNotStarted_Read_Color_ForOrderStopLinksForOrderAndStop;

		SQLiteStatement setStatusNotStartedForOrderStopLinksForOrderAndStop2 = db.compileStatement(sqlStmtSetStatusNotStartedExceptClosedStatus);
		insertUpdateStatementsHolder.setStatusNotStartedExceptClosedForOrderStopLinksForOrder = setStatusNotStartedForOrderStopLinksForOrderAndStop2;

		SQLiteStatement setStatusNotStartedForOrderStopLinksForOrderAndStop2_Read_Color = db.compileStatement(sqlStmtSetStatusNotStartedExceptClosedStatus_Read_Color);
		insertUpdateStatementsHolder.setStatusNotStartedExceptClosed_Read_Color_ForOrderStopLinksForOrder = setStatusNotStartedForOrderStopLinksForOrderAndStop2_Read_Color;

		SQLiteStatement setStatusNotStartedForOrderStopLinksForOrderAndStop2_Read_Color_ch = db.compileStatement(sqlStmtSetStatusNotStartedExceptClosedStatus_Read_Color_ch);
		insertUpdateStatementsHolder.setStatusNotStartedExceptClosed_Read_Color_ch_ForOrderStopLinksForOrder = setStatusNotStartedForOrderStopLinksForOrderAndStop2_Read_Color_ch;

		SQLiteStatement applyReceivedOrderStatusAndLevelId = db.compileStatement(sqlStmtApplyReceivedOrderStatusAndLevelId);
		insertUpdateStatementsHolder.applyReceivedOrderStatusAndLevelId = applyReceivedOrderStatusAndLevelId;

		SQLiteStatement applyReceivedOrderStatusAndLevelIdForTrip = db.compileStatement(sqlStmtApplyReceivedOrderStatusAndLevelIdForTrip);
		insertUpdateStatementsHolder.applyReceivedOrderStatusAndLevelIdForTrip = applyReceivedOrderStatusAndLevelIdForTrip;

		return insertUpdateStatementsHolder;
	}

	/**
	 * Groups the lines of the order (looked up with the settings' customer number) by the content
	 * value under key_type, "Type" when empty, in first-seen order, and sums two values per group.
	 * A line's value is its content field parsed as a number, or else the key itself parsed as a
	 * number. Example: key_value1 "1" with no such field adds 1.0 per line, so val1 counts the
	 * lines in the group. key_value1 must be non-null.
	 */
	public static List<type_val1_val2> get_Type_Val1_Val2(String order_id, String key_type, String key_value1, String key_value2,Context context)
	{
		List<type_val1_val2> result = new ArrayList<type_val1_val2>();
		Order order = getOrder(order_id,FLinkSettings.getCustomerNo(context));
		ArrayList<String> type_list = new ArrayList<String>();
		if(order!=null)
			for(OrderLineDTO line:order.orderLines)
			{
				String t= key_type.isEmpty() ? "Type" :key_type;
				String z = line.content.get(t);
				// A line without the type field adds a null group, but the match below requires a
				// non-null value, so that group's sums stay null.
				if(!type_list.contains(z))
					type_list.add(z);
			}

		int count=type_list.size();
		for(int g=0;g<count;g++)
		{
			type_val1_val2 pop= new type_val1_val2();
			String select_type =type_list.get(g);
			Double suma_value1=null;
			Double suma_value2=null;
			if(order!=null)
			for(OrderLineDTO line:order.orderLines)
			{
				String t= key_type.isEmpty() ? "Type" :key_type;
				String x = line.content.get(t);
				if(x!=null && x.equals(select_type))
				{
					Double value1 = null;
					if(!key_value1.isEmpty()) {
						// The special key reads the line's registerAs prefill number instead of a
						// content field.
						if(key_value1.equals("RegisterAsPrefillNumber"))
							value1 = line.registerAs.prefillNumber.doubleValue();
						else {
							String alfa = line.content.get(key_value1);
							try {
								value1 = Double.parseDouble(alfa);
							} catch (Exception c) {
								try {
									value1 = Double.parseDouble(key_value1);
								} catch (Exception b) {
									// neither a number field nor a number
								}
							}
						}
						if (value1 != null) {
							if (suma_value1 != null)
								suma_value1 += value1;
							else suma_value1 = value1;
						}
					}


					// An empty or null key gives "", which fails both parses, so val2 stays null.
					String str = key_value2==null || key_value2.isEmpty()?"":line.content.get(key_value2);
					Double value2 = null;
					try {
						value2 = Double.parseDouble(str);
					} catch (Exception c) {
						try {
							value2 = Double.parseDouble(key_value2);
						} catch (Exception b) {
							// neither a number field nor a number
						}
					}
					if(value2!=null) {
						if (suma_value2 != null)
							suma_value2+=value2;
						else suma_value2=value2;
					}

				}
			}
			// An empty key always reports a null sum, whatever was added.
			if(key_value1.isEmpty())
				suma_value1=null;
			if(key_value2==null || key_value2.isEmpty())
				suma_value2=null;
			pop._type=select_type;
			pop._val1=suma_value1;
			pop._val2=suma_value2;
			result.add(pop);
		}

		return result;
	}

	/**
	 * Owns one compiled statement per SQL string above, all bound to db. Callers share it across a
	 * sync and close it to release every statement. Only CreateInsertUpdateStatementsHolder
	 * creates it.
	 */
	public static class InsertUpdateStatementsHolder implements Closeable {
		public SQLiteStatement applyReceivedOrderStatusAndLevelId;
		public SQLiteStatement applyReceivedOrderStatusAndLevelIdForTrip;
		public SQLiteStatement deleteStmtAddInfo;
		public SQLiteStatement deleteStmtAddInfoItem;
		public SQLiteStatement deleteStmtOrderLineAddInfoForOrder;
		public SQLiteStatement deleteStmtOrderLinesForOrder;
		public SQLiteStatement getRowIdStmt;
		public SQLiteStatement getRowIdStmtOrderline;
		public SQLiteStatement insertStmt;
		public SQLiteStatement insertStmtAddInfo;
		public SQLiteStatement insertStmtOrderLine;
		public SQLiteStatement insertStmtOrderLineAddInfo;
		public SQLiteStatement insertStmtOrderList;
		public SQLiteStatement setStatusDeletedForOrderStopLinksForOrder;
		public SQLiteStatement setStatusNotStartedExceptClosedForOrderStopLinksForOrder;
		public SQLiteStatement setStatusNotStartedExceptClosed_Read_Color_ForOrderStopLinksForOrder;
		public SQLiteStatement setStatusNotStartedExceptClosed_Read_Color_ch_ForOrderStopLinksForOrder;
		public SQLiteStatement setStatusNotStartedForOrderStopLinksForOrder;
		public SQLiteStatement setStatusNotStarted_Read_Color_ForOrderStopLinksForOrder;
		public SQLiteStatement updateStmt;
		public SQLiteStatement updateStmtOrderLineAddInfo;
		public SQLiteStatement updateStmtOrderList;
		public SQLiteStatement updateStmt_OS_OrderList;
		public SQLiteDatabase db;

		private InsertUpdateStatementsHolder(SQLiteDatabase db) {
			this.db = db;
		}

		@Override
		public void close() {
			DatabaseUtils.closeStatement(getRowIdStmt, TAG, "getRowIdStmt");
			DatabaseUtils.closeStatement(insertStmt, TAG, "insertStmt");
			DatabaseUtils.closeStatement(updateStmt, TAG, "updateStmt");
			DatabaseUtils.closeStatement(deleteStmtAddInfo, TAG, "deleteStmtAddInfo");
			DatabaseUtils.closeStatement(insertStmtAddInfo, TAG, "insertStmtAddInfo");
			DatabaseUtils.closeStatement(deleteStmtAddInfoItem, TAG, "deleteStmtAddInfoItem");
			DatabaseUtils.closeStatement(deleteStmtOrderLinesForOrder, TAG, "deleteStmtOrderLinesForOrder");
			DatabaseUtils.closeStatement(insertStmtOrderLine, TAG, "insertStmtOrderLine");
			DatabaseUtils.closeStatement(getRowIdStmtOrderline, TAG, "getRowIdStmtOrderline");
			DatabaseUtils.closeStatement(deleteStmtOrderLineAddInfoForOrder, TAG, "deleteStmtOrderLineAddInfoForOrder");
			DatabaseUtils.closeStatement(insertStmtOrderLineAddInfo, TAG, "insertStmtOrderLineAddInfo");
			DatabaseUtils.closeStatement(updateStmtOrderLineAddInfo, TAG, "updateStmtOrderLineAddInfo");
			DatabaseUtils.closeStatement(insertStmtOrderList, TAG, "insertStmtOrderList");
			DatabaseUtils.closeStatement(updateStmtOrderList, TAG, "updateStmtOrderList");
			DatabaseUtils.closeStatement(updateStmt_OS_OrderList, TAG, "updateStmt_OS_OrderList");
			DatabaseUtils.closeStatement(setStatusDeletedForOrderStopLinksForOrder, TAG, "setStatusDeletedForOrderStopLinksForOrder");
			DatabaseUtils.closeStatement(setStatusNotStartedForOrderStopLinksForOrder, TAG, "setStatusNotStartedForOrderStopLinksForOrder");
			DatabaseUtils.closeStatement(setStatusNotStarted_Read_Color_ForOrderStopLinksForOrder, TAG, "setStatusNotStarted_Read_Color_ForOrderStopLinksForOrder");
			DatabaseUtils.closeStatement(setStatusNotStartedExceptClosedForOrderStopLinksForOrder, TAG, "setStatusNotStartedExceptClosedForOrderStopLinksForOrder");
			DatabaseUtils.closeStatement(setStatusNotStartedExceptClosed_Read_Color_ForOrderStopLinksForOrder, TAG, "setStatusNotStartedExceptClosed_Read_Color_ForOrderStopLinksForOrder");
			DatabaseUtils.closeStatement(setStatusNotStartedExceptClosed_Read_Color_ch_ForOrderStopLinksForOrder, TAG, "setStatusNotStartedExceptClosed_Read_Color_ch_ForOrderStopLinksForOrder");
			DatabaseUtils.closeStatement(applyReceivedOrderStatusAndLevelId, TAG, "applyReceivedOrderStatusAndLevelId");
			DatabaseUtils.closeStatement(applyReceivedOrderStatusAndLevelIdForTrip, TAG, "applyReceivedOrderStatusAndLevelIdForTrip");
		}
	}
}
