/*
 * Reads and writes activity master data in the SQLite tables Activities and OctivityLevels,
 * turning rows into OctivityMasterDataDTO objects and back. Each read method builds a WHERE clause
 * with ? placeholders and a matching argument list, runs it through DatabaseUtils.query, walks the
 * cursor and closes it in a finally block through DataBaseHelper.closeCursor. Every DTO is built
 * by cursorToOctivityMasterData, which also reshapes the parsed additional info, the status and,
 * on TrapX systems, the type fields. insertOrUpdateOctivity moves attached and detached type
 * values into static_type before saving. The level queries join OctivityLevels to Activities by
 * activity_code.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ArrivalActivityDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DepartureActivityDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.EnterGeofenceActivityDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.LeaveGeofenceActivityDTO;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every method is static and reaches the database through
 * FlinkApplication.getDB or DatabaseUtils.
 */
public class OctivitiesDAO {
    /**
     * Label passed to DataBaseHelper.closeCursor by every read method in this class.
     */
    private static final String TAG = "RegistrationDAO";

    /**
     * Shared by the logon and logoff count and list methods. The first argument is the customer
     * number and the second is the order type code; rows whose stop_type is NULL or empty both
     * qualify.
     */
    private static final String LOGON_LOGOFF_ACTIVITIES_SELECTION = "CAST(customer_no AS INTEGER)=? AND order_type=? AND (stop_type IS NULL OR stop_type='')";

