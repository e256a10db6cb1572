/*
 * Loads a customer's POIs from the server into a POIInfo, and on save writes that POIInfo to the
 * local database and sends the differences back to the server. buildPOILocations derives a
 * customer number from the location number, runs a GET task and turns each fetched BasePOI into a
 * DlgPOILocation. The fetched list stays in dlgutils. On save, updateLocusPOIlist marks every ID
 * as delete, put or post against that list, and RESTcall sends one request per entry. dlgutils is
 * null until buildPOILocations runs, so that call must come before any save that reaches the REST
 * step.
 */
package com.evvidor.flink.utils.poiutils.dlgpoi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.fragment.registrations.poi.BasePOIFragment;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.POI.DeletePOI_CustomerIDProgressTask;
import com.evvidor.flink.task.POI.GetPOI_CustomerIDProgressTask;
import com.evvidor.flink.task.POI.PostPOI_CustomerIDProgressTask;
import com.evvidor.flink.task.POI.PutPOI_CustomerIDProgressTask;
import com.evvidor.flink.utils.DlgUtils;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.poinewutils.BasePOI;
import com.evvidor.flink.utils.poinewutils.NewPOI;
import com.evvidor.flink.utils.poinewutils.POI_LocationType;
import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.evvidor.flink.utils.poiutils.BasePOIUtils;
import com.evvidor.flink.utils.poiutils.POIInfo;
import com.evvidor.flink.utils.poiutils.TrapXPOILocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class DlgPOIUtils extends BasePOIUtils {
        /**
         * Selectable types. BATTERI is not among them, though DlgPOILocation still labels and
         * colors it.
         */
        public static final String[] TYPES = {"Silo", "Port", "Indkørsel"};

        /**
         * Type names, compared ignoring case with a location's type in DlgPOILocation.
         */
        public static final String SILO = "Silo";
        public static final String PORT = "Port";
        public static final String DRIVEWAY = "Indkørsel";
        public static final String BATTERI = "Silobatteri";

        private static final String TAG = "DlgPOIUtils";
        private Context _context;
        /**
         * Holds the POIs last fetched from the server. It is replaced on each buildPOILocations
         * call and read by updateLocusPOIlist and RESTcall.
         */
        DlgUtils dlgutils = null;

        /**
         * Request chosen for one server POI ID during a save.
         */
        public enum RESTAction {
                no, put, post, delete,
        }

        /**
         * Pairs a server POI ID with the request that RESTcall will send for it.
         */
        public class locusPOI {
                String LocusPoiID;
                RESTAction restAction;
        }

        /**
         * Rebuilt by each updateLocusPOIlist call. RESTcall walks it in order: server entries
         * first, then new ones.
         */
        ArrayList<locusPOI> locusPOIlist;

        public DlgPOIUtils(Context context) {
                super(context);
                _context = context;
        }

        /**
         * Derives the customer id from a location number. "S0000123" gives "123", and "S00123456X"
         * gives "123456". Other prefixes are returned whole, and four or fewer characters give "".
         * The "S00" branch takes at most six characters after the prefix.
         */
        private String getCustomerId(String locationNo) {

                if(locationNo.length() > 4) {
                        String s = locationNo.substring(0, 3);
                        String s2 = locationNo.substring(0, 5);
                        // The five-character test comes first because every "S0000" number also
                        // starts with "S00". The other order would turn "S0000123" into "00123"
                        // instead of "123".
                        if(s2.equals("S0000")) {
                                locationNo = locationNo.substring(5);
                        } else if(s.equals("S00")) {
                                locationNo = locationNo.substring(3, Math.min(9, locationNo.length()));
                        }
                } else {
                        locationNo = "";
                }
                return locationNo;
        }

        /**
         * Returns the prefix that getCustomerId strips: "S0000123" gives "S0000", "S00123456X"
         * gives "S00", and anything else, including four characters or fewer, gives "".
         */
        private String getIdPrefix(String locationNo) {

                if(locationNo.length() > 4) {
                        String s = locationNo.substring(0, 3);
                        String s2 = locationNo.substring(0, 5);
                        if(s2.equals("S0000")) {
                                return s2;
                        } else if(s.equals("S00")) {
                                return s;
                        }
                }
                return "";
        }

        @Override
        protected void buildPOILocations(POIInfo poiInfo,  BasePOIFragment basefrag)
        {
                // Final copies so the anonymous callback below can capture them.
                final POIInfo poiInfo1 = poiInfo;
                final BasePOIFragment basefrag1 = basefrag;
                String customernumber = getCustomerId(poiInfo.getLocationNo());
                // A fresh DlgUtils on each call, so a later save compares against the list from
                // the most recent fetch.
                dlgutils = new DlgUtils();
                try {
                        // The progress and alert callbacks are empty, so the fetch shows no
                        // dialog. Only the finish callback acts.
                        GetPOI_CustomerIDProgressTask test = new GetPOI_CustomerIDProgressTask(_context, new ProgressDialogInterface() {
                                @Override
                                public void showProgressDialog(CharSequence title, CharSequence message) {

                                }

                                @Override
                                public void hideProgressDialog() {

                                }

                                @Override
                                public void showAlertDialog(CharSequence title, CharSequence message) {

                                }

                                @Override
                                public void onProgressDialogTaskFinished(int result) {
                                        // Add all of the customer's POIs fetched from the server to poiInfo
                                        if(dlgutils.arrayBasePOI != null) {
                                                for (int i = 0; i < dlgutils.arrayBasePOI.size(); i++) {
                                                        // Fields are copied one to one from each BasePOI, in
                                                        // list order.
                                                        BasePOI basepoi = dlgutils.arrayBasePOI.get(i);
                                                        DlgPOILocation dlgloc = new DlgPOILocation();
                                                        dlgloc.setLocusPoiID(basepoi.getLocusPoiID());
                                                        dlgloc.setType(basepoi.getType());
                                                        dlgloc.setAmount(basepoi.getAmount());
							dlgloc.setPlanningArea(basepoi.getPlanningArea());
                                                        dlgloc.setSequenceNo(basepoi.getSequenceNo());
                                                        double GeocodeX = basepoi.getGeocodeX();
                                                        double GeocodeY = basepoi.getGeocodeY();
                                                        // Geocoded is 0 only when both coordinates are
                                                        // exactly 0: (0, 0) gives 0, while (0, 9.5) gives 1.
                                                        dlgloc.setGeocoded(((GeocodeX == 0) && (GeocodeY == 0)) ? 0 : 1);
                                                        dlgloc.setGeocodeX(GeocodeX);
                                                        dlgloc.setGeocodeY(GeocodeY);
                                                        dlgloc.setName(basepoi.getLocationName());
                                                        // The server's location id becomes the POI number,
                                                        // which DlgPOILocation shows as its first short
                                                        // description.
                                                        dlgloc.setPOINo(basepoi.getLocationId());
                                                        poiInfo1.add(dlgloc);
                                                }
                                                // Called once after all locations are added, not
                                                // once per location.
                                                basefrag1.restoreRegistrationData();
                                        }
                                }
                        }, customernumber);
                        test.execute();
                } catch (Exception e) {

                }
        }

        /**
         * Reads the base columns through cursorToPOILocation, then the three extra columns by name
         * into a TrapXPOILocation.
         */
        protected void cursorToTrapXPOILocation(Cursor cursor, TrapXPOILocation tloc)
        {
                super.cursorToPOILocation(cursor, tloc);

                tloc.setType(cursor.getString(cursor.getColumnIndex("Type")));
                tloc.setAmount(cursor.getString(cursor.getColumnIndex("Amount")));
		tloc.setPlanningArea(cursor.getString(cursor.getColumnIndex("PlanningArea")));
        }

        /**
         * Writes three POILocationAddInfo rows per location, one each for Type, Amount and
         * PlanningArea, keyed by the location's row id. Two locations give six rows.
         */
        protected void addPOILocationAddInfoToDB(POIInfo poiInfo)
        {
                Iterator<BasePOILocation> it = poiInfo.createIterator();
                while(it.hasNext())
                {
                        BasePOILocation bloc = it.next();
                        // Every location in poiInfo must be a DlgPOILocation, or this cast throws
                        // ClassCastException.
                        DlgPOILocation dloc = (DlgPOILocation)bloc;

                        addPOILocationAddInfo(bloc.getId(), "Type", dloc.getType());
                        addPOILocationAddInfo(bloc.getId(), "Amount", dloc.getAmount());
			addPOILocationAddInfo(bloc.getId(), "PlanningArea", dloc.getPlanningArea());
                }
        }

        /**
         * Stores one name/value row linked to a location row. insertOrThrow throws on failure; in
         * savePOIToDBInTransaction that skips setTransactionSuccessful, so the transaction rolls
         * back.
         */
        private void addPOILocationAddInfo(long id, String field_name, String field_value)
        {
                ContentValues values=new ContentValues();
                values.put("poi_locations_row_id", id);
                values.put("field_name", field_name);
                values.put("field_value", field_value);
                FlinkApplication.getDB().insertOrThrow("POILocationAddInfo", null, values);
        }

        protected String getLocationNoFieldName()
        {
                return "LocationNo";
        }

        // Compares the POIs fetched from the server with the locations in poiInfo:
        // server POIs not in poiInfo are deleted, matching ones are updated (put)
        // and the remaining locations are created (post).
        public void updateLocusPOIlist(POIInfo poiInfo)
        {
                // Example: server IDs A and B with locations B and C give A delete, B put and C
                // post.
                locusPOIlist = new ArrayList ();
                // Every server POI starts as delete. Only a location with the same ID turns it
                // into put.
                if(dlgutils.arrayBasePOI != null) {
                        for (int i = 0; i < dlgutils.arrayBasePOI.size(); i++) {
                                BasePOI basepoi = dlgutils.arrayBasePOI.get(i);
                                locusPOI lp = new locusPOI();
                                lp.LocusPoiID = basepoi.getLocusPoiID();
                                lp.restAction = RESTAction.delete;
                                locusPOIlist.add(lp);
                        }
                }
                // Each location searches the whole list, including post entries added for earlier
                // locations. A second location with the ID of an earlier new one therefore turns
                // that post entry into put, and duplicates of a server ID leave a single put.
                if (poiInfo.getPOILocations().size() > 0) {
                        for (int i = 0; i < poiInfo.getPOILocations().size(); i++) {
                                DlgPOILocation dloc = (DlgPOILocation)poiInfo.getPOILocations().get(i);
                                String LocusPoiID = dloc.getLocusPoiID();
                                boolean match = false;
                                for (int ii = 0; ii < locusPOIlist.size(); ii++) {
                                        locusPOI lp = locusPOIlist.get(ii);
                                        if (LocusPoiID.equals(lp.LocusPoiID)){
                                                match = true;
                                                lp.restAction = RESTAction.put;
                                                break;
                                        }
                                }
                                // No entry had this ID, so it is sent as a new POI.
                                if (match == false) {
                                        locusPOI lp = new locusPOI();
                                        lp.LocusPoiID = LocusPoiID;
                                        lp.restAction = RESTAction.post;
                                        locusPOIlist.add(lp);

                                }
                        }
                }

        }

        // Sends the delete, post or put request for each entry in locusPOIlist
        public void RESTcall(POIInfo poiInfo)
        {
                BasePOI basepoi;
                // Each entry starts its own task through execute(), in list order.
                for (int i = 0; i < locusPOIlist.size(); i++) {
                        locusPOI lp = locusPOIlist.get(i);
                        // Looks up the server POI with the entry's ID. If none matches, null goes
                        // to the delete task.
                        if (lp.restAction.equals(RESTAction.delete)) {
                                basepoi = null;
                                if (dlgutils.arrayBasePOI != null) {
                                        for (int ii = 0; ii < dlgutils.arrayBasePOI.size(); ii++) {
                                                BasePOI candidate = dlgutils.arrayBasePOI.get(ii);
                                                if (candidate.getLocusPoiID().equals(lp.LocusPoiID)) {
                                                        basepoi = candidate;
                                                        break;
                                                }
                                        }
                                }
                                DeletePOI_CustomerIDProgressTask task = new DeletePOI_CustomerIDProgressTask(_context, null, basepoi);
                                task.execute();
                        }
                        else if (lp.restAction.equals(RESTAction.post)) {
                                DlgPOILocation dloc = null;
                                // Builds the new POI from the location with the same ID, plus
                                // customer data derived from the location number.
                                NewPOI newpoi = new NewPOI();
                                if (poiInfo.getPOILocations() != null) {
                                        for (int ii = 0; ii < poiInfo.getPOILocations().size(); ii++) {
                                                DlgPOILocation candidate = (DlgPOILocation)poiInfo.getPOILocations().get(ii);
                                                if (candidate.getLocusPoiID().equals(lp.LocusPoiID)) {
                                                        dloc = candidate;
                                                        break;
                                                }
                                        }
                                        // The same derived number serves as customer id and
                                        // address id. For example, "S0000123" gives "123" for
                                        // both, with prefix "S0000".
                                        String customernumber = getCustomerId(poiInfo.getLocationNo());
                                        newpoi.setIdPrefix(getIdPrefix(poiInfo.getLocationNo()));
                                        newpoi.setCustomerId(customernumber);
                                        newpoi.setAddressId(customernumber);
                                        newpoi.setLocationId("");
                                        newpoi.setLocationName(dloc.getName());
                                        newpoi.setLocationType(new POI_LocationType());
                                        newpoi.setLocationName(dloc.getName());
                                        newpoi.setPlanningArea(dloc.getPlanningArea());
                                        newpoi.setType(dloc.getType());
                                        newpoi.setDlgRemark("");
                                        newpoi.setDriverRemark1("");
                                        newpoi.setDriverRemark2("");
                                        newpoi.setSequenceNo(dloc.getSequenceNo());
                                        newpoi.setAmount(dloc.getAmount());
                                        newpoi.setGeocodeX(dloc.getGeocodeX());
                                        newpoi.setGeocodeY(dloc.getGeocodeY());

                                        // Timestamps are whole seconds since the epoch, as text:
                                        // 1700000000123 ms becomes "1700000000", used for both
                                        // created and updated.
                                        Date date = new Date();
                                        Long datetime = date.getTime();
                                        datetime = ((datetime / 1000));
                                        newpoi.setUpdated(Long.toString(datetime));
                                        newpoi.setCreated(Long.toString(datetime));
                                }

                                PostPOI_CustomerIDProgressTask task = new PostPOI_CustomerIDProgressTask(_context, null, newpoi);
                                task.execute();
                        }
                        else if (lp.restAction.equals(RESTAction.put)) {
                                // Needs both the server POI and the location with this ID; the
                                // location's values are then written onto the server object.
                                basepoi = null;
                                if (dlgutils.arrayBasePOI != null) {
                                        for (int ii = 0; ii < dlgutils.arrayBasePOI.size(); ii++) {
                                                BasePOI candidate = dlgutils.arrayBasePOI.get(ii);
                                                if (candidate.getLocusPoiID().equals(lp.LocusPoiID)) {
                                                        basepoi = candidate;
                                                        break;
                                                }
                                        }
                                }
                                DlgPOILocation dloc = null;
                                if (poiInfo.getPOILocations() != null) {
                                        for (int ii = 0; ii < poiInfo.getPOILocations().size(); ii++) {
                                                DlgPOILocation candidate = (DlgPOILocation)poiInfo.getPOILocations().get(ii);
                                                if (candidate.getLocusPoiID().equals(lp.LocusPoiID)) {
                                                        dloc = candidate;
                                                        break;
                                                }
                                        }
                                }
                                if((dloc != null) && (basepoi != null)) {
                                        // This changes the BasePOI held in dlgutils itself, so
                                        // later reads of that list see the edited values.
                                        basepoi.setType(dloc.getType());
                                        basepoi.setAmount(dloc.getAmount());
                                        basepoi.setLocationName(dloc.getName());
                                        basepoi.setPlanningArea(dloc.getPlanningArea());
                                        basepoi.setSequenceNo(dloc.getSequenceNo());
                                        basepoi.setLocationId(dloc.getPOINo());
                                        basepoi.setGeocodeX(dloc.getGeocodeX());
                                        basepoi.setGeocodeY(dloc.getGeocodeY());
                                        // A DriverRemark2 longer than 50 characters is cleared
                                        // before sending: 51 characters give "", while exactly 50
                                        // are kept.
                                        if(basepoi.getDriverRemark2().length() > 50) {
                                                basepoi.setDriverRemark2("");
                                        }
                                }

                                // If either lookup failed, basepoi is sent as found, either
                                // unchanged or null.
                                PutPOI_CustomerIDProgressTask task = new PutPOI_CustomerIDProgressTask(_context, null, basepoi);
                                task.execute();
                        }
                }
        }

        /**
         * Returns true without database or network work when poiInfo is null or not changed.
         * Otherwise it returns whether every step below finished without an exception.
         */
        public boolean savePOIToDBInTransaction(POIInfo poiInfo)
        {
                if (poiInfo != null && poiInfo.isChanged())
                {
                        Utils.FLinkBeginTransaction();
                        boolean flag = false;

                        try
                        {
                                // Existing header, location and extra rows are removed before
                                // reinsertion unless the id is -1, in which case rows are only
                                // inserted.
                                if (poiInfo.getId() != -1L) {
                                        deleteExistingPOIHeaderInfoInDB(poiInfo);
                                        deleteExistingPOILocationsInDB(poiInfo);
                                        deleteExistingPOILocationAddInfoInDB(poiInfo);
                                }
                                addPOIHeaderInfoToDB(poiInfo);
                                addPOILocationsToDB(poiInfo);
                                addPOILocationAddInfoToDB(poiInfo);

                                // Transaction is successful and all the records have been inserted
                                FlinkApplication.getDB().setTransactionSuccessful();

                                // The server sync runs after the transaction is marked successful.
                                // An exception here makes the method return false, while
                                // endTransaction still commits the local writes.
                                updateLocusPOIlist(poiInfo);
                                RESTcall(poiInfo);

                                flag = true;
                        }
                        catch (Exception e)
                        {
                                (new StringBuilder()).append("Error adding POI (locationNo=").append(poiInfo.getLocationNo())
                                                      .append(", customer no.=").append(poiInfo.getCostumerNo()).append("). Details: ").append(e.getMessage()).append("\n\n");
                        }
                        finally
                        {
                                // Runs on every path. Without setTransactionSuccessful, it rolls
                                // back every write above.
                                FlinkApplication.getDB().endTransaction();
                        }
                        return flag;
                }
                else
                {
                        return true;
                }
        }
}
