/*
 * Reads and writes pick-list data in the SQLite database returned by FlinkApplication.getDB().
 * Each Picklists row holds one item of one list: list id, item id, key id, display value and sort
 * number. PicklistAddInfo stores extra key/value pairs that point back at a Picklists row through
 * picklist_row_id, and PicklistsLink relates items across lists by group and level. Writers insert
 * items singly or in a batch through one reused compiled statement, then attach the extra pairs to
 * the new row id. Readers bind their arguments into fixed selection strings, run them through
 * DatabaseUtils.query, turn each cursor row into a PickitemDTO and close every cursor with
 * DataBaseHelper.closeCursor in a finally block.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import androidx.preference.PreferenceManager;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.PicklistDTO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state: every field and method is static, so callers use it without creating an
 * object.
 */
public class PicklistDAO
{
    /**
     * Passed with each cursor to DataBaseHelper.closeCursor.
     */
    private static final String TAG = "PicklistDAO";

    /**
     * FROM clause for the link lookups. Picklists is joined to two aliases of PicklistsLink: p2
     * must point at the same list and item as the Picklists row and share p1's group. p1 has no ON
     * condition of its own and is narrowed only by the WHERE strings below.
     */
    private static final String PICKLISTS_PICKLISTSLINK_TABLE = "Picklists LEFT JOIN PicklistsLink AS p1 LEFT JOIN PicklistsLink AS p2 " +
            "ON Picklists.picklist_id = p2.list_id" +
            " AND Picklists.pickitem_id = p2.item_id" +
            " AND p1.grp==p2.grp";
    /**
     * ORDER BY fragments. Together with the three below, these are the four orders that the
     * getPicklist overload with an order argument maps by name.
     */
    private static final String PICKLIST_ORDER_BY_CONTENT= "pickitem_value ASC";
    private static final String PICKLIST_ORDER_BY_CONTENT_DESC= "pickitem_value DESC";
    private static final String PICKLIST_ORDER_BY_SORTNO= "pickitem_sortno ASC";
    private static final String PICKLIST_ORDER_BY_SORTNO_DESC= "pickitem_sortno DESC";
    /**
     * Matches every item of one list.
     */
    private static final String PICKLIST_ID_SELECTION = "picklist_id=?";
    /**
     * The value is matched with LIKE, so callers append % to make a prefix or substring search.
     * Any % or _ inside the user's text also acts as a wildcard.
     */
    private static final String PICKLIST_ID_PICKITEM_VALUE_SELECTION = "picklist_id=? AND pickitem_value LIKE ?";
    /**
     * Used by getPicklistSlave, whose key-id argument is picklistId1 + sel_item_id + "%", making
     * it a prefix match on the key id.
     */
    private static final String PICKLIST_ID_PICKITEM_KEYID_PICKITEM_VALUE_SELECTION = "picklist_id=? AND "
            + "pickitem_keyid LIKE ? "
            + " AND pickitem_value LIKE ?";
    /**
     * Placeholders bind in this order: group, then p1's link_id, then p1's item_id, then the value
     * pattern. p1 must be a level-0 link entry and p2 a level-1 entry in the given group, and p2
     * decides which Picklists rows come back.
     */
    private static final String PICKLIST_ID_PICKITEM_ID_PICKITEM_VALUE_SELECTION_p1_p2 = "p2.level=1 AND " +
            "p2.grp=? AND " +
            "p1.level=0 AND " +
            "p1.link_id=? AND " +
            "p1.item_id=? AND pickitem_value LIKE ?";
    /**
     * Two placeholders: p1's link_id and the value pattern. Both aliases must be level 0, and they
     * share a group through the join.
     */
    private static final String PICKLIST_ID_PICKITEM_ID_PICKITEM_VALUE_SELECTION_p1_p2_level0 = "p1.level=0 AND " +
            "p2.level=0 AND " +
            "p1.link_id=? AND pickitem_value LIKE ?";

    /**
     * Writes one row for the given item under picklistDTO's list id and returns its rowid.
     * insertOrThrow raises SQLException on failure instead of returning -1. Unlike insertBind, it
     * writes no PicklistAddInfo pairs and no preference value. pickitemList and pickitemGrp are
     * not stored.
     */
    public static long insert(PicklistDTO picklistDTO, PickitemDTO pickitem)
    {
        ContentValues values = new ContentValues();
        values.put("picklist_id", picklistDTO.picklistId);
        values.put("pickitem_id", pickitem.pickitemId);
        values.put("pickitem_keyid", pickitem.pickitemKeyId);
        values.put("pickitem_value", pickitem.pickitemValue);
        values.put("pickitem_sortno", pickitem.pickitemSortNo);
        return FlinkApplication.getDB().insertOrThrow("Picklists", null, values);
    }

