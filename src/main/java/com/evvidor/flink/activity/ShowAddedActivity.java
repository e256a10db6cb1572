/*
 * Shows the ShowUpdate additional-info values from orders, each labelled "Show" under a fixed
 * header, and on close stores a finished "UpdateResponse" registration for the trip, stop and
 * order of the last shown row. GetCodesOrder fills the list and writes lastRowIds.
 * SendRegistrationRequest and Jump then read lastRowIds, so a query must run (it does in onResume)
 * before either button is used. The close-and-jump button also sets a navigation request to the
 * same three row ids.
 */
package com.evvidor.flink.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowCodesElem;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncService;

import java.util.ArrayList;
import java.util.List;

public class ShowAddedActivity extends BaseActivity {
    private static final String TAG = "ShowAddedActivity";
    /**
     * AQuery bound to this activity when the field is set; it finds views by id and binds click
     * handlers by method name.
     */
    private AQuery aq = new AQuery(this);
    /**
     * Maps a database field_name to its display label; GetCodesOrder builds its filter from it and
     * getElemAs builds labels from it.
     */
    private List<ShowCodesElem> elements;
    /**
     * Trip, stop and order row ids, in that order, of the last row GetCodesOrder kept; -1 means no
     * row has been kept.
     */
    private long[]              lastRowIds = { -1L, -1L, -1L};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one element is configured, so the query filter becomes a single field_name = ? test
        // bound to "ShowUpdate", and getElemAs turns "ShowUpdate" into "Show".
        elements = new ArrayList<ShowCodesElem>();
        ShowCodesElem elem = new ShowCodesElem();
        elem.field_name = "ShowUpdate";
        elem.show_field_name = "Show";
        elements.add(elem);
        setContentView(R.layout.activity_show_added);
        // Handlers are bound by method name, so clickClose and clickCloseAndJump must keep these
        // names and their public View-parameter signatures.
        aq.id(R.id.luk).clicked(this, "clickClose");
        aq.id(R.id.lukhop).clicked(this, "clickCloseAndJump");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the text and lastRowIds are rebuilt from the database each time the
        // screen returns.
        updateCodes();
    }

    private void updateCodes() {
        String koder = "";
        aq.id(R.id.label).text("\u00c6ndringer:");

        List<StringPair> l = GetCodesOrder();
        int              s = l.size();
        // The header replaces the empty start value; one row with value "12" gives "Der er vigtige
        // oplysninger.\nShow: 12\n".
        koder = "Der er vigtige oplysninger.\n";

        for(int k = 0; k < s; ++k) {
            StringPair b = l.get(k);
            koder = koder + this.getElemAs(b.name) + ": " + b.value + "\n";
        }

        aq.id(R.id.added).text(koder);
    }

    public void Close() {
        SendRegistrationRequest();
        finish();
    }

    /**
     * Uses lastRowIds as filled by the last GetCodesOrder call; with no match all three ids stay -1.
     */
    public void Jump() {
        FlinkApplication.setNavigateToRequest(new NavigateToRequest(lastRowIds[0], lastRowIds[1], lastRowIds[2]));
    }

    public void clickClose(View v) {
        Close();
    }

    /**
     * finish() inside Close does not end this method, so Jump still runs and uses the same
     * lastRowIds that the registration was built from.
     */
    public void clickCloseAndJump(View v) {
        Close();
        Jump();
    }

    /**
     * Stores a finished registration of the "UpdateResponse" activity for the trip, stop and order
     * in lastRowIds, with additional info value 50, then pings sync.
     */
    public void SendRegistrationRequest() {
        List<OctivityMasterDataDTO> oc     = OctivitiesDAO.getOctivities(this, "UpdateResponse");
        // Fallback activity and additional-info codes, used when no "UpdateResponse" master data
        // is found.
        String                      actco  = "9999";
        String                      addico = "99999";
        if (oc != null && oc.size() > 0) {
            actco = oc.get(0).activityCode;
            if (oc.get(0).additionalInfoList != null
                    && !oc.get(0).additionalInfoList.isEmpty()) {
                // Takes the first additional info entry; an empty list keeps the fallback code.
                addico = oc.get(0).additionalInfoList.get(0).id;
            }
        }

        RegistrationRequestTDO reg = RegistrationDAO.createOrLoadDraftRegistration(null, null, null, null);
        // Clearing the draft flag makes the registration stored below a finished one rather than a
        // draft.
        reg.draft = Boolean.valueOf(false);
        reg.customerNo = FLinkSettings.getCustomerNo(this);
        reg.userId = FLinkSettings.getUserId(this);
        reg.vehicleId = FLinkSettings.getVehicleId(this);
        reg.activity_code = actco;
        // Depends on lastRowIds holding real row ids; with the initial -1 values these lookups get no
        // matching row.
        reg.tripId = TripDAO.getTrip(this.lastRowIds[0], this).tripId;
        reg.stopId = StopDAO.getStop(this.lastRowIds[1], this).stopId;
        reg.orderId = OrderDAO.getOrder(this.lastRowIds[2]).orderId;

        // A new list replaces whatever the loaded registration carried, so it holds exactly one
        // entry.
        reg.additionalInfoList = new ArrayList();
        RegistrationAdditionalInfoDTO info = new RegistrationAdditionalInfoDTO();
        info.id = addico;
        info.longNumber = 50L;
        reg.additionalInfoList.add(info);

        RegistrationDAO.updateRegistration(reg);
        SyncService.ping(this);
    }

    /**
     * Linear search where the first match wins; an unmapped field gives "", so its line reads ":
     * value".
     */
    public String getElemAs(String f) {
        int s = elements.size();

        for(int k = 0; k < s; ++k) {
            ShowCodesElem e = (ShowCodesElem)elements.get(k);
            if (e.field_name.equals(f)) {
                return e.show_field_name;
            }
        }
        return "";
    }

    /**
     * Collects every ShowUpdate row over Stops, OrderList, Orders and OrderAddInfo, across all
     * orders, and records the row ids of the last kept row in lastRowIds.
     */
    public List<StringPair> GetCodesOrder() {
        List       result  = new ArrayList();
        long[]     trsrowid = { -1L, -1L, -1L};
        String[]   field    = { "", ""};
        String[]   lstFromColumns = new String[] {
                "Stops.Trips_row_id",
                "OrderList.Stops_row_id",
                "OrderList.Orders_row_id",
                "OrderAddInfo.field_name",
                "OrderAddInfo.field_value"
        };
        String           where   = "";
        List<String>     vals    = new ArrayList();

        // Stops, order lists, orders and their additional info are joined, so one order reached
        // from several stops yields one row per stop.
        String joins = "Stops JOIN OrderList ON Stops._id = OrderList.stops_row_id JOIN Orders ON OrderList.orders_row_id = Orders._id JOIN OrderAddInfo ON OrderAddInfo.orders_row_id = orders._id";
        // With the single element the clause is " ( OrderAddInfo.field_name = ? )"; with no
        // elements it stays "" and no name filter applies.
        if(elements.size()>0) {
            where = where + " ("  ;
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
                    // Columns are looked up by bare name, so the select list must keep these
                    // column names.
                    trsrowid[0] = takeorderCursor.getLong(takeorderCursor.getColumnIndex("Trips_row_id"));
                    trsrowid[1] = takeorderCursor.getLong(takeorderCursor.getColumnIndex("Stops_row_id"));
                    trsrowid[2] = takeorderCursor.getLong(takeorderCursor.getColumnIndex("Orders_row_id"));
                    field[0] = takeorderCursor.getString(takeorderCursor.getColumnIndex("field_name"));
                    field[1] = takeorderCursor.getString(takeorderCursor.getColumnIndex("field_value"));
                    StringPair ft = new StringPair();
                    ft.name = field[0];
                    ft.value = field[1];

                    // only non-empty, non-zero ShowUpdate values are shown
                    if(!ft.name.equals("ShowUpdate"))   continue;
                    if(ft.value.equals("0"))            continue;
                    if(ft.value.equals(""))             continue;

                    // lastRowIds is only overwritten for rows that pass the filters, so after the loop it
                    // points at the last shown row in cursor order.
                    result.add(ft);
                    lastRowIds[0] = trsrowid[0];
                    lastRowIds[1] = trsrowid[1];
                    lastRowIds[2] = trsrowid[2];
                } while (takeorderCursor.moveToNext());
            }

        } finally {
            // Runs in finally, so the cursor is released even when reading a row throws.
            DataBaseHelper.closeCursor(ShowAddedActivity.TAG, takeorderCursor);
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
