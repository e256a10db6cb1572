package com.evvidor.flink.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.activity.RegistrationStarterActivity;
import com.evvidor.flink.activity.TripsActivity;
import com.evvidor.flink.activity.poi.GooglePOIMapViewActivity;
import com.evvidor.flink.activity.poi.POIDetailAddNewActivity;
import com.evvidor.flink.activity.poi.POIDetailEditActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.fragment.registrations.poi.BasePOIFragment;
import com.evvidor.flink.fragment.registrations.poi.DlgPOIFragment;
import com.evvidor.flink.fragment.registrations.poi.StandardPOIFragment;
import com.evvidor.flink.fragment.registrations.vehicletypes.WagonTypesFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The POI and wagon type tabs of a registration (custom activities TXPOI, TXVehicleTypes), the new POIs kept by the server. */
public class PoiTest extends MiscTestCase {

    @Test
    public void dlgPoisAreLoadedEditedAndAddedOnTheServer() throws Exception {
        logOn();
        trapXWithNewPois();
        RegistrationActivity reg = openTab("TXPOI");
        BasePOIFragment poi = poiFragment(reg);
        assertTrue(poi instanceof DlgPOIFragment);
        waitFor(() -> poi.getPOIInfo().getPOILocations().size() == 2);   // customer C100 (stop S1's LocationNo S0000C100)
        RecyclerView rows = poi.getView().findViewById(R.id.poi_items_recycler);
        idle();
        assertEquals(2, rows.getAdapter().getItemCount());

        // rename the first, add a silo
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        tap(rows.getChildAt(0));
        Activity edit = Robolectric.buildActivity(POIDetailEditActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.poi_detail_text)).setText("North silo A");
        tap(edit.findViewById(R.id.okButton));
        assertTrue(edit.isFinishing());
        tap(poi.getView().findViewById(R.id.btn_add));
        Activity add = Robolectric.buildActivity(POIDetailAddNewActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.poi_detail_text)).setText("South silo");
        ((EditText) add.findViewById(R.id.poi_detail_kg)).setText("30");
        tap(add.findViewById(R.id.okButton));
        assertEquals(3, poi.getPOIInfo().getPOILocations().size());

        tap(reg.findViewById(R.id.btn_done));
        assertTrue(reg.isFinishing());
        awaitAsyncTasks();   // DELETE/POST/PUT as DlgPOIUtils decided them
        waitFor(() -> names("C100").contains("South silo") && names("C100").contains("North silo A"));
        assertEquals(3, names("C100").size());
    }

    @Test
    public void gpsWithoutAFixKeepsTheEditedPoisGeocode() throws Exception {
        logOn();   // no GPS fix simulated
        trapXWithNewPois();
        POIDetailEditActivity edit = editFirstDlgPoi();
        tap(edit.findViewById(R.id.poi_detail_gps));
        tap(edit.findViewById(R.id.okButton));
        BasePOILocation silo = edit.getPoiLocation();   // North silo, geocoded on the server
        assertEquals(1, silo.getGeocoded());
        assertEquals(12.5581, silo.getGeocodeX(), 1e-9);
        assertEquals(55.6727, silo.getGeocodeY(), 1e-9);
    }

    @Test
    public void aChangedPlanningAreaReachesTheServer() throws Exception {
        logOn();
        trapXWithNewPois();
        POIDetailEditActivity edit = editFirstDlgPoi();   // North silo, planning area PA1
        ((EditText) edit.findViewById(R.id.poi_detail_text)).setText("North silo B");
        ((EditText) edit.findViewById(R.id.poi_detail_planning_area)).setText("PA9");
        tap(edit.findViewById(R.id.okButton));
        RegistrationActivity reg = opened.get(0).get();
        tap(reg.findViewById(R.id.btn_done));
        awaitAsyncTasks();
        waitFor(() -> names("C100").contains("North silo B"));   // the PUT arrived
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.getHost() + "/flink/POI/1").openConnection();
        c.setRequestProperty("ACCESSTOKEN", FLinkSettings.getAccessToken(app));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            assertEquals("PA9", JsonParser.parseReader(in).getAsJsonObject().get("PlanningArea").getAsString());
        }
    }

    /** Opens the first of customer C100's server POIs in the edit screen, as a tap on its row does. */
    private POIDetailEditActivity editFirstDlgPoi() throws Exception {
        RegistrationActivity reg = openTab("TXPOI");
        BasePOIFragment poi = poiFragment(reg);
        waitFor(() -> poi.getPOIInfo().getPOILocations().size() == 2);
        RecyclerView rows = poi.getView().findViewById(R.id.poi_items_recycler);
        idle();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        tap(rows.getChildAt(0));
        return Robolectric.buildActivity(POIDetailEditActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
    }

    @Test
    public void standardPoiTakesAGpsFixAndShowsTheMap() throws Exception {
        logOn();
        simulateGpsFix(55.6728, 12.5583);

        RegistrationActivity reg = openTab("TXPOI");
        BasePOIFragment poi = poiFragment(reg);
        assertTrue(poi instanceof StandardPOIFragment);
        assertEquals(0, poi.getPOIInfo().getPOILocations().size());
        tap(poi.getView().findViewById(R.id.btn_show));   // nothing geocoded: no map
        assertNull(shadowOf(reg).getNextStartedActivity());

        tap(poi.getView().findViewById(R.id.btn_add));
        Activity add = Robolectric.buildActivity(POIDetailAddNewActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.poi_detail_text)).setText("Ramp 2");
        tap(add.findViewById(R.id.poi_detail_gps));
        tap(add.findViewById(R.id.okButton));
        BasePOILocation ramp = poi.getPOIInfo().getPOILocations().get(0);
        assertEquals(1, ramp.getGeocoded());
        assertEquals(55.6728, ramp.getGeocodeY(), 1e-9);

        tap(poi.getView().findViewById(R.id.btn_show));
        Intent map = shadowOf(reg).getNextStartedActivity();
        assertEquals(GooglePOIMapViewActivity.class.getName(), map.getComponent().getClassName());
        Robolectric.buildActivity(GooglePOIMapViewActivity.class, map).setup();

    }

    @Test
    public void wagonTypesFromTheServerAreKeptOnTheStop() throws Exception {
        logOn();
        trapXWithNewPois();
        RegistrationActivity reg = openTab("TXVehicleTypes");
        Fragment types = reg.getSupportFragmentManager().findFragmentByTag(reg.getTabHost().getCurrentTabTag());
        assertTrue(types instanceof WagonTypesFragment);
        // the stop's Tipper (its VehicleTypes "W1") first, then Curtainsider and Tanker; Tanker taken too
        waitFor(() -> types.getFragmentManager().findFragmentByTag("TAG_VEHICLETYPE_PREFIX_2") != null);
        idle();
        tap(types.getFragmentManager().findFragmentByTag("TAG_VEHICLETYPE_PREFIX_2").getView().findViewById(R.id.line));
        tap(reg.findViewById(R.id.btn_done));
        idle();
        assertTrue(reg.isFinishing());
        assertEquals("W1,W3", StopDAO.getStopAddInfo_FieldValue(StopDAO.getRowId(FLinkSettings.getCustomerNo(app), "S1"), "VehicleTypes"));
    }

    /** A TrapX system with the new (server-kept) POIs, as the server's parameters would set it. */
    private void trapXWithNewPois() {
        ParametersDTO p = FLinkSettings.getParameterDTO(app);
        p.system_type = "TrapX";
        p.use_newpoi = true;
        FLinkSettings.setParameterDTO(app, p);
    }

    private final List<ActivityController<RegistrationActivity>> opened = new ArrayList<>();

    /** Android destroys the registrations the test finished (which resets the screen's static click gate). */
    @After
    public void destroyFinished() {
        for (ActivityController<RegistrationActivity> c : opened)
            if (c.get().isFinishing()) c.pause().stop().destroy();
    }

    /** Starts the registration of an octivity with one custom activity tab for order O1 at stop S1, as OctivitiesController does. */
    private RegistrationActivity openTab(String function) throws Exception {
        long customer = FLinkSettings.getCustomerNo(app);
        OctivityMasterDataDTO dto = ApiConstants.GSON.fromJson(("{'activity_code':'POI','activity_description_short':'act_poi','customer_no':" + customer
                + ",'stop_type':'','order_type':'','additional_info':[{'id':'1','tab_label':'tab_poi','custom_activity':{'function_name':'" + function + "'}}]}")
                .replace('\'', '"'), OctivityMasterDataDTO.class);
        OctivitiesDAO.insertOrUpdateOctivity(dto);   // as the master data would bring it
        OctivityLevelMasterDataDTO level = new OctivityLevelMasterDataDTO();
        level.activityCode = dto.activityCode;
        TripsActivity host = Robolectric.buildActivity(TripsActivity.class).setup().get();
        shadowOf(host).clearNextStartedActivities();
        RegistrationActivity.startRegistrationActivity(host, dto, level, TripDAO.getTrip("T1001", customer, app),
                StopDAO.getStop(StopDAO.getRowId(customer, "S1"), app), OrderDAO.getOrder(OrderDAO.getRowId(customer, "O1")));
        Activity starter = Robolectric.buildActivity(RegistrationStarterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(starter).peekNextStartedActivity() != null);
        ActivityController<RegistrationActivity> reg = Robolectric.buildActivity(RegistrationActivity.class, shadowOf(starter).getNextStartedActivity()).setup();
        opened.add(reg);
        idle();
        return reg.get();
    }

    private static BasePOIFragment poiFragment(RegistrationActivity reg) {
        Fragment f = reg.getSupportFragmentManager().findFragmentByTag(reg.getTabHost().getCurrentTabTag());
        assertNotNull(f);
        return (BasePOIFragment) f;
    }

    /** The location names of the server's POIs of a customer (GET POI/Customer/{id}). */
    private List<String> names(String customer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.getHost() + "/flink/POI/Customer/" + customer).openConnection();
        c.setRequestProperty("ACCESSTOKEN", FLinkSettings.getAccessToken(app));
        List<String> names = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) names.add(e.getAsJsonObject().get("LocationName").getAsString());
        }
        return names;
    }

    /** A LocationNo "S00" with a customer id of fewer than six characters (S00C100): the customer's POIs load. */
    @Test
    public void dlgPoisLoadForAShortS00LocationNo() throws Exception {
        logOn();
        trapXWithNewPois();
        StopDAO.setStopAddInfo_FieldValue(StopDAO.getRowId(FLinkSettings.getCustomerNo(app), "S1"), "LocationNo", "S00C100");   // as the trip data would bring it
        RegistrationActivity reg = openTab("TXPOI");
        BasePOIFragment poi = poiFragment(reg);
        waitFor(() -> poi.getPOIInfo().getPOILocations().size() == 2);   // customer C100
    }
}