    /**
     * Records in default shared preferences which list an item's "PicklistId" extra belongs to.
     * The key is "TRAPX_PicklistId_" followed by that extra's value, and the value stored is
     * PicklistId. Example: on list "1000", an item whose extra PicklistId is "A" stores "1000"
     * under TRAPX_PicklistId_A. A later item with the same extra overwrites it.
     */
    static void UpdateTrapXsetting(String PicklistId, Map<String, String> additionalInfo, Context context)
    {
        // These guards return without writing: when no parameter DTO is configured, when
        // TrapXUtils.IsTrapXSystem reports false, or when the item has no map or no PicklistId
        // key.
        if (FLinkSettings.getParameterDTO(context) == null)
            return;
        if (!TrapXUtils.IsTrapXSystem(context))
            return;
        if (additionalInfo==null || additionalInfo.containsKey("PicklistId") == false)
            return;

        // containsKey was checked above, but a key mapped to null would still give the key suffix
        // "null".
        String key = additionalInfo.get("PicklistId");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // The result of the write is not reported here.
        prefs.edit().putString("TRAPX_PicklistId_" + key, PicklistId).apply();
    }

    /**
     * Inserts every item of picklistDTO through one compiled statement that is rebound for each
     * item. After each insert, it stores that item's extra pairs against the new row id and
     * updates the preference mapping. pickitems must be non-null. bindString throws
     * IllegalArgumentException on null, so the list id, item id, key id and value must all be set.
     * This method opens no transaction, so rows written before an exception remain.
     */
    public static void insertBind(PicklistDTO picklistDTO, Context context)
    {
        // Column order here fixes the bind indexes 1 to 5 used in the loop.
        SQLiteStatement stmt = FlinkApplication.getDB().compileStatement("insert into Picklists (picklist_id, pickitem_id, pickitem_keyid, pickitem_value, pickitem_sortno) values (?, ?, ?, ?, ?);");
        long Id;
        for (PickitemDTO picklistDTO2 : picklistDTO.pickitems)
        {
            stmt.bindString(1, picklistDTO.picklistId);
            stmt.bindString(2, picklistDTO2.pickitemId);
            stmt.bindString(3, picklistDTO2.pickitemKeyId);
            stmt.bindString(4, picklistDTO2.pickitemValue);
            stmt.bindLong(5, picklistDTO2.pickitemSortNo);
            // executeInsert returns the rowid of the new Picklists row (-1 on failure). That id
            // becomes picklist_row_id for the item's extra pairs, so the pairs must be written
            // after this call.
            Id = stmt.executeInsert();
            PicklistDAO.updateAdditionalInfo(Id, picklistDTO2.additionalInfo);
            // Uses the outer list's id, not pickitemList, so the preference always names the list
            // being inserted.
            PicklistDAO.UpdateTrapXsetting(picklistDTO.picklistId, picklistDTO2.additionalInfo, context);
            // Clears the five bound values before the next item binds its own.
            stmt.clearBindings();
        }
    }

    /**
     * Writes one PicklistAddInfo row per map entry, each pointing at Id through picklist_row_id. A
     * null map writes nothing, and an empty map loops zero times. Nothing here removes earlier
     * pairs for the same row, so writing the same key twice adds a second row.
     */
    public static void updateAdditionalInfo(long Id, Map<String, String> additionalInfo)
    {
        if (additionalInfo != null)
        {
            for (Map.Entry<String, String> entry : additionalInfo.entrySet())
            {
                ContentValues values = new ContentValues();
                values.put("picklist_row_id", Id);
                values.put("addinfo_key", entry.getKey());
                values.put("addinfo_value", entry.getValue());
                FlinkApplication.getDB().insertOrThrow("PicklistAddInfo", null, values);
            }
        }
    }

