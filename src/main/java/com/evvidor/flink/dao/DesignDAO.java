/*
 * Stores and reads screen design rows in the Designs table, found either by row id, by design_id,
 * or by design type plus sub type. On write, the sub type is taken from whichever type field the
 * design type selects, and on read cursorToDesign copies it back into that same field, so the two
 * mappings must stay in step. Lookups return the first matching row or null. getDesignLoader wraps
 * a lookup so callers always receive a loader object, a null-object loader when nothing matches or
 * the query throws. Every query closes its cursor in a finally block through
 * DataBaseHelper.closeCursor.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.DesignDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.database.utils.DesignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database Access Object for db table Designs.
 */
public class DesignDAO {
  /**
   * Log tag passed to closeCursor when a cursor is released.
   */
  private static final String TAG = "DesignDAO";
  /**
   * Selection templates filled by bound arguments, so type values never become part of the SQL
   * text.
   */
  private static final String DESIGN_TYPE_SELECTION = "design_type=?";
  private static final String DESIGN_TYPE_SUB_TYPE_SELECTION = "design_type=? AND sub_type=?";

  /**
   * Persists the design and returns its row id. The sub type depends on the design type:
   * "order_line" with orderLineType "X" stores sub_type "X", and any unlisted type stores an empty
   * string. The DTO itself is changed, because subType is overwritten and rowId is filled in after
   * an insert.
   */
  public static long insertOrUpdateDesign(DesignDTO design) {
    if ("order_list".equals(design.designType)) {
      design.subType = design.stopType;
    } else if ("order".equals(design.designType)) {
      design.subType = design.orderType;
    } else if ("order_line_list".equals(design.designType)) {
      design.subType = design.orderType;
    } else if ("order_line".equals(design.designType)) {
      design.subType = design.orderLineType;
    } else {
      design.subType = "";
    }
    ContentValues values = new ContentValues();
    values.put("design_id", design.designId);
    values.put("customer_no", design.customerNo);
    values.put("design_type", design.designType);
    values.put("sub_type", design.subType);
    values.put("design_xml", design.designXml);
    values.put("sorting", design.sorting);
    int update = 0;
    // A set rowId means the row already exists, so it is updated by _id. The update count is only
    // logged, and the existing rowId is returned whatever the count.
    if (design.rowId != null) {
      update = FlinkApplication.getDB().update("Designs", values, BaseColumns._ID + " = ?", new String[]{String.valueOf(design.rowId)});
      Log.d("DESIGNDAO", "update=" + update + "rowid=" + design.rowId);
    } else {
      // insertOrThrow raises an SQLException on failure instead of returning -1, so rowId is set
      // only to a real new id.
      design.rowId = FlinkApplication.getDB().insertOrThrow("Designs", null, values);
      Log.d("DESIGNDAO", "update=NY rowid=" + design.rowId);
    }
    return design.rowId;
  }

  /**
   * Returns the first row whose design_id matches, or null for a null id or no match.
   */
  public static DesignDTO getDesignByDesignId(String designId) {
    if (designId != null) {
      Cursor c = null;
      try {
        c = DatabaseUtils.query("Designs", null, "design_id = ?", new String[]{designId}, null);
        if (c != null && c.moveToFirst()) {
          return cursorToDesign(c);
        }
      } finally {
        DataBaseHelper.closeCursor(TAG, c);
      }
    }
    return null;
  }

  /**
   * Matches on design_type alone. If the type has several sub types, whichever row comes first in
   * the cursor is returned.
   */
  public static DesignDTO getDesignByType(final String designType) {
    if (designType != null) {
      Cursor c = null;
      try {
        c = DatabaseUtils.query("Designs", null, DESIGN_TYPE_SELECTION, new String[]{designType}, null);
        if (c != null && c.moveToFirst()) {
          return cursorToDesign(c);
        }
      } finally {
        DataBaseHelper.closeCursor(TAG, c);
      }
    }
    return null;
  }

  /**
   * Both arguments are required, and a null in either returns null without querying.
   */
  public static DesignDTO getDesignByTypeSubType(final String designType, final String subType) {
    if (designType != null && subType != null) {
      Cursor c = null;
      try {
        c = DatabaseUtils.query("Designs", null, DESIGN_TYPE_SUB_TYPE_SELECTION, new String[]{designType, subType}, null);
        if (c != null && c.moveToFirst()) {
          return cursorToDesign(c);
        }
      } finally {
        DataBaseHelper.closeCursor(TAG, c);
      }
    }
    return null;
  }

