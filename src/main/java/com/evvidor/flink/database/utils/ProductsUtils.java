/*
 * Saves product definitions to the "Products" table and reads them back. insert writes one
 * VareitemDTO as a row. getProductByNr and getProducts both query through DatabaseUtils.query,
 * turn each row into a DTO with cursorToProduct, and close the cursor in a finally block. Column
 * names appear in two places, the writes in insert and the reads in cursorToProduct, so renaming
 * one side without the other breaks the round trip. getHardCodedProductlist builds a fixed list in
 * memory without touching the database. printProducts dumps whatever is stored to the debug log.
 */
package com.evvidor.flink.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.store.VareitemDTO;
import com.evvidor.flink.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and keeps no state of its own apart from the log tag, so every call
 * works against the shared database from FlinkApplication.getDB() or DatabaseUtils.query.
 */
public class ProductsUtils {

    /**
     * Passed to DataBaseHelper.closeCursor. printProducts logs under its own "PRODUCTS" tag
     * instead.
     */
    private static final String TAG = "ProductsUtils";

    /**
     * Maps each DTO field to a column and returns the new row ID from insertOrThrow. A failed
     * insert surfaces as an SQLException rather than the -1 that plain insert returns. Nothing
     * here checks whether the product number is already stored, so whether a repeat is rejected
     * depends on the table definition.
     */
    public static long insert(VareitemDTO product) {

        ContentValues values = new ContentValues();
        // product_no is the column that getProductByNr filters on, so a product inserted with a
        // null nr cannot be found by that lookup.
        values.put("product_no", product.nr);
        values.put("name", product.name); // Name
        values.put("labelfrom", product.label_from); // Label fra
        values.put("labelto", product.label_to); // Label til
        values.put("serienrfrom", product.serienr_from); // Serienr fra
        values.put("serienrto", product.serienr_to); // Serienr til
        // The column names use "del" and "pic" where the DTO fields use "_lev" and "_afh".
        // cursorToProduct must use the same spellings, or the flag comes back from a column that
        // insert never filled.
        values.put("scancustomer", product.scanCustomer);
        values.put("scanserienrdel", product.scanSerienr_lev); // Scan Serienr ved levering
        values.put("scanserienrpic", product.scanSerienr_afh); // Scan Serienr ved afhentning
        values.put("scanlabelnrpic", product.scanLabelnr_afh); // Scan Labelnr ved afhentning
        values.put("filterdel", product.filter_lev); // Vis denne vare ved levering
        // The two edit flags follow the same del/pic pairing as the scan flags above:
        // editAntal_lev goes to editdel and editAntal_afh goes to editpic.
        values.put("editdel", product.editAntal_lev);
        values.put("editpic", product.editAntal_afh);
        values.put("scanremaining", product.scan_remaining);
        values.put("hideinpic", product.hide_in_afh);

        // The null second argument is the nullColumnHack. Every call puts fifteen values, so the
        // row is never empty and the hack is never needed.
        return FlinkApplication.getDB().insertOrThrow("Products", null, values);
    }

    /**
     * Returns the first stored row whose product_no equals nr, or null when none matches. No order
     * is requested, so when several rows share a number (as in the hard-coded list), which one
     * comes back is not fixed by this code.
     */
    public static VareitemDTO getProductByNr(String nr) {
        // String.valueOf(Object) turns a null nr into the four-letter text "null". The query then
        // looks for product_no = 'null' instead of binding a null argument.
        String[] whereArgs = new String[] {
                String.valueOf(nr)
        };
        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query(
                    "Products",
                    null,
                    "product_no = ?",
                    whereArgs,
                    null);

            // The null check covers a query that yields no cursor. moveToFirst is false for an
            // empty result, so both cases fall through to the null return below.
            if (cursor != null && cursor.moveToFirst()) {
                // cursorToProduct copies every column into the DTO before returning. The finally
                // block then closes the cursor without invalidating the result.
                return cursorToProduct(cursor);
            }
        } finally {
            // Runs on every exit path: a match, no match, or an exception from the query or the
            // conversion. On some of those paths cursor is still null.
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return null;
    }