    /**
     * Fills each item's additionalInfo in place with the pairs stored for (picklistId, item id).
     * This costs one query per item. A null list is skipped, and items keep their order.
     */
    public static void buildAdditionalInfo(String picklistId, List<PickitemDTO> pickitemDTOs)
    {
        if (pickitemDTOs != null)
        {
            for (PickitemDTO pickitemDTO : pickitemDTOs)
            {
                pickitemDTO.additionalInfo = buildAdditionalInfo(picklistId, pickitemDTO.pickitemId);
            }
        }
    }

    /**
     * Collects the extra pairs for every Picklists row with this item id, across all lists, by
     * joining PicklistAddInfo to Picklists on _id. Pairs from several rows land in one HashMap. A
     * key found on two rows keeps whichever value the cursor reads last.
     */
    public static Map<String, String> buildAdditionalInfo_PICKITEM_ID(String pickitemId)
    {
        Map<String, String> additionalInfo = new HashMap<String, String>();
        Cursor cursor = null;
        try
        {
            String selection = "Picklists.pickitem_id = ?";
            // String.valueOf on a null id yields the text "null", so the query then searches for
            // that literal instead of failing at bind time.
            String[] selectionArgs = {String.valueOf(pickitemId)};
            cursor = DatabaseUtils.query("PicklistAddInfo JOIN Picklists ON PicklistAddInfo.picklist_row_id = Picklists._id", new String[]{
                    "PicklistAddInfo.addinfo_key",
                    "PicklistAddInfo.addinfo_value"
            }, selection, selectionArgs, null);
            if(cursor != null)
            {
                // Columns are looked up by their unqualified names, which match the two
                // table-qualified names in the projection.
                int ADDINFO_KEY_INDEX = cursor.getColumnIndex("addinfo_key");
                int ADDINFO_VALUE_INDEX = cursor.getColumnIndex("addinfo_value");

                do
                {
                    additionalInfo.put(cursor.getString(ADDINFO_KEY_INDEX), cursor.getString(ADDINFO_VALUE_INDEX));
                }
                while (cursor.moveToNext());
            }
        }
        finally
        {
            // Runs even when reading throws, so the cursor is released on every path.
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return additionalInfo;
    }

    /**
     * Same join as buildAdditionalInfo_PICKITEM_ID, narrowed by list id as well, so it returns the
     * pairs of a single item. The list overload above calls it once per item. The returned map is
     * a new HashMap owned by the caller.
     */
    public static Map<String, String> buildAdditionalInfo(String picklistId, String pickitemId)
    {
        Map<String, String> additionalInfo = new HashMap<String, String>();
        Cursor cursor = null;
        try
        {
            String selection = "Picklists.picklist_id = ? AND Picklists.pickitem_id = ?";
            // A null argument becomes the text "null" here, as in the single-argument lookup.
            String[] selectionArgs = {String.valueOf(picklistId), String.valueOf(pickitemId)};
            cursor = DatabaseUtils.query("PicklistAddInfo JOIN Picklists ON PicklistAddInfo.picklist_row_id = Picklists._id", new String[]{
                    "PicklistAddInfo.addinfo_key",
                    "PicklistAddInfo.addinfo_value"
            }, selection, selectionArgs, null);
            if(cursor != null)
            {
                int ADDINFO_KEY_INDEX = cursor.getColumnIndex("addinfo_key");
                int ADDINFO_VALUE_INDEX = cursor.getColumnIndex("addinfo_value");

                do
                {
                    additionalInfo.put(cursor.getString(ADDINFO_KEY_INDEX), cursor.getString(ADDINFO_VALUE_INDEX));
                }
                while (cursor.moveToNext());
            }
        }
        finally
        {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return additionalInfo;
    }

    /**
     * When TestCase is 3, seeds two fixed lists through insert: list "1000" with 14 items and list
     * "1001" with 8 items. Sort numbers count from 1 in each list. Any other TestCase value does
     * nothing. Each item is added to picklistDTO.pickitems and written at once by insert, so no
     * extra pairs or preference values are produced. Nothing checks for existing rows before
     * inserting.
     */
    public static void TestInsert(int TestCase)
    {
        PicklistDTO picklistDTO;
        PickitemDTO pickitemDTO;
        if (TestCase == 3)
        {
            // test picklist 1000
            picklistDTO = new PicklistDTO();
            picklistDTO.picklistId = "1000";
            picklistDTO.pickitems = new ArrayList<PickitemDTO>();

            pickitemDTO=new PickitemDTO();
            // insert ignores pickitemList and pickitemGrp; they are set only on the in-memory
            // objects.
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000001";
            pickitemDTO.pickitemKeyId = "1";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 1;
            pickitemDTO.pickitemValue = "Termo/Skab/Kappel";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000002";
            pickitemDTO.pickitemKeyId = "2";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 2;
            pickitemDTO.pickitemValue = "Luftkoplinger Foran/Bak (25,25m)";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000003";
            pickitemDTO.pickitemKeyId = "3";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 3;
            pickitemDTO.pickitemValue = "Bakdører/Sidedører";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000004";
            pickitemDTO.pickitemKeyId = "4";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 4;
            pickitemDTO.pickitemValue = "Bakfanger";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000005";
            pickitemDTO.pickitemKeyId = "5";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 5;
            pickitemDTO.pickitemValue = "Sidehinder/Underkjørings-hinder";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000006";
            pickitemDTO.pickitemKeyId = "6";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 6;
            pickitemDTO.pickitemValue = "Støtteben/Labber";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000007";
            pickitemDTO.pickitemKeyId = "7";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 7;
            pickitemDTO.pickitemValue = "Belysning/VBG-kontakt/lyskontakt";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000008";
            pickitemDTO.pickitemKeyId = "8";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 8;
            pickitemDTO.pickitemValue = "Dekk/Felg/Skjermer";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000009";
            pickitemDTO.pickitemKeyId = "9";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 9;
            pickitemDTO.pickitemValue = "Gulv/Bjelker";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000010";
            pickitemDTO.pickitemKeyId = "10";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 10;
            pickitemDTO.pickitemValue = "Lastebommer 22 stk";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000011";
            pickitemDTO.pickitemKeyId = "11";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 11;
            pickitemDTO.pickitemValue = "Løse skillevegger 3 stk";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000012";
            pickitemDTO.pickitemKeyId = "12";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 12;
            pickitemDTO.pickitemValue = "Dieseltank";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000013";
            pickitemDTO.pickitemKeyId = "13";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 13;
            pickitemDTO.pickitemValue = "Støttetag 1 stk";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemList = "1000";
            pickitemDTO.pickitemId = "1000014";
            pickitemDTO.pickitemKeyId = "14";
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemSortNo = 14;
            pickitemDTO.pickitemValue = "Kjøleaggregat";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            // test picklist 1001
            picklistDTO = new PicklistDTO();
            // insert reads the list id from this object, so the new id sends the items below to
            // list 1001.
            picklistDTO.picklistId = "1001";
            picklistDTO.pickitems = new ArrayList<PickitemDTO>();

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemList = "1001";
            pickitemDTO.pickitemId = "2000001";
            pickitemDTO.pickitemKeyId = "21";
            pickitemDTO.pickitemSortNo = 1;
            pickitemDTO.pickitemValue = "Hull/rift/skrapet";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemList = "1001";
            pickitemDTO.pickitemId = "2000002";
            pickitemDTO.pickitemKeyId = "22";
            pickitemDTO.pickitemSortNo = 2;
            pickitemDTO.pickitemValue = "Bulk";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemList = "1001";
            pickitemDTO.pickitemId = "2000003";
            pickitemDTO.pickitemKeyId = "23";
            pickitemDTO.pickitemSortNo = 3;
            pickitemDTO.pickitemValue = "Bøyd";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemList = "1001";
            pickitemDTO.pickitemId = "2000004";
            pickitemDTO.pickitemKeyId = "24";
            pickitemDTO.pickitemSortNo = 4;
            pickitemDTO.pickitemValue = "Brukket";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemList = "1001";
            pickitemDTO.pickitemId = "2000005";
            pickitemDTO.pickitemKeyId = "25";
            pickitemDTO.pickitemSortNo = 5;
            pickitemDTO.pickitemValue = "Løs";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemList = "1001";
            pickitemDTO.pickitemId = "2000006";
            pickitemDTO.pickitemKeyId = "26";
            pickitemDTO.pickitemSortNo = 6;
            pickitemDTO.pickitemValue = "Mangler";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemList = "1001";
            pickitemDTO.pickitemId = "2000007";
            pickitemDTO.pickitemKeyId = "27";
            pickitemDTO.pickitemSortNo = 7;
            pickitemDTO.pickitemValue = "Slitasje";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);

            pickitemDTO=new PickitemDTO();
            pickitemDTO.pickitemGrp = "";
            pickitemDTO.pickitemList = "1001";
            pickitemDTO.pickitemId = "2000008";
            pickitemDTO.pickitemKeyId = "28";
            pickitemDTO.pickitemSortNo = 8;
            pickitemDTO.pickitemValue = "Ingen";
            picklistDTO.pickitems.add(pickitemDTO);
            PicklistDAO.insert(picklistDTO, pickitemDTO);
        }
    }

    // get picklist table, searched by picklist_id and pickitem_value
    public static List<PickitemDTO> getPicklist(String picklistId, String pickitemValue, boolean StartsWith)
    {
        Cursor cursor = null;
        final List<PickitemDTO> pickList = new ArrayList<PickitemDTO>();
        // A null list id skips the query and returns the empty list.
        if (picklistId != null)
        {
            String pw="";
            // StartsWith true adds a leading % as well, so the text may appear anywhere in the
            // value; false keeps a prefix match. Example: "ab" becomes "%ab%" or "ab%".
            if (StartsWith==true)
                pw="%";
            // A null pickitemValue is concatenated as the text "null", giving the pattern "null%".
            String[] selectionArgs = {picklistId, pw+pickitemValue + "%"};
            try
            {
                cursor = DatabaseUtils.query("Picklists", null, PICKLIST_ID_PICKITEM_VALUE_SELECTION, selectionArgs, PICKLIST_ORDER_BY_CONTENT);
                // moveToFirst is false on an empty result, which leaves the list empty.
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        pickList.add(PicklistDAO.cursorToPickitem(cursor));
                    }
                    while (cursor.moveToNext());
                }
            }
            finally
            {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        }
        return pickList;
    }