  /**
   * Rewrites only the sorting column of one row. The method is synchronized on the class, so
   * concurrent calls to it run one at a time.
   */
  public static synchronized void updateDesignSorting(long rowId, String sorting) {
      final ContentValues contentValues = new ContentValues();
      contentValues.put("sorting", sorting);
      FlinkApplication.getDB().update("Designs", contentValues, BaseColumns._ID + "=?", new String[]{String.valueOf(rowId)});
  }

  /**
   * Deletes every design whose _id is not in rowIds and returns the number removed. For ["4","7"]
   * the clause becomes "_id NOT IN (?,?)" with arguments 4 and 7. A null or empty list keeps
   * nothing, so the whole table is cleared.
   */
  public static int deleteDesignsRowIdNotIn(List<String> rowIds) {
    if (rowIds != null && rowIds.size() > 0) {
      StringBuilder where = new StringBuilder();
      List<String> whereArgs = new ArrayList<>();
      where.append(BaseColumns._ID).append(" NOT IN (");
      for (int i = 0; i < rowIds.size(); i++) {
        if (i > 0) {
          where.append(",");
        }
        where.append("?");
        whereArgs.add(rowIds.get(i));
      }
      where.append(")");
      String[] arr = new String[whereArgs.size()];
      return FlinkApplication.getDB().delete("Designs", where.toString(), whereArgs.toArray(arr));
    }
    return FlinkApplication.getDB().delete("Designs", null, null);
  }

  /**
   * True when at least one row has exactly this design type and sub type.
   */
  public static boolean existDesign(String designType, String subType) {
    return DatabaseUtils.queryCount("Designs", "design_type=? AND sub_type=?",
        new String[]{designType, subType}) > 0;
  }

  /**
   * Builds a DTO from the cursor's current row and copies sub_type back into the type-specific
   * field, mirroring insertOrUpdateDesign; for "order_list" that field is stopType. Columns are
   * looked up by name, so the cursor must have been queried with all columns.
   */
  private static DesignDTO cursorToDesign(Cursor cursor) {
    DesignDTO design = new DesignDTO();
    design.rowId =
            cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
    design.customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
    design.designType = cursor.getString(cursor.getColumnIndex("design_type"));
    design.subType = cursor.getString(cursor.getColumnIndex("sub_type"));
    design.designXml = cursor.getString(cursor.getColumnIndex("design_xml"));
    design.sorting = cursor.getString(cursor.getColumnIndex("sorting"));
    if ("order_list".equals(design.designType)) {
      design.stopType = design.subType;
    } else if ("order".equals(design.designType)) {
      design.orderType = design.subType;
    } else if ("order_line_list".equals(design.designType)) {
      design.orderType = design.subType;
    } else if ("order_line".equals(design.designType)) {
      design.orderLineType = design.subType;
    }
    return design;
  }

  /**
   * A null subType means matching on type only. Any Throwable from the lookup yields a
   * NullDesignLoader that carries the error, and a missing design yields one without it, so the
   * result is never null.
   */
  public static DesignUtils.DesignLoader getDesignLoader(long customerNo, String designType,
      String subType) {
    try {
      DesignDTO design =
          subType == null ? DesignDAO.getDesignByType(designType) : DesignDAO.getDesignByTypeSubType(designType, subType);
      if (design != null) {
        return new DesignUtils.DesignLoader(design);
      }
    } catch (Throwable t) {
      return new DesignUtils.NullDesignLoader(customerNo, designType, t);
    }
    return new DesignUtils.NullDesignLoader(customerNo, designType);
  }

  /**
   * Lists the sub_type of every row with this design type in cursor order. The list is empty when
   * nothing matches.
   */
  public static List<String> getDesigns(String designType) {
    Cursor c = null;
    List<String> designs = new ArrayList<>();
    try {
      c = DatabaseUtils.query("Designs", null, "design_type = ?",
          new String[]{designType}, null);
      if (c != null && c.moveToFirst()) {
        do {
          designs.add(c.getString(c.getColumnIndex("sub_type")));
        } while (c.moveToNext());
      }
    } finally {
      DataBaseHelper.closeCursor(TAG, c);
    }
    return designs;
  }

  /**
   * Gets all designs in database, mapped from design type to sub type.
   */
  public static Map<String, String> getDesigns() {
    Cursor cursor = null;
    Map<String, String> designs = new HashMap<>();

    try {
      // Later rows overwrite earlier ones in the map, so a design type with several sub types
      // keeps only the last one read.
      cursor = DatabaseUtils.query("Designs", null, null, null, null);

      if (cursor != null && cursor.moveToFirst()) {
        do {
          designs.put(cursor.getString(cursor.getColumnIndex("design_type")), cursor.getString(cursor.getColumnIndex("sub_type")));
        } while (cursor.moveToNext());
      }
    } finally {
      DataBaseHelper.closeCursor(TAG, cursor);
    }

    return designs;
  }
}
