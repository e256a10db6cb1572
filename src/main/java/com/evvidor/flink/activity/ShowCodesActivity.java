/*
 * Lists additional-info codes for one order and one stop, both given by row id in the intent
 * extras, with order codes first and stop codes after. The label map from the extras also filters
 * both queries, so only mapped field names are shown when the map is not empty. Both lists are
 * requeried on each resume.
 */
package com.evvidor.flink.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowCodesElem;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowCodesActivity extends BaseActivity {
    private static final String TAG = "ShowCodesActivity";
    private AQuery aq = new AQuery(this);
    /**
     * Field name to display label pairs read from the extras; both queries build their name filter
     * from it.
     */
    private List<ShowCodesElem> elements;
    /**
     * 0 when the extras lack the key, and also left at 0 when there are no extras at all.
     */
    private long                orderrowid;
    private long                stoprowid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        elements = new ArrayList<ShowCodesElem>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderrowid = extras.getLong("ORDER_ROW_ID", 0);
            stoprowid = extras.getLong("STOP_ROW_ID", 0);
            // CODE_SIZE 2 reads CODE_NAME_0 with CODE_NAME_SH_0, then CODE_NAME_1 with
            // CODE_NAME_SH_1; missing keys become "".
            int l = extras.getInt("CODE_SIZE", 0);
            for(int k=0; k<l; ++k) {
                String n1 = extras.getString("CODE_NAME_"+String.valueOf(k), "");
                String n2 = extras.getString("CODE_NAME_SH_"+String.valueOf(k), "");
                ShowCodesElem elem = new ShowCodesElem();
                elem.field_name = n1;
                elem.show_field_name = n2;
                elements.add(elem);
            }
        }
        setContentView(R.layout.activity_show_codes);

        aq.id(R.id.luk).clicked(this, "clickLuk");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCodes();
    }

    private void updateCodes() {
        String koder = "";
        aq.id(R.id.label).text("Koder:");
        List<StringPair> l = GetCodesOrder();
        int              s = l.size();

        // Each pair becomes "label: value"; an unmapped name gives an empty label.
        for(int k=0; k<s; ++k) {
            StringPair b = l.get(k);
            koder = koder + getElemAs(b.name) +  ": " + b.value + "\n";
        }

        List<StringPair> l2 = GetCodesStop();
        int              s2 = l2.size();
        for(int k=0; k<s2; ++k) {
            StringPair b2 = l2.get(k);
            koder = koder + getElemAs(b2.name) +  ": " + b2.value + "\n";
        }

        aq.id(R.id.koder).text(koder);
    }

    public void clickLuk(View v) {
        finish();
    }

    /**
     * The first matching field_name wins; with no match it returns "".
     */
    public String getElemAs(String f) {
        int s = elements.size();
        for(int k=0; k<s; ++k) {
            ShowCodesElem e = elements.get(k);
            if(e.field_name.equals(f)) {
                return e.show_field_name;
            }
        }
        return "";
    }

    public List<StringPair> GetCodesOrder() {
        List       result  = new ArrayList();
        String[]   field    = { "", ""};
        String[]   lstFromColumns = new String[] {
                "OrderAddInfo.field_name",
                "OrderAddInfo.field_value"
        };
        // The row id is concatenated as a number; with two elements the full clause is
        // "OrderAddInfo.Orders_row_id = 5 AND ( OrderAddInfo.field_name = ? OR
        // OrderAddInfo.field_name = ? )".
        String     where   = "OrderAddInfo.Orders_row_id = " + String.valueOf(orderrowid);
        List<String>     vals    = new ArrayList();

        String joins = "Orders JOIN OrderAddInfo ON Orders._id = OrderAddInfo.Orders_row_id ";
        // With no elements there is no name filter, so every field of the order is returned and
        // each shows with an empty label.
        if(elements.size()>0) {
            where = where + " AND (";
            for(int k=0; k<elements.size(); ++k) {
                if(k>0) {
                    where = where + " OR ";
                }
                where = where + " OrderAddInfo.field_name = ? ";
                vals.add(elements.get(k).field_name);
            }
            where = where + " )";
        }

        // Bind values follow the order of the ? placeholders added above.
        String[] valal = new String[vals.size()];
        vals.toArray(valal);
        Cursor takeorderCursor = null;
        try {
            takeorderCursor = DatabaseUtils.query(joins, lstFromColumns, where, valal, null);

            if (takeorderCursor != null && takeorderCursor.moveToFirst()) {
                do {
                    field[0] = takeorderCursor.getString(takeorderCursor.getColumnIndex("field_name"));
                    field[1] = takeorderCursor.getString(takeorderCursor.getColumnIndex("field_value"));
                    StringPair ft = new StringPair();
                    ft.name = field[0];
                    ft.value = field[1];
                    result.add(ft);
                } while (takeorderCursor.moveToNext());
            }

        } finally {
            // In finally, so the cursor is closed even when reading a row throws.
            DataBaseHelper.closeCursor(ShowCodesActivity.TAG, takeorderCursor);
        }

        return result;
    }


    /**
     * Same shape as GetCodesOrder, but reads StopAddInfo rows for stoprowid.
     */
    public List<StringPair> GetCodesStop() {
        List       result  = new ArrayList();
        String[]   field    = { "", ""};
        String[]   lstFromColumns = new String[] {
                "StopAddInfo.field_name",
                "StopAddInfo.field_value"
        };
        String     where   = "StopAddInfo.Stops_row_id = " + String.valueOf(stoprowid);
        List<String>     vals    = new ArrayList();

        String joins = "Stops JOIN StopAddInfo ON Stops._id = StopAddInfo.Stops_row_id ";
        if(elements.size()>0) {
            where = where + " AND (";
            for(int k=0; k<elements.size(); ++k) {
                if(k>0) {
                    where = where + " OR ";
                }
                where = where + " StopAddInfo.field_name = ? ";
                vals.add(elements.get(k).field_name);
            }
            where = where + " )";
        }

        String[] valal = new String[vals.size()];
        vals.toArray(valal);
        Cursor takeorderCursor = null;
        try {
            takeorderCursor = DatabaseUtils.query(joins, lstFromColumns, where, valal, null);

            if (takeorderCursor != null && takeorderCursor.moveToFirst()) {
                do {
                    field[0] = takeorderCursor.getString(takeorderCursor.getColumnIndex("field_name"));
                    field[1] = takeorderCursor.getString(takeorderCursor.getColumnIndex("field_value"));
                    StringPair ft = new StringPair();
                    ft.name = field[0];
                    ft.value = field[1];
                    result.add(ft);
                } while (takeorderCursor.moveToNext());
            }

        } finally {
            DataBaseHelper.closeCursor(ShowCodesActivity.TAG, takeorderCursor);
        }

        return result;
    }

    /**
     * Inner holder for one field name and its value.
     */
    public class StringPair{
        String name;
        String value;
    }

}