    /**
     * Finds the first activity for a customer and code whose four type columns match exactly. A
     * null type argument becomes an IS NULL test instead of a placeholder, so the argument list
     * stays aligned with the ? marks. A stored empty string does not match a null argument, and
     * insertOrUpdateOctivity stores '' for trip_type or stop_type in some cases. Returns null when
     * no row matches.
     */
    public static OctivityMasterDataDTO getOctivityByTypesActivityCode(final Context ctx, long customerNo, String staticType, String tripType, String stopType, String orderType, String activityCode) {
        Cursor c = null;
        try {
            String selection;
            String[] selectionArgs;
            final StringBuilder sb = new StringBuilder();
            final List<String> args = new ArrayList<String>();

            // The cast compares customer_no numerically, so a stored text value such as '0042'
            // matches customer 42.
            sb.append("CAST(customer_no AS INTEGER)").append("=? AND ");
            args.add(String.valueOf(customerNo));

            sb.append("activity_code").append("=? AND ");
            args.add(activityCode);

            // Each nullable type follows the same pattern: a value adds a placeholder and an
            // argument, and null adds IS NULL with no argument.
            if (staticType != null) {
                sb.append("static_type").append("=? AND ");
                args.add(staticType);
            } else {
                sb.append("static_type").append(" IS NULL AND ");
            }

            if (tripType != null) {
                sb.append("trip_type").append("=? AND ");
                args.add(tripType);
            } else {
                sb.append("trip_type").append(" IS NULL AND ");
            }

            if (stopType != null) {
                sb.append("stop_type").append("=? AND ");
                args.add(stopType);
            } else {
                sb.append("stop_type").append(" IS NULL AND ");
            }

            // The order type clause comes last, so it has no trailing AND. For example, all four
            // types null with code X gives ... activity_code=? AND static_type IS NULL AND
            // trip_type IS NULL AND stop_type IS NULL AND order_type IS NULL, with arguments
            // [customerNo, X].
            if (orderType != null) {
                sb.append("order_type").append("=?");
                args.add(orderType);
            } else {
                sb.append("order_type").append(" IS NULL");
            }

            selection = sb.toString();
            // The arguments were added in the same order as the ? marks, which is what binds each
            // value to its clause.
            selectionArgs = args.toArray(new String[args.size()]);

            // When several rows match, only the first is mapped; no sort order is passed, so
            // SQLite decides which row comes first.
            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, null);

            if (c != null && c.moveToFirst()) {
                return cursorToOctivityMasterData(ctx, c);
            } else {
                return null;
            }

        } finally {
            // Runs on both the return path and the exception path, so the cursor is released even
            // if mapping throws.
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Same lookup by customer and code only, ignoring every type column; returns the first match
     * or null.
     */
    public static OctivityMasterDataDTO getOctivityActivityCode(final Context ctx, long customerNo, String activityCode) {
        Cursor c = null;
        try {
            String selection;
            String[] selectionArgs;
            final StringBuilder sb = new StringBuilder();
            final List<String> args = new ArrayList<>();

            sb.append("CAST(customer_no AS INTEGER)").append("=? AND ");
            args.add(String.valueOf(customerNo));

            sb.append("activity_code").append("=? ");
            args.add(activityCode);

            selection = sb.toString();
            selectionArgs = args.toArray(new String[args.size()]);

            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, null);

            if (c != null && c.moveToFirst()) {
                return cursorToOctivityMasterData(ctx, c);
            } else {
                return null;
            }

        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Saves the activity and returns its row id. The static type is resolved first. For a detached
     * or attached trip or stop, the secondary tripType2 or stopType2 value goes into trip_type or
     * stop_type, and the primary DTO field is set to null so the later blocks do not overwrite it.
     * An empty secondary value stores ''. The DTO is changed in place, including rowId after an
     * insert.
     */
    public static long insertOrUpdateOctivity(OctivityMasterDataDTO octivity) {
        ContentValues values = new ContentValues();
        values.put("customer_no", octivity.customerNo);
        if (octivity.staticType != null) {
            values.put("static_type", octivity.staticType);
            // Example: staticType ATTACHED_TRIP with tripType2 X stores static_type ATTACHED_TRIP
            // and trip_type X; with an empty tripType2 it stores trip_type ''.
            if (octivity.staticType.equals("DEATACHED_TRIP") ||
                    octivity.staticType.equals("ATTACHED_TRIP")) {
                if (octivity.tripType2 != null && !octivity.tripType2.isEmpty()) {
                    values.put("trip_type", octivity.tripType2);
                    octivity.tripType = null;
                } else {
                    values.put("trip_type", "");
                }

            }
            if (octivity.staticType.equals("DEATACHED_STOP") ||
                    octivity.staticType.equals("ATTACHED_STOP")) {
                if (octivity.stopType2 != null && !octivity.stopType2.isEmpty()) {
                    values.put("stop_type", octivity.stopType2);
                    octivity.stopType = null;
                } else {
                    values.put("stop_type", "");
                }
            }
        }
        // A primary trip type that itself names a detached or attached trip is moved into
        // static_type, and trip_type is cleared to ''. For example, staticType null with tripType
        // DEATACHED_TRIP saves static_type DEATACHED_TRIP and trip_type ''. This block runs after
        // the static type block, so it wins when both set static_type.
        if (octivity.tripType != null) {
            values.put("trip_type", octivity.tripType);
            if (octivity.tripType.equals("DEATACHED_TRIP") ||
                    octivity.tripType.equals("ATTACHED_TRIP")) {
                values.put("static_type", octivity.tripType);
                values.put("trip_type", "");
            }
        }
        // Same move for stop types: stopType ATTACHED_STOP is saved as static_type ATTACHED_STOP
        // with stop_type ''.
        if (octivity.stopType != null) {
            values.put("stop_type", octivity.stopType);
            if (octivity.stopType.equals("DEATACHED_STOP") ||
                    octivity.stopType.equals("ATTACHED_STOP")) {
                values.put("static_type", octivity.stopType);
                values.put("stop_type", "");
            }
        }
        // Without an order type the column is left out of the values. An insert then gets the
        // column default, and an update leaves the stored value unchanged.
        if (octivity.orderType != null) {
            values.put("order_type", octivity.orderType);
        }
        values.put("activity_description", octivity.activityDescription);
        values.put("activity_code", octivity.activityCode);
        values.put("for_all_orders_in_stop", octivity.forAllOrdersInStop);
        values.put("reset", octivity.reset);
        values.put("set_status", octivity.setStatus);
        values.put("disableCancelBtn", octivity.disableCancelBtn);
        values.put("showNextBtn", octivity.showNextBtn);
        values.put("onlyOnCloseStop", octivity.onlyOnCloseStop);
        values.put("tabsFixedWidthEnable", octivity.tabsFixedWidthEnable);
        values.put("tabsFixedWidth", octivity.tabsFixedWidth);
        values.put("extra_function", octivity.extraFunction);
        values.put("hide_condition", octivity.hideCondition);
        values.put("persist_activity", octivity.persistActivity);
        values.put("send_no_store", octivity.offline_activity_send_registrations);
        values.put("no_store_registration", octivity.noStoreRegistration);
        values.put("iconid", octivity.iconId);
        values.put("hide_from_popupmenu", octivity.hideFromPopupmenu);
        values.put("actionbar_showtype", octivity.actionbarShowtype);
        values.put("show_in_navigationmenu", octivity.showInNavigationmenu);
        values.put("sequence_id", octivity.activitySequenceId);
        values.put("jump_to_level", octivity.jumpToLevel);
        values.put("jump_start_activity", octivity.jumpStartActivity);
        values.put("jump_button", octivity.jumpButtonTekst);
        // The additional info list is stored as a JSON string and parsed back by
        // cursorToOctivityMasterData.
        values.put("additional_info", ApiConstants.GSON.toJson(octivity.additionalInfoList));

        // A known row id updates that row. The update count is not checked, so an id with no row
        // changes nothing and is still returned.
        if (octivity.rowId != null) {
            final String selection = "_id" + " = ?";
            final String[] selectionArgs = new String[]{String.valueOf(octivity.rowId)};
            FlinkApplication.getDB().update("Activities", values, selection, selectionArgs);
        } else {
            // insertOrThrow raises an SQLException when the insert fails instead of returning -1,
            // so a stored id is always a real row.
            octivity.rowId = FlinkApplication.getDB().insertOrThrow("Activities", null, values);
        }

        return octivity.rowId;
    }

    /**
     * Counts rows with the code across all customers and types; true when at least one exists.
     */
    public static boolean existOctivityByOctivityCode(final String activityCode) {
        String selection = "activity_code" + "=?";
        String[] selectionArgs = new String[]{activityCode};
        return DatabaseUtils.queryCount("Activities", selection, selectionArgs) > 0L;
    }

    /**
     * Loads one activity by its primary key, or returns null when the id is unknown.
     */
    public static OctivityMasterDataDTO getOctivityByRowId(final Context ctx, final long rowId) {
        Cursor c = null;
        try {
            final String selection = "_id" + " = ?";
            final String[] selectionArgs = new String[]{String.valueOf(rowId)};
            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                return cursorToOctivityMasterData(ctx, c);
            } else {
                return null;
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Lists the activities reachable from the order's current level for its stop, ordered by the
     * level table's sequence_id. The query starts from OctivityLevels and left joins Activities,
     * so a level row without a matching activity has NULL activity columns and is dropped by the
     * customer and type tests. For the popup menu and action bar settings, the level row's values
     * replace the activity's.
     */
    public static List<OctivityMasterDataDTO> getOctivities(final Context ctx, final Stop stop, final OrderListWithOrder ordows) {

        List<OctivityMasterDataDTO> octivities = new ArrayList<>();
        Cursor c = null;
        try {
            final String HAS_OCTIVITY_LEVELS = "OctivityLevels LEFT JOIN Activities ON OctivityLevels.activity_code=Activities.activity_code";

            // Both tables have sequence_id, hide_from_popupmenu and actionbar_showtype, so the
            // level's copies are qualified or aliased, and the loop below reads them back by those
            // names.
            final String[] projection = new String[]{
                    "Activities.*", "level_from_id",
                    "level_to_id",
                    "OctivityLevels.sequence_id",
                    "order_subfield",
                    "order_subtype",
                    "OctivityLevels.hide_from_popupmenu AS " + "OLCHideFromPopupmenu",
                    "OctivityLevels.actionbar_showtype AS " + "OLCActionBarShowType"
            };


            final StringBuilder sb = new StringBuilder();
            final List<String> args = new ArrayList<String>();

            // Level from
            if (ordows.getLevelId() != null) {
                // A level id of -1 is treated like a missing level: only level rows with no from
                // level qualify, with both ends NULL or only the from end NULL. Any other id also
                // admits rows starting at that level; for example, id 5 adds level_from_id=? with
                // 5 bound.
                if (ordows.getLevelId().equals("-1")) {
                    sb.append("((").append("level_from_id").append(" IS NULL AND ").append("level_to_id").append(" IS NULL) OR ").append("level_from_id").append(" IS NULL) AND ");
                } else {
                    sb.append("((").append("level_from_id").append(" IS NULL AND ").append("level_to_id").append(" IS NULL) OR ").append("level_from_id").append("=?) AND ");
                    args.add(ordows.getLevelId());
                }
            } else {
                sb.append("((").append("level_from_id").append(" IS NULL AND ").append("level_to_id").append(" IS NULL) OR ").append("level_from_id").append(" IS NULL) AND ");
            }

            // Customer no
            sb.append("CAST(customer_no AS INTEGER)").append("=? AND ");
            // The customer number comes from the order, not from a parameter.
            args.add(String.valueOf(ordows.order.customerNo));

            // Order type
            sb.append("Activities.order_type").append(" IS NOT NULL AND ");
            // A set order type matches rows with that type or with '' as a wildcard. With no order
            // type, only '' rows match. NULL order types never match because of the IS NOT NULL
            // test above.
            if (ordows.order.orderType != null) {
                sb.append("(").append("Activities.order_type").append("=? OR ").append("Activities.order_type").append("='') AND ");
                args.add(String.valueOf(ordows.order.orderType));
            } else {
                sb.append("Activities.order_type").append("='' AND ");
            }

            // Order subtype
            if (ordows.order.orderSubtype != null) {
                // The subtype is matched as a substring of the stored text, case-insensitively for
                // ASCII letters, so subtype AB matches a stored ["AB", "C"]. Rows with no subtype
                // restriction match any order.
                sb.append("(").append("order_subtype").append(" LIKE ? OR ").append("order_subtype").append(" IS NULL) AND ");
                args.add("%" + ordows.order.orderSubtype + "%");
            } else {
                // An order without a subtype only sees rows that carry no subtype restriction.
                sb.append("order_subtype").append(" IS NULL AND ");
            }

            sb.append("stop_type").append(" IS NOT NULL AND ");
            // Stop type follows the same rule as order type: the stop's own type or '' as a
            // wildcard, never NULL.
            if (stop.stopType != null) {
                sb.append("(").append("stop_type").append("=? OR ").append("stop_type").append("='')");
                args.add(String.valueOf(stop.stopType));
            } else {
                sb.append("stop_type").append("=''");
            }

            String selection = sb.toString();
            String[] selectionArgs = args.toArray(new String[args.size()]);
            // Sorting by the level's sequence_id gives the order defined by the level rows rather
            // than by description.
            String sortOrder = "OctivityLevels.sequence_id";
            c = DatabaseUtils.query(HAS_OCTIVITY_LEVELS, projection, selection, selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    final OctivityMasterDataDTO curr = cursorToOctivityMasterData(ctx, c);
                    // The level row's values replace the activity's, with the activity's own value
                    // passed as the fallback default.
                    curr.hideFromPopupmenu = DatabaseUtils.getBoolean(c, "OLCHideFromPopupmenu", curr.hideFromPopupmenu);
                    curr.actionbarShowtype = DatabaseUtils.getInt(c, "OLCActionBarShowType", curr.actionbarShowtype);
                    octivities.add(curr);
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return octivities;
    }

    /**
     * Lists a customer's activities whose order_type is DEATACHED_ORDER and that have no trip or
     * stop type, sorted by description.
     */
    public static List<OctivityMasterDataDTO> getDeatachedOrderOctivities(final Context ctx, final long customerNo) {
        List<OctivityMasterDataDTO> octivities = new ArrayList<>();
        Cursor c = null;
        try {
            String selection;
            String[] selectionArgs;
            final StringBuilder sb = new StringBuilder();
            final List<String> args = new ArrayList<String>();

            // trip_type and stop_type must be NULL here; rows saved with '' in these columns do
            // not qualify.
            sb.append("trip_type").append(" IS NULL AND ");
            sb.append("stop_type").append(" IS NULL AND ");
            sb.append("order_type").append("=? AND ");
            args.add("DEATACHED_ORDER");
            sb.append("CAST(customer_no AS INTEGER)").append("=?");
            args.add(String.valueOf(customerNo));

            selection = sb.toString();
            selectionArgs = args.toArray(new String[args.size()]);
            String sortOrder = "activity_description";
            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    octivities.add(cursorToOctivityMasterData(ctx, c));
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return octivities;
    }

    /**
     * Shorthand with no stop or order type filter, so it returns every on-close activity of the
     * customer.
     */
    public static List<OctivityMasterDataDTO> getOnCloseActivity(final Context ctx, final long customerNo) {
        return getOnCloseActivity(ctx, customerNo, null, null);
    }

    /**
     * Lists a customer's activities flagged onlyOnCloseStop. Each non-null type argument adds a
     * clause that accepts NULL, '' or that exact type. For stopType S the clause reads AND
     * (stop_type IS NULL OR stop_type ='' OR stop_type =?) with S bound. A null argument adds no
     * clause.
     */
    public static List<OctivityMasterDataDTO> getOnCloseActivity(final Context ctx, final long customerNo, String stopType, String orderType) {
        List<OctivityMasterDataDTO> octivities = new ArrayList<>();
        Cursor c = null;
        try {
            final StringBuilder sb = new StringBuilder();
            final List<String> args = new ArrayList<String>();

            // The flag is compared with 1, the value a true Boolean is stored as through
            // ContentValues.
            sb.append("onlyOnCloseStop").append(" =1 AND ");
            sb.append("CAST(customer_no AS INTEGER)").append("=?");
            args.add(String.valueOf(customerNo));

            if (stopType != null) {
                sb.append(" AND (").append("stop_type").append(" IS NULL OR ").append("stop_type").append(" =''");
                sb.append(" OR ").append("stop_type").append(" =?)");
                args.add(stopType);
            }
            if (orderType != null) {
                sb.append(" AND (").append("order_type").append(" IS NULL OR ").append("order_type").append(" =''");
                sb.append(" OR ").append("order_type").append(" =?)");
                args.add(orderType);
            }

            String selection = sb.toString();
            String[] selectionArgs = args.toArray(new String[args.size()]);
            String sortOrder = "activity_description";
            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    octivities.add(cursorToOctivityMasterData(ctx, c));
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return octivities;
    }

    /**
     * Lists a customer's stop-level attached and detached activities: rows whose static_type or
     * stop_type is ATTACHED_STOP or DEATACHED_STOP, with no trip or order type. Checking both
     * columns matches the value in either place.
     */
    public static List<OctivityMasterDataDTO> getDeOrAttachedStopOctivities(final Context ctx, final long customerNo) {
        List<OctivityMasterDataDTO> octivities = new ArrayList<>();
        Cursor c = null;
        try {
            String selection;
            String[] selectionArgs;
            final StringBuilder sb = new StringBuilder();
            final List<String> args = new ArrayList<String>();

            sb.append("((").append("static_type").append("=? AND ");
            args.add("ATTACHED_STOP");
            sb.append("trip_type").append(" IS NULL AND ");
            sb.append("order_type").append(" IS NULL ");
            sb.append(") OR (");
            sb.append("trip_type").append(" IS NULL AND ");
            sb.append("stop_type").append("=? AND ");
            args.add("ATTACHED_STOP");
            sb.append("order_type").append(" IS NULL ");
            sb.append(") OR (");
            sb.append("static_type").append("=? AND ");
            args.add("DEATACHED_STOP");
            sb.append("trip_type").append(" IS NULL AND ");
            sb.append("order_type").append(" IS NULL ");
            sb.append(") OR (");
            sb.append("trip_type").append(" IS NULL AND ");
            sb.append("stop_type").append("=? AND ");
            args.add("DEATACHED_STOP");
            sb.append("order_type").append(" IS NULL ");
            // The OR groups are enclosed together, so the customer check applies to all of them.
            sb.append(")) AND ");
            sb.append("CAST(customer_no AS INTEGER)").append("=?");
            args.add(String.valueOf(customerNo));

            selection = sb.toString();
            selectionArgs = args.toArray(new String[args.size()]);
            String sortOrder = "activity_description";
            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    octivities.add(cursorToOctivityMasterData(ctx, c));
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return octivities;
    }

    /**
     * Trip-level counterpart: rows whose static_type or trip_type is DEATACHED_TRIP or
     * ATTACHED_TRIP, with no stop or order type, for the customer, sorted by description.
     */
    public static List<OctivityMasterDataDTO> getDeOrAttachedTripOctivities(final Context ctx, final long customerNo) {
        List<OctivityMasterDataDTO> octivities = new ArrayList<>();
        Cursor c = null;
        try {
            String selection;
            String[] selectionArgs;
            final StringBuilder sb = new StringBuilder();
            final List<String> args = new ArrayList<String>();

            sb.append("((").append("static_type").append("=? AND ");
            args.add("DEATACHED_TRIP");
            sb.append("stop_type").append(" IS NULL AND ");
            sb.append("order_type").append(" IS NULL ");
            sb.append(") OR (");
            sb.append("trip_type").append("=? AND ");
            args.add("DEATACHED_TRIP");
            sb.append("stop_type").append(" IS NULL AND ");
            sb.append("order_type").append(" IS NULL ");
            sb.append(") OR (");
            sb.append("static_type").append("=?  AND ");
            args.add("ATTACHED_TRIP");
            sb.append("stop_type").append(" IS NULL AND ");
            sb.append("order_type").append(" IS NULL");
            sb.append(") OR (");
            sb.append("trip_type").append("=?  AND ");
            args.add("ATTACHED_TRIP");
            sb.append("stop_type").append(" IS NULL AND ");
            sb.append("order_type").append(" IS NULL");
            // As above, every group is limited to the customer.
            sb.append(")) AND ");
            sb.append("CAST(customer_no AS INTEGER)").append("=?");
            args.add(String.valueOf(customerNo));

            selection = sb.toString();
            selectionArgs = args.toArray(new String[args.size()]);
            String sortOrder = "activity_description";
            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    octivities.add(cursorToOctivityMasterData(ctx, c));
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return octivities;
    }

    /**
     * Action bar variant of the global list.
     */
    public static List<OctivityMasterDataDTO> getGlobalOctivities(final Context ctx, final long customerNo) {
        return getGlobalMenuOctivities(ctx, customerNo, false);
    }

    /**
     * Navigation menu variant of the global list.
     */
    public static List<OctivityMasterDataDTO> getNavigationMenuOctivities(final Context ctx, final long customerNo) {
        return getGlobalMenuOctivities(ctx, customerNo, true);
    }

    /**
     * Loads the customer's GLOBAL activities that have no trip or stop type and filters them in
     * Java. For the navigation menu a row needs showInNavigationmenu. Otherwise it needs an
     * actionbarShowtype other than -1, which is also the default the mapper passes when reading
     * that column.
     */
    private static List<OctivityMasterDataDTO> getGlobalMenuOctivities(final Context ctx, final long customerNo, boolean navigationMenu) {
        List<OctivityMasterDataDTO> octivities = new ArrayList<>();
        Cursor c = null;
        try {
            String selection;
            String[] selectionArgs;
            final StringBuilder sb = new StringBuilder();
            final List<String> args = new ArrayList<String>();

            sb.append("trip_type").append(" IS NULL AND ");
            sb.append("stop_type").append(" IS NULL AND ");
            sb.append("order_type").append("=? AND ");
            args.add("GLOBAL");
            sb.append("CAST(customer_no AS INTEGER)").append("=?");
            args.add(String.valueOf(customerNo));

            selection = sb.toString();
            selectionArgs = args.toArray(new String[args.size()]);
            String sortOrder = "activity_description";
            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    OctivityMasterDataDTO item = cursorToOctivityMasterData(ctx, c);
                    if ((navigationMenu && item.showInNavigationmenu) || (!navigationMenu && item.actionbarShowtype != -1)) {
                        octivities.add(item);
                    }
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return octivities;
    }

    /**
     * Loads every activity of the customer sorted by description and keeps those the selector
     * accepts. The filter runs per row in Java, so the selector sees fully mapped DTOs, including
     * any TrapX rewrite.
     */
    public static List<OctivityMasterDataDTO> getOctivitiesBySelection(Context ctx, long customerNo, OctivitiesDAOSelector octivitiesDAOSelector) {
        List<OctivityMasterDataDTO> octivities = new ArrayList<>();
        Cursor c = null;
        try {
            String selection;
            String[] selectionArgs;
            final StringBuilder sb = new StringBuilder();
            final List<String> args = new ArrayList<String>();

            sb.append("CAST(customer_no AS INTEGER)").append("=?");
            args.add(String.valueOf(customerNo));

            selection = sb.toString();
            selectionArgs = args.toArray(new String[args.size()]);
            String sortOrder = "activity_description";
            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    OctivityMasterDataDTO item = cursorToOctivityMasterData(ctx, c);
                    if (octivitiesDAOSelector.select(ctx, item)) {
                        octivities.add(item);
                    }
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return octivities;
    }

    /**
     * Deletes every activity whose row id is not in the list and returns the number of deleted
     * rows. The ids are written into the SQL text as given, with no arguments bound; for example,
     * [3, 7] yields _id NOT IN (3,7).
     */
    public static int deleteNotIn(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        sb.append("_id").append(" NOT IN (");
        // A comma goes before every id except the first.
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(ids.get(i));
        }
        sb.append(")");
        return FlinkApplication.getDB().delete("Activities", sb.toString(), null);
    }

    /**
     * Counts the customer's activities with order type LN and a NULL or empty stop type.
     */
    public static long countLogonOctivities(final long customerNo) {
        String selection = LOGON_LOGOFF_ACTIVITIES_SELECTION;
        String[] selectionArgs = new String[]{String.valueOf(customerNo), "LN"};
        return DatabaseUtils.queryCount("Activities", selection, selectionArgs);
    }

    /**
     * Lists the same LN rows that countLogonOctivities counts, sorted by description.
     */
    public static List<OctivityMasterDataDTO> getLogonOctivities(final Context ctx, final long customerNo) {
        List<OctivityMasterDataDTO> octivities = new ArrayList<>();
        Cursor c = null;
        try {
            final String selection = LOGON_LOGOFF_ACTIVITIES_SELECTION;
            final String[] selectionArgs = new String[]{String.valueOf(customerNo), "LN"};
            final String sortOrder = "activity_description";
            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    octivities.add(cursorToOctivityMasterData(ctx, c));
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return octivities;
    }

    /**
     * Counts the customer's activities with order type LF and a NULL or empty stop type.
     */
    public static long countLogoffOctivities(final long customerNo) {
        String selection = LOGON_LOGOFF_ACTIVITIES_SELECTION;
        String[] selectionArgs = new String[]{String.valueOf(customerNo), "LF"};
        return DatabaseUtils.queryCount("Activities", selection, selectionArgs);
    }

    /**
     * Lists the same LF rows that countLogoffOctivities counts, sorted by description.
     */
    public static List<OctivityMasterDataDTO> getLogoffOctivities(final Context ctx, final long customerNo) {
        List<OctivityMasterDataDTO> octivities = new ArrayList<>();
        Cursor c = null;
        try {
            final String selection = LOGON_LOGOFF_ACTIVITIES_SELECTION;
            final String[] selectionArgs = new String[]{String.valueOf(customerNo), "LF"};
            final String sortOrder = "activity_description";
            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    octivities.add(cursorToOctivityMasterData(ctx, c));
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return octivities;
    }

    /**
     * Maps the cursor's current row to a DTO. It serves both plain Activities queries and the
     * level join, so columns that only the join provides are read only when getColumnIndex finds
     * them. After the plain copy it parses additional_info. It then either applies the TrapX
     * rewrite and returns early, or converts generic custom activities and forces set_status for
     * some extra functions.
     */
    private static OctivityMasterDataDTO cursorToOctivityMasterData(final Context ctx, final Cursor c) {
        final OctivityMasterDataDTO ret = new OctivityMasterDataDTO();
        // getColumnIndex returns -1 for a column the query did not select; these direct reads rely
        // on the Activities columns being present, which holds for Activities.* and for full-table
        // queries.
        ret.rowId = c.getLong(c.getColumnIndex("_id"));
        ret.customerNo = c.getLong(c.getColumnIndex("customer_no"));
        // Type fields stay null when the column is NULL, so NULL and '' remain distinct on the
        // DTO.
        if (!c.isNull(c.getColumnIndex("static_type"))) {
            ret.staticType = c.getString(c.getColumnIndex("static_type"));
        }
        if (!c.isNull(c.getColumnIndex("trip_type"))) {
            ret.tripType = c.getString(c.getColumnIndex("trip_type"));
        }
        if (!c.isNull(c.getColumnIndex("stop_type"))) {
            ret.stopType = c.getString(c.getColumnIndex("stop_type"));
        }
        if (!c.isNull(c.getColumnIndex("order_type"))) {
            ret.orderType = c.getString(c.getColumnIndex("order_type"));
        }
        ret.activityDescription = c.getString(c.getColumnIndex("activity_description"));
        ret.activityCode = c.getString(c.getColumnIndex("activity_code"));
        // Booleans are stored as 1 or 0, so only 1 counts as true.
        ret.forAllOrdersInStop = c.getInt(c.getColumnIndex("for_all_orders_in_stop")) == 1;
        ret.reset = c.getInt(c.getColumnIndex("reset")) == 1;
        ret.disableCancelBtn = c.getInt(c.getColumnIndex("disableCancelBtn")) == 1;
        ret.showNextBtn = DatabaseUtils.getBoolean(c, "showNextBtn", false);
        ret.tabsFixedWidthEnable = c.getInt(c.getColumnIndex("tabsFixedWidthEnable")) == 1;
        ret.tabsFixedWidth = c.getInt(c.getColumnIndex("tabsFixedWidth"));
        ret.extraFunction = DatabaseUtils.getString(c, "extra_function", "");
        ret.hideCondition = DatabaseUtils.getString(c, "hide_condition", "");
        ret.persistActivity = DatabaseUtils.getBoolean(c, "persist_activity", false);
        ret.offline_activity_send_registrations = DatabaseUtils.getBoolean(c, "send_no_store", false);
        ret.noStoreRegistration = DatabaseUtils.getBoolean(c, "no_store_registration", false);
        ret.iconId = DatabaseUtils.getLong(c, "iconid", 0L);
        ret.hideFromPopupmenu = DatabaseUtils.getBoolean(c, "hide_from_popupmenu", false);
        ret.actionbarShowtype = DatabaseUtils.getInt(c, "actionbar_showtype", -1);
        ret.showInNavigationmenu = DatabaseUtils.getBoolean(c, "show_in_navigationmenu", false);
        ret.jumpToLevel = DatabaseUtils.getString(c, "jump_to_level", "");
        ret.jumpStartActivity = DatabaseUtils.getString(c, "jump_start_activity", "");
        ret.jumpButtonTekst = DatabaseUtils.getString(c, "jump_button", "");
        ret.setStatus = c.getString(c.getColumnIndex("set_status"));
        // The JSON written by insertOrUpdateOctivity is parsed back with the DTO's type token. A
        // NULL column, or the JSON literal null, leaves the list null, and the next step replaces
        // it with an empty list so the loops below can iterate.
        if (!c.isNull(c.getColumnIndex("additional_info"))) {
            String change = c.getString(c.getColumnIndex("additional_info"));
            ret.additionalInfoList = ApiConstants.GSON.fromJson(change, OctivityAdditionalInfoDTO.TYPE_TOKEN);
        }
        if (ret.additionalInfoList == null) {
            ret.additionalInfoList = new ArrayList<>();
        }
        // level_from_id and level_to_id exist only in the join query, so the index check keeps
        // plain Activities queries from reading a missing column.
        if (c.getColumnIndex("level_from_id") >= 0) {
            ret.levelFromId = c.getString(c.getColumnIndex("level_from_id"));
        }
        if (c.getColumnIndex("level_to_id") >= 0) {
            ret.levelToId = c.getString(c.getColumnIndex("level_to_id"));
        }
        // Both sequence fields come from the same lookup of the name sequence_id. In the join
        // query that name appears twice: once through Activities.* and once through
        // OctivityLevels.sequence_id.
        if (!c.isNull(c.getColumnIndex("sequence_id"))) {
            ret.sequenceId = c.getLong(c.getColumnIndex("sequence_id"));
        }
        if (!c.isNull(c.getColumnIndex("sequence_id"))) {
            ret.activitySequenceId = c.getLong(c.getColumnIndex("sequence_id"));
        }
        // Subtype and subfield are stored as bracketed text. Removing brackets, spaces and double
        // quotes turns a stored ["A", "B"] into A,B.
        if (c.getColumnIndex("order_subtype") >= 0) {
            ret.subtype = c.getString(c.getColumnIndex("order_subtype"));
            if (ret.subtype != null) {
                ret.subtype = ret.subtype.replace("[", "");
                ret.subtype = ret.subtype.replace("]", "");
                ret.subtype = ret.subtype.replace(" ", "");
                ret.subtype = ret.subtype.replace("\"", "");
            }
        }
        if (c.getColumnIndex("order_subfield") >= 0) {
            ret.subfield = c.getString(c.getColumnIndex("order_subfield"));
            if (ret.subfield != null) {
                ret.subfield = ret.subfield.replace("[", "");
                ret.subfield = ret.subfield.replace("]", "");
                ret.subfield = ret.subfield.replace(" ", "");
                ret.subfield = ret.subfield.replace("\"", "");
            }
        }
        //click on flink activity change it to work only in TrapX system
        if (TrapXUtils.IsTrapXSystem(ctx) && ret.extraFunction.equalsIgnoreCase("TXMoveToNewTrip")) {
            ret.staticType = "ATTACHED_TRIP";
            ret.tripType = "ATTACHED_TRIP";
            ret.stopType = null;
            ret.orderType = null;
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getEmptyAdditionalInfoDTO();
            ret.additionalInfoList.clear();
            ret.additionalInfoList.add(octivityAdditionalInfoDTO);
            return ret;
        }
        // Each of the four loops turns a generic custom activity with a matching function name,
        // compared ignoring case, into its specific DTO and clears customActivity. A later loop
        // therefore never sees an entry that an earlier loop converted. Arrival and departure keep
        // the header and required flag; the geofence kinds start empty.
        for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : ret.additionalInfoList) {
            if (octivityAdditionalInfoDTO.customActivity != null && octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("Arrival")) {
                octivityAdditionalInfoDTO.arrivalActivity = new ArrivalActivityDTO();
                octivityAdditionalInfoDTO.arrivalActivity.header = octivityAdditionalInfoDTO.customActivity.header;
                octivityAdditionalInfoDTO.arrivalActivity.required = octivityAdditionalInfoDTO.customActivity.required;
                octivityAdditionalInfoDTO.customActivity = null;
            }
        }
        for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : ret.additionalInfoList) {
            if (octivityAdditionalInfoDTO.customActivity != null && octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("Departure")) {
                octivityAdditionalInfoDTO.departureActivity = new DepartureActivityDTO();
                octivityAdditionalInfoDTO.departureActivity.header = octivityAdditionalInfoDTO.customActivity.header;
                octivityAdditionalInfoDTO.departureActivity.required = octivityAdditionalInfoDTO.customActivity.required;
                octivityAdditionalInfoDTO.customActivity = null;
            }
        }
        for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : ret.additionalInfoList) {
            if (octivityAdditionalInfoDTO.customActivity != null && octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("EnterGeofence")) {
                octivityAdditionalInfoDTO.enterGeofenceActivityDTO = new EnterGeofenceActivityDTO();
                octivityAdditionalInfoDTO.customActivity = null;
            }
        }
        for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : ret.additionalInfoList) {
            if (octivityAdditionalInfoDTO.customActivity != null && octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("LeaveGeofence")) {
                octivityAdditionalInfoDTO.leaveGeofenceActivityDTO = new LeaveGeofenceActivityDTO();
                octivityAdditionalInfoDTO.customActivity = null;
            }
        }
        // Some extra functions force the status regardless of the stored set_status:
        // OL_ANKOMST_STOP sets started, and the four delivery and pickup functions set closed.
        // These comparisons are case-sensitive.
        if (ret.extraFunction.equals("OL_ANKOMST_STOP")) {
            ret.setStatus = "started";
        }
        if (ret.extraFunction.equals("OL_LEVERING_STOP") || ret.extraFunction.equals("OL_LEVERINGVIA_STOP") ||
                ret.extraFunction.equals("OL_PICKUP_STOP") || ret.extraFunction.equals("OL_PICKUPVIA_STOP")) {
            ret.setStatus = "closed";
        }
        return ret;
    }

    /**
     * Builds the single placeholder entry used by the TrapX rewrite, with an empty id and tab
     * label.
     */
    private static OctivityAdditionalInfoDTO getEmptyAdditionalInfoDTO() {
        OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = new OctivityAdditionalInfoDTO();
        octivityAdditionalInfoDTO.id = "";
        octivityAdditionalInfoDTO.tabLabel = "";
        return octivityAdditionalInfoDTO;
    }

    //Octivity level table
    public static void insertOctivityLevel(OctivityLevelMasterDataDTO octivity) {
        // Inserts one level link row; insertOrThrow raises an SQLException on failure. When a
        // subtype exists, both subtype and subfield are stored through toString, so the subfield
        // must then be set too. Without a subtype both columns are NULL, which getOctivities
        // treats as no subtype restriction.
        ContentValues values = new ContentValues();
        values.put("level_from_id", octivity.levelFromId);
        values.put("level_to_id", octivity.levelToId);
        values.put("activity_code", octivity.activityCode);
        values.put("sequence_id", octivity.sequenceId);
        values.put("order_type", octivity.orderType);
        if (octivity.orderSubType != null) {
            values.put("order_subtype", octivity.orderSubType.toString());
            values.put("order_subfield", octivity.orderSubField.toString());
        } else {
            values.putNull("order_subtype");
            values.putNull("order_subfield");
        }
        values.put("hide_from_popupmenu", octivity.hideFromPopupmenu);
        values.put("actionbar_showtype", octivity.actionbarShowtype);
        FlinkApplication.getDB().insertOrThrow("OctivityLevels", null, values);
    }

    /**
     * Removes every level row. Until levels are inserted again, getNotUsedOctivityCodes reports
     * every qualifying activity code.
     */
    public static void deleteOctivityLevels() {
        FlinkApplication.getDB().delete("OctivityLevels", null, null);
    }

    /**
     * Returns the codes of activities that have order and stop type set and no trip type, and that
     * no OctivityLevels row references. EXCEPT compares whole result rows and drops duplicates, so
     * each code appears at most once.
     */
    public static List<String> getNotUsedOctivityCodes() {
        List<String> codes = new ArrayList<>();
        Cursor c = null;
        try {

            String sqlSelectActivitiesCode = "SELECT " + "activity_code"
                    + " AS " + "activity_code"
                    + " FROM Activities WHERE "
                    + "order_type" + " IS NOT NULL AND "
                    + "stop_type" + " IS NOT NULL AND "
                    + "trip_type" + " IS NULL";

            sqlSelectActivitiesCode += " EXCEPT ";

            String sqlSelectLevelsCode = "SELECT " + "activity_code"
                    + " AS " + "activity_code"
                    + " FROM " + "OctivityLevels";

            // rawQuery gets no arguments because the statement has no placeholders.
            c = FlinkApplication.getDB().rawQuery(sqlSelectActivitiesCode + sqlSelectLevelsCode, null);

            if (c != null && c.moveToFirst()) {
                do {
                    codes.add(c.getString(c.getColumnIndex("activity_code")));
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }

        return codes;
    }

    /**
     * Finds activities whose translated description equals the given text exactly. It reads the
     * whole table sorted by description and translates each row before comparing, so the work
     * grows with the table size. description must not be null, since equals is called on it.
     */
    public static List<OctivityMasterDataDTO> getOctivities(final Context ctx, String description) {
        List<OctivityMasterDataDTO> octivities = new ArrayList<>();
        Cursor c = null;
        try {
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = "activity_description";
            c = DatabaseUtils.query("Activities", null, selection, selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    String translation = c.getString(c.getColumnIndex("activity_description"));
                    // The stored description is passed to TranslationsDAO, and the comparison uses
                    // the returned text rather than the stored one.
                    String translated = TranslationsDAO.getTranslationString(translation);
                    if (description.equals(translated)) {
                        octivities.add(cursorToOctivityMasterData(ctx, c));
                    }
                } while (c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return octivities;
    }
}
