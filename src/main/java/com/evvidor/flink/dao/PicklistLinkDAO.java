/*
 * Inserts rows into the PicklistsLink table, each tying a list id and an item id to a link id,
 * together with a level and a group. Both insert overloads write identical columns and differ only
 * in the DTO type they read from. Each overload returns the new row id.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.PicklistLinkitemDTO;
import com.evvidor.flink.api.dto.PicklistLinkitems_Items_itemDTO;

/**
 * Database Access Object for db table PicklistsLink.
 */
public class PicklistLinkDAO {

  private static final String TAG = "PicklistLinkDAO";

  /**
   * insertOrThrow throws on a failed insert, so the returned value is a real row id rather than
   * -1.
   */
  public static long insert(PicklistLinkitemDTO picklistItem, String picklistLinkId, int level, int grp) {
    ContentValues values = new ContentValues();
    values.put("link_id", picklistLinkId);
    values.put("list_id", picklistItem.picklistlinkItem_Id);
    values.put("item_id", picklistItem.picklistlinkItem_Item);
    values.put("level", level);
    values.put("grp", grp);

    long result =
        FlinkApplication.getDB().insertOrThrow("PicklistsLink", null, values);

    return result;
  }

  /**
   * Same column mapping as the overload above, reading from PicklistLinkitems_Items_itemDTO
   * instead.
   */
  public static long insert(PicklistLinkitems_Items_itemDTO picklistItem, String picklistLinkId, int level, int grp) {
    ContentValues values = new ContentValues();
    values.put("link_id", picklistLinkId);
    values.put("list_id", picklistItem.picklistlinkItem_Id);
    values.put("item_id", picklistItem.picklistlinkItem_Item);
    values.put("level", level);
    values.put("grp", grp);

    long result =
        FlinkApplication.getDB().insertOrThrow("PicklistsLink", null, values);

    return result;
  }

  public static void testInsert() {
    new ContentValues();
  }
}