    /**
     * Default ordering is by value ascending.
     */
    public static List<PickitemDTO> getPicklistSlave(String picklistId0, String picklistId1, String sel_item_id, String pickitemValue, boolean StartsWith)
    {
        return getPicklistSlave( picklistId0,  picklistId1,  sel_item_id,  pickitemValue,  StartsWith, PICKLIST_ORDER_BY_CONTENT);
    }

    /**
     * Returns items of list picklistId0 whose key id starts with picklistId1 followed directly by
     * sel_item_id, and whose value matches a pattern built as in getPicklist. The key-id LIKE
     * narrows rows in SQL, and the loop rechecks the position of sel_item_id in Java. sort is
     * inserted into ORDER BY as given, so it must be a valid ordering expression.
     */
    public static List<PickitemDTO> getPicklistSlave(String picklistId0, String picklistId1, String sel_item_id, String pickitemValue, boolean StartsWith, String sort)
    {
        Cursor cursor = null;
        final List<PickitemDTO> pickList = new ArrayList<PickitemDTO>();
        // The value pattern prefix is computed before the null check, but it is used only when the
        // query runs.
        String pw="";
        if (StartsWith==true)
            pw="%";

        if (picklistId0 != null)
        {

            // Example: picklistId1 "A" and sel_item_id "7" give the key pattern "A7%". With
            // StartsWith false and value "x", the value pattern is "x%".
            String[] selectionArgs = {picklistId0, picklistId1 + sel_item_id  + "%",pw + pickitemValue + "%"};
            try
            {
                cursor = DatabaseUtils.query("Picklists", null, PICKLIST_ID_PICKITEM_KEYID_PICKITEM_VALUE_SELECTION, selectionArgs, sort);
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        // keep only items whose keyid has sel_item_id directly after the picklistId1 prefix
                        if ( ((cursor.getString(cursor.getColumnIndex("pickitem_keyid"))).indexOf(sel_item_id,picklistId1.length()))  == picklistId1.length())
                        {
                            pickList.add(PicklistDAO.cursorToPickitem(cursor));
                        }
                    }
                    while (cursor.moveToNext());
                }
            }
            finally
            {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        }
        return pickList;
    }

    /**
     * Follows links from one item into other lists. p1 is the level-0 link entry with link_id
     * PickitemId_from and item_id PickitemId. The results are Picklists rows whose level-1 entry
     * p2 is in group grp and shares p1's group. Rows go through cursorToPickitemViaLink, so group
     * and list id come from the link columns while key id and sort number are not read. The value
     * pattern is a prefix match, and no argument is null-checked.
     */
    public static List<PickitemDTO> getPicklistViaLink(String PickitemId_from, String grp, String PickitemId, String pickitemValue)
    {
        Cursor cursor = null;
        final List<PickitemDTO> pickList = new ArrayList<PickitemDTO>();

            // Order must follow the placeholders in the selection: group, link id, item id, value
            // pattern.
            String[] selectionArgs = { grp, PickitemId_from, PickitemId, pickitemValue + "%"};
            try
            {
                cursor = DatabaseUtils.query(PICKLISTS_PICKLISTSLINK_TABLE,
                        null, PICKLIST_ID_PICKITEM_ID_PICKITEM_VALUE_SELECTION_p1_p2, selectionArgs, PICKLIST_ORDER_BY_CONTENT);
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        // The query selects all columns of the three joined tables, so names such
                        // as grp and list_id are resolved by getColumnIndex on the combined row.
                        pickList.add(PicklistDAO.cursorToPickitemViaLink(cursor));
                    }
                    while (cursor.moveToNext());
                }
            }
            finally
            {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        return pickList;
    }

    /**
     * Level-0 variant: keeps Picklists rows whose level-0 link entry p2 shares a group with a
     * level-0 entry p1 whose link_id equals PickitemId. The value pattern is a prefix match.
     */
    public static List<PickitemDTO> getPicklistViaLink(String PickitemId, String pickitemValue)
    {
        Cursor cursor = null;
        final List<PickitemDTO> pickList = new ArrayList<PickitemDTO>();

            String[] selectionArgs = {PickitemId, pickitemValue + "%"};
            try
            {
                // The FROM text repeats PICKLISTS_PICKLISTSLINK_TABLE word for word, so a change
                // to one has to be copied to the other.
                cursor = DatabaseUtils.query("Picklists LEFT JOIN PicklistsLink AS p1 LEFT JOIN PicklistsLink AS p2 ON Picklists.picklist_id = p2.list_id AND Picklists.pickitem_id = p2.item_id AND p1.grp==p2.grp", null, PICKLIST_ID_PICKITEM_ID_PICKITEM_VALUE_SELECTION_p1_p2_level0, selectionArgs, PICKLIST_ORDER_BY_CONTENT);
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        pickList.add(PicklistDAO.cursorToPickitemViaLink(cursor));
                    }
                    while (cursor.moveToNext());
                }
            }
            finally
            {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        return pickList;
    }


   // get picklist table, searched by picklist_id
    public static List<PickitemDTO> getPicklist(String picklistId)
    {
        Cursor cursor = null;
        final List<PickitemDTO> pickList = new ArrayList<PickitemDTO>();
        if (picklistId != null)
        {
            String[] selectionArgs = {picklistId};
            try
            {
                // Always sorted by value ascending; for sort-number order, use the overload that
                // takes an order argument.
                cursor = DatabaseUtils.query("Picklists", null, PICKLIST_ID_SELECTION, selectionArgs, PICKLIST_ORDER_BY_CONTENT);
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        pickList.add(PicklistDAO.cursorToPickitem(cursor));
                    }
                    while (cursor.moveToNext());
                }
            }
            finally
            {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        }
        return pickList;
    }

    // get picklist table, searched by picklist_id and pickitem_value
    public static List<PickitemDTO> getPicklist(String picklistId, String pickitemValue, String order, boolean StartsWith)
    {
        // Each of the four recognised strings maps to the constant with the same text, so the
        // value is unchanged for them. Any other string passes through to ORDER BY as given. A
        // null order throws NullPointerException here, before picklistId is checked.
        if (order.equals( "pickitem_value ASC"))
            order = PICKLIST_ORDER_BY_CONTENT;
        else if (order.equals("pickitem_value DESC"))
            order=PICKLIST_ORDER_BY_CONTENT_DESC;
        else if (order.equals("pickitem_sortno ASC"))
            order = PICKLIST_ORDER_BY_SORTNO;
        else if (order.equals("pickitem_sortno DESC"))
            order = PICKLIST_ORDER_BY_SORTNO_DESC;

        String pw="";

        if (StartsWith==true)
            pw="%";

        Cursor cursor = null;
        final List<PickitemDTO> pickList = new ArrayList<PickitemDTO>();
        if (picklistId != null)
        {
            // Same pattern rule as the other overload: "%text%" when StartsWith is true, "text%"
            // otherwise.
            String[] selectionArgs = {picklistId, pw+pickitemValue + "%"};
            try
            {
                cursor = DatabaseUtils.query("Picklists", null, PICKLIST_ID_PICKITEM_VALUE_SELECTION, selectionArgs, order);
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        pickList.add(PicklistDAO.cursorToPickitem(cursor));
                    }
                    while (cursor.moveToNext());
                }
            }
            finally
            {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        }
        return pickList;
    }

    // get picklist table, searched by picklist_id and pickitem_id
    public static String getPickitemValue(String picklistId, String pickitemId)
    {
        Cursor cursor = null;
        // Both arguments must be non-null, otherwise null is returned without a query.
        if (picklistId != null && pickitemId != null)
        {
            String[] selectionArgs = {picklistId, pickitemId};
            try
            {
                cursor = DatabaseUtils.query("Picklists", null, "picklist_id=? AND pickitem_id=?", selectionArgs, PICKLIST_ORDER_BY_CONTENT);
                if (cursor != null && cursor.moveToFirst())
                {
                    // Returning inside try still runs finally, so the cursor is closed before the
                    // value goes back. If several rows share the pair, the first in value order
                    // wins.
                    return cursor.getString(cursor.getColumnIndex("pickitem_value"));
                }
            }
            finally
            {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        }
        return null;
    }

    // get picklist table, searched by picklist_id and pickitem_value
    public static String getPickitemId(String picklistId, String pickitemValue)
    {
        Cursor cursor = null;
        if (picklistId != null && pickitemValue != null)
        {
            String[] selectionArgs = {picklistId, pickitemValue};
            try
            {
                // Exact match with = rather than LIKE, so % and _ are literal and case matters.
                // When a value occurs twice in one list, ordering by that same value does not
                // choose between them, so SQLite decides which id is returned.
                cursor = DatabaseUtils.query("Picklists", null, "picklist_id=? AND pickitem_value=?", selectionArgs, PICKLIST_ORDER_BY_CONTENT);
                if (cursor != null && cursor.moveToFirst())
                {
                    return cursor.getString(cursor.getColumnIndex("pickitem_id"));
                }
            }
            finally
            {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        }
        return null;
    }

    // get picklist table, searched by picklist_id and pickitem_value
    public static long getPicklist_id(String picklistId, String pickitemValue)
    {
        if (picklistId != null && pickitemValue != null)
        {
            String[] selectionArgs = {picklistId, pickitemValue};
            Cursor cursor = null;
            try
            {
                cursor = DatabaseUtils.query("Picklists", null, "picklist_id=? AND pickitem_value=?", selectionArgs, PICKLIST_ORDER_BY_CONTENT);
                if (cursor != null && cursor.moveToFirst())
                {
                    return cursor.getLong(cursor.getColumnIndex("_id"));
                }
            }
            finally
            {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        }
        return -1;
    }

    // get picklist table, searched by picklist_id and pickitem_id
    public static long getPicklists_id(String picklistId, String pickitemId)
    {
        if (picklistId != null && pickitemId != null)
        {
            String[] selectionArgs = {picklistId, pickitemId};
            Cursor cursor = null;
            try
            {
                cursor = DatabaseUtils.query("Picklists", null, "picklist_id=? AND pickitem_id=?", selectionArgs, PICKLIST_ORDER_BY_CONTENT);
                if (cursor != null && cursor.moveToFirst())
                {
                    return cursor.getLong(cursor.getColumnIndex("_id"));
                }
            }
            finally
            {
                DataBaseHelper.closeCursor(TAG, cursor);
            }
        }
        return -1;
    }

    // get picklist table, searched by pickitem_keyid
    public static String getPickitemValue_from_PickitemKeyId(String pickitemKeyId)
    {
        Cursor cursor = null;
        // A null key id returns null before any query is run.
        if (pickitemKeyId == null)
            return null;

        String[] selectionArgs = {pickitemKeyId};
        try
        {
            // Key ids are matched across all lists, so when one key id occurs in several lists,
            // the value that sorts first is returned.
            cursor = DatabaseUtils.query("Picklists", null, "pickitem_keyid=? ", selectionArgs, PICKLIST_ORDER_BY_CONTENT);
            if (cursor != null && cursor.moveToFirst())
            {
                return cursor.getString(cursor.getColumnIndex("pickitem_value"));
            }
        }
        finally
        {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return null;
    }

    // get picklist table, searched by picklist_id and pickitem_keyid
    public static String getPickitemValue_from_PicklistId_KeyId(String picklistId, String pickitemKeyId)
    {
        Cursor cursor = null;
        // Only pickitemKeyId is checked for null; picklistId goes to the query unchecked.
        if (pickitemKeyId == null)
            return null;

        String[] selectionArgs = {picklistId, pickitemKeyId};
        try
        {
            cursor = DatabaseUtils.query("Picklists", null, "picklist_id=? AND pickitem_keyid=? ", selectionArgs, PICKLIST_ORDER_BY_CONTENT);
            if (cursor != null && cursor.moveToFirst())
            {
                return cursor.getString(cursor.getColumnIndex("pickitem_value"));
            }
        }
        finally
        {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return null;
    }

    /**
     * Reads the current row by column name, which suits the all-column Picklists queries above.
     * pickitemGrp, pickitemList and additionalInfo are not filled, so callers needing the extra
     * pairs use buildAdditionalInfo.
     */
    private static PickitemDTO cursorToPickitem(Cursor cursor)
    {
        PickitemDTO pickitemDTO = new PickitemDTO();
        pickitemDTO.pickitemId = cursor.getString(cursor.getColumnIndex("pickitem_id"));
        pickitemDTO.pickitemKeyId = cursor.getString(cursor.getColumnIndex("pickitem_keyid"));
        pickitemDTO.pickitemValue = cursor.getString(cursor.getColumnIndex("pickitem_value"));
        pickitemDTO.pickitemSortNo = cursor.getInt(cursor.getColumnIndex("pickitem_sortno"));
        return pickitemDTO;
    }

    /**
     * Used for the joined link queries. grp and list_id come from PicklistsLink columns, while
     * pickitemKeyId and pickitemSortNo keep whatever PickitemDTO initialises them to.
     */
    private static PickitemDTO cursorToPickitemViaLink(Cursor cursor)
    {
        PickitemDTO pickitemDTO = new PickitemDTO();
        pickitemDTO.pickitemId = cursor.getString(cursor.getColumnIndex("pickitem_id"));
        pickitemDTO.pickitemValue = cursor.getString(cursor.getColumnIndex("pickitem_value"));
        pickitemDTO.pickitemGrp = cursor.getString(cursor.getColumnIndex("grp"));
        pickitemDTO.pickitemList = cursor.getString(cursor.getColumnIndex("list_id"));
        return pickitemDTO;
    }

    /**
     * Returns one value for a given row id and key. simpleQueryForString reads the first column of
     * the first row.
     */
    private static final String sqlStmtSelectPicklistAddInfo_addinfo_value = "SELECT addinfo_value FROM PicklistAddInfo WHERE picklist_row_id = ? AND addinfo_key = ? ";

    /**
     * Compiles the statement on every call; for many lookups, the overload that takes a prepared
     * statement avoids this. No matching row raises SQLiteDoneException, which becomes null; a
     * stored NULL value also comes back as null.
     */
    public static String getPicklistAddInfo_addinfo_value(final long picklist_row_id, final String addinfo_key)
    {
        SQLiteStatement sqlStmtSelectPicklistAddInfo_addinfo_value_stmt = FlinkApplication.getDB().compileStatement(sqlStmtSelectPicklistAddInfo_addinfo_value);
        sqlStmtSelectPicklistAddInfo_addinfo_value_stmt.bindLong(1, picklist_row_id);
        sqlStmtSelectPicklistAddInfo_addinfo_value_stmt.bindString(2, addinfo_key);
        try
        {
            return sqlStmtSelectPicklistAddInfo_addinfo_value_stmt.simpleQueryForString();
        }
        catch (SQLiteDoneException e)
        {
            return null;
        }
    }

    /**
     * stmt1 needs a long first placeholder and a string second one, like
     * sqlStmtSelectPicklistAddInfo_addinfo_value. Both are rebound on each call, so the caller can
     * reuse one statement in a loop and close it afterwards.
     */
    public static String getPicklistAddInfo_addinfo_value(final long picklist_row_id, final String addinfo_key, SQLiteStatement stmt1)
    {
        stmt1.bindLong(1, picklist_row_id);
        stmt1.bindString(2, addinfo_key);
        try
        {
            // With more than one row for the same row id and key, only the first row's value is
            // returned.
            return stmt1.simpleQueryForString();
        }
        catch (SQLiteDoneException e)
        {
            return null;
        }
    }
}