    /**
     * Returns every stored product, converted one row at a time. An empty table gives an empty
     * list, never null.
     */
    public static List<VareitemDTO> getProducts() {
        List<VareitemDTO> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Compared with getProductByNr, this call has no filter, and its last argument is
            // "_id" where the single lookup passes null.
            cursor = DatabaseUtils.query(
                    "Products",
                    null,
                    null,
                    null,
                    "_id");

            if (cursor != null && cursor.moveToFirst()) {
                // A do-while is used because moveToFirst has already put the cursor on row one. A
                // plain while (cursor.moveToNext()) at this point would skip the first product.
                do {
                    results.add(cursorToProduct(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }

        return results;
    }

    /**
     * The cursor must already sit on a row. getColumnIndex returns -1 for an unknown column name,
     * and reading index -1 fails, so each name here has to exist in the table.
     */
    private static VareitemDTO cursorToProduct(final Cursor cursor) {
        VareitemDTO item = new VareitemDTO();

        item.nr = cursor.getString(cursor.getColumnIndex("product_no"));
        item.name = cursor.getString(cursor.getColumnIndex("name"));
        item.label_from = cursor.getString(cursor.getColumnIndex("labelfrom"));
        item.label_to = cursor.getString(cursor.getColumnIndex("labelto"));
        item.serienr_from = cursor.getString(cursor.getColumnIndex("serienrfrom"));
        item.serienr_to = cursor.getString(cursor.getColumnIndex("serienrto"));
        // The booleans that insert wrote through ContentValues come back as integers, and any
        // nonzero value counts as true. For example, a stored 1 gives true and 0 gives false.
        item.scanCustomer = cursor.getInt(cursor.getColumnIndex("scancustomer")) != 0;
        item.scanSerienr_lev = cursor.getInt(cursor.getColumnIndex("scanserienrdel")) != 0;
        item.scanSerienr_afh = cursor.getInt(cursor.getColumnIndex("scanserienrpic")) != 0;
        item.scanLabelnr_afh = cursor.getInt(cursor.getColumnIndex("scanlabelnrpic")) != 0;
        item.filter_lev = cursor.getInt(cursor.getColumnIndex("filterdel")) != 0;
        item.editAntal_lev = cursor.getInt(cursor.getColumnIndex("editdel")) != 0;
        item.editAntal_afh = cursor.getInt(cursor.getColumnIndex("editpic")) != 0;
        item.scan_remaining = cursor.getInt(cursor.getColumnIndex("scanremaining")) != 0;
        item.hide_in_afh = cursor.getInt(cursor.getColumnIndex("hideinpic")) != 0;

        return item;
    }

    /**
     * Builds a new list of 22 DTOs on every call and never reads or writes the database. The same
     * product number can appear twice with different serial ranges: B006, B009, B012, B019 and
     * B021 each have two entries.
     */
    public static List<VareitemDTO> getHardCodedProductlist() {
        List<VareitemDTO> mockProducts = new ArrayList<>();

        // The single variable o is reassigned to a new VareitemDTO before each block. Dropping one
        // of those reassignments would mutate an object already in the list and add the same
        // instance twice.
        VareitemDTO o = new VareitemDTO();
        o.nr = "B003";
        o.name = "Lille plastsæk";
        // Ranges are held as strings. Several bounds, such as "2399999999" and "11161999999",
        // exceed Integer.MAX_VALUE (2147483647), so any numeric use of them needs long.
        o.label_from = "0";
        o.label_to = "499999999";
        o.serienr_from = "0";
        o.serienr_to = "0";
        o.scanCustomer = true;
        o.scanLabelnr_afh = true;
        o.scanSerienr_afh = false;
        o.scanSerienr_lev = false;
        o.filter_lev = false;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        o = new VareitemDTO();
        o.nr = "B004";
        o.name = "Stor plastsæk";
        o.label_from = "0";
        o.label_to = "499999999";
        o.serienr_from = "0";
        o.serienr_to = "0";
        o.scanCustomer = true;
        o.scanLabelnr_afh = true;
        o.scanSerienr_afh = false;
        o.scanSerienr_lev = false;
        o.filter_lev = false;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        o = new VareitemDTO();
        o.nr = "B005";
        o.name = "Små plastkar";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "1300000000";
        o.serienr_to = "1399999999";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = true;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        o = new VareitemDTO();
        o.nr = "B006";
        o.name = "Store plastkar";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "1100000000";
        o.serienr_to = "1299999999";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = true;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // Same number and name as the entry above, but with an 11-digit serial range instead of a
        // 10-digit one. Comparing "11161000000" and "1299999999" as text puts them in a different
        // order than comparing them as numbers.
        o = new VareitemDTO();
        o.nr = "B006";
        o.name = "Store plastkar";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "11161000000";
        o.serienr_to = "11161999999";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = true;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // B009 and B010 differ only in number, name and serial range. All their scan and filter
        // flags match.
        o = new VareitemDTO();
        o.nr = "B009";
        o.name = "Glas sic";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "2100000000";
        o.serienr_to = "2199999999";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = true;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // Second B009 entry, covering 33291000000 to 33291999999 alongside the 10-digit range
        // above.
        o = new VareitemDTO();
        o.nr = "B009";
        o.name = "Glas sic";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "33291000000";
        o.serienr_to = "33291999999";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = true;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        o = new VareitemDTO();
        o.nr = "B010";
        o.name = "Stor sic";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "2300000000";
        o.serienr_to = "2399999999";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = true;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // Unlike the container entries before it, B011 sets none of the scan flags. Instead it
        // allows quantity editing for both delivery and pickup, and it keeps filter_lev true.
        o = new VareitemDTO();
        o.nr = "B011";
        o.name = "Låg til komp. kar";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "0";
        o.serienr_to = "0";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = false;
        o.scanSerienr_lev = false;
        o.filter_lev = true;
        o.editAntal_afh = true;
        o.editAntal_lev = true;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // B012 is the only entry that sets all four scan flags (customer, label and both serial
        // flags) together.
        o = new VareitemDTO();
        o.nr = "B012";
        o.name = "Foldekar";
        o.label_from = "0";
        o.label_to = "499999999";
        o.serienr_from = "3200000000";
        o.serienr_to = "3299999999";
        o.scanCustomer = true;
        o.scanLabelnr_afh = true;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = true;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // Repeats B012 with the 11-digit range. B019 below reuses both B012 ranges, so a serial
        // number in these ranges belongs to two products.
        o = new VareitemDTO();
        o.nr = "B012";
        o.name = "Foldekar";
        o.label_from = "0";
        o.label_to = "499999999";
        o.serienr_from = "21131000000";
        o.serienr_to = "21131999999";
        o.scanCustomer = true;
        o.scanLabelnr_afh = true;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = true;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        o = new VareitemDTO();
        o.nr = "B013";
        o.name = "Gult kar";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "0";
        o.serienr_to = "0";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = false;
        o.scanSerienr_lev = false;
        o.filter_lev = true;
        o.editAntal_afh = true;
        o.editAntal_lev = true;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // B014 through B018 share one flag pattern: nothing is scanned, filter_lev is false, and
        // only editAntal_afh is true.
        o = new VareitemDTO();
        o.nr = "B014";
        o.name = "Sodavandskasse tom";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "0";
        o.serienr_to = "0";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = false;
        o.scanSerienr_lev = false;
        o.filter_lev = false;
        o.editAntal_afh = true;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        o = new VareitemDTO();
        o.nr = "B015";
        o.name = "Sodavandskasse 24";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "0";
        o.serienr_to = "0";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = false;
        o.scanSerienr_lev = false;
        o.filter_lev = false;
        o.editAntal_afh = true;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        o = new VareitemDTO();
        o.nr = "B016";
        o.name = "Sodavandskasse 30";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "0";
        o.serienr_to = "0";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = false;
        o.scanSerienr_lev = false;
        o.filter_lev = false;
        o.editAntal_afh = true;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        o = new VareitemDTO();
        o.nr = "B017";
        o.name = "Heineken tom";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "0";
        o.serienr_to = "0";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = false;
        o.scanSerienr_lev = false;
        o.filter_lev = false;
        o.editAntal_afh = true;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        o = new VareitemDTO();
        o.nr = "B018";
        o.name = "Heineken fuld";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "0";
        o.serienr_to = "0";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = false;
        o.scanSerienr_lev = false;
        o.filter_lev = false;
        o.editAntal_afh = true;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // Same serial range as the first B012 entry, but without customer or label scanning.
        o = new VareitemDTO();
        o.nr = "B019";
        o.name = "Tomme foldekar";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "3200000000";
        o.serienr_to = "3299999999";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = true;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        o = new VareitemDTO();
        o.nr = "B019";
        o.name = "Tomme foldekar";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "21131000000";
        o.serienr_to = "21131999999";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = true;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // B020 reuses the B005 serial range with identical flags, so only the number and name tell
        // them apart.
        o = new VareitemDTO();
        o.nr = "B020";
        o.name = "Små plastkar, servicetømning";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "1300000000";
        o.serienr_to = "1399999999";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = true;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // B021 reuses the B006 ranges but sets filter_lev to false, while B006 and B020 set it to
        // true.
        o = new VareitemDTO();
        o.nr = "B021";
        o.name = "Store plastkar, servicetømning";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "1100000000";
        o.serienr_to = "1299999999";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = false;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // Second B021 entry, matching the 11-digit B006 range.
        o = new VareitemDTO();
        o.nr = "B021";
        o.name = "Store plastkar, servicetømning";
        o.label_from = "0";
        o.label_to = "0";
        o.serienr_from = "11161000000";
        o.serienr_to = "11161999999";
        o.scanCustomer = false;
        o.scanLabelnr_afh = false;
        o.scanSerienr_afh = true;
        o.scanSerienr_lev = true;
        o.filter_lev = false;
        o.editAntal_afh = false;
        o.editAntal_lev = false;
        o.scan_remaining = false;
        o.hide_in_afh = false;
        mockProducts.add(o);

        // Callers get a fresh mutable list each time, so changing it does not affect later calls.
        return mockProducts;
    }

    /**
     * Reads through getProducts, so it shows what is in the table, not the hard-coded list. Each
     * product produces fifteen debug lines, and an empty table logs nothing.
     */
    public static void printProducts() {
        List<VareitemDTO> products = getProducts();

        for (VareitemDTO p : products) {
            // The number line is not indented, while the field lines are. This makes each
            // product's block easy to find in the log.
            Log.d("PRODUCTS", "nr: " + p.nr);
            Log.d("PRODUCTS", "  name: " + p.name);
            Log.d("PRODUCTS", "  label fra: " + p.label_from);
            Log.d("PRODUCTS", "  label til: " + p.label_to);
            Log.d("PRODUCTS", "  serienr fra: " + p.serienr_from);
            Log.d("PRODUCTS", "  serienr til: " + p.serienr_to);
            Log.d("PRODUCTS", "  scan customer: " + p.scanCustomer);
            Log.d("PRODUCTS", "  scan label pickup: " + p.scanLabelnr_afh);
            Log.d("PRODUCTS", "  scan serie pickup: " + p.scanSerienr_afh);
            Log.d("PRODUCTS", "  scan serie delivery: " + p.scanSerienr_lev);
            Log.d("PRODUCTS", "  vis på delivery: " + p.filter_lev);
            Log.d("PRODUCTS", "  edit antal pickup: " + p.editAntal_afh);
            Log.d("PRODUCTS", "  edit antal delivery: " + p.editAntal_lev);
            Log.d("PRODUCTS", "  scanremaining: " + p.scan_remaining);
            // The hide_in_afh value, read back as nonzero from the hideinpic column, is the last
            // line logged for each product.
            Log.d("PRODUCTS", "  skjul på pickup: " + p.hide_in_afh);
        }
    }
}
