package com.evvidor.flink.trips;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.FlinkTestCase;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.AllowanceEditActivity;
import com.evvidor.flink.activity.AllowancesActivity;
import com.evvidor.flink.activity.EditOrderLineActivity;
import com.evvidor.flink.activity.LoadActivity;
import com.evvidor.flink.activity.LogonActivity;
import com.evvidor.flink.activity.OrderFormActivity;
import com.evvidor.flink.activity.OrderLinesActivity;
import com.evvidor.flink.activity.OrdersActivity;
import com.evvidor.flink.activity.PlayerActivity;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.activity.RegistrationStarterActivity;
import com.evvidor.flink.activity.ServiceActivity;
import com.evvidor.flink.activity.ServiceCenterDetailActivity;
import com.evvidor.flink.activity.StopsActivity;
import com.evvidor.flink.activity.TripsActivity;
import com.evvidor.flink.activity.WorklistActivity;
import com.evvidor.flink.activity.ZeroControlRegistrationRegistrationActivity;
import com.evvidor.flink.activity.autoarrival.AutoArrivalRegistrationActivity;
import com.evvidor.flink.activity.autoarrival.AutoDepartureRegistrationActivity;
import com.evvidor.flink.api.dto.store.SalaryRegistrationDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.api.obj.Worktrip;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.SalaryRegistrationsDAO;
import com.evvidor.flink.dao.ServiceCenterDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.dao.VehicleDAO;
import com.evvidor.flink.fragment.dialogs.*;
import com.evvidor.flink.sync.task.UpdateTripDataSyncTask;
import com.evvidor.flink.translations.MasterDataTranslations;
import com.evvidor.flink.translations.MenuAndActionbarTranslation;
import com.evvidor.flink.utils.poiutils.BasePOIUtils;
import com.evvidor.flink.utils.poiutils.POIInfo;
import com.evvidor.flink.utils.poiutils.POIUtilsFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Master data, trips, stops and orders through the app's screens, and the check that every screen opens. */
public class TripsFlowTest extends FlinkTestCase {

    /** Clicks row `pos` of the list, as the user does, and opens the screen the click starts. */
    private static <T extends Activity> T openRow(Activity from, ListView list, int pos, Class<T> next) throws Exception {
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(pos);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        T a = Robolectric.buildActivity(next, started).setup().get();
        waitFor(() -> true);
        return a;
    }

    /** A tap as the user makes it: SingleClickGateway drops taps within 200 ms of the clock's start or of the last tap. */
    private static void tap(View v) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(v.performClick());
    }

    /** The list in the pager's page that shows now. */
    private static ListView shownList(FragmentActivity a, int id) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.isMenuVisible()) return f.getView().findViewById(id);
        throw new AssertionError("no page shown");
    }

    /** The text a design list row shows (its designItemTextView), lines joined with "|". */
    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.designItemTextView)).getText().toString().replace("\n", "|");
    }

    /** Trip list -> stops -> orders -> order form -> order lines, each opened by the click the user makes. */
    @Test
    public void mainFlow() throws Exception {
        logOn();
        TripsActivity trips = Robolectric.buildActivity(TripsActivity.class).setup().get();
        ListView list = trips.findViewById(R.id.trips_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("T1001|Copenhagen city", row(list, 0));   // the server's "trip_list" design (GetDesign)
        assertEquals("T1002|Roskilde and back", row(list, 1));

        StopsActivity stops = openRow(trips, list, 0, StopsActivity.class);
        ListView stopList = shownList(stops, R.id.stopsListView);
        assertEquals(2, stopList.getAdapter().getCount());
        assertTrue(row(stopList, 0), row(stopList, 0).startsWith("Dairy Shop|Vesterbrogade 10, Copenhagen|"));

        OrdersActivity orders = openRow(stops, stopList, 0, OrdersActivity.class);
        ListView orderList = shownList(orders, R.id.ordersListView);
        assertEquals(2, orderList.getAdapter().getCount());
        assertEquals("O1 REF-1001|Milk and cheese", row(orderList, 0));

        OrderFormActivity form = openRow(orders, orderList, 0, OrderFormActivity.class);
        android.webkit.WebView order = form.findViewById(R.id.designOrderDescriptionWebView);
        assertEquals("REF-1001<br/>Milk and cheese", shadowOf(order).getLastLoadDataWithBaseURL().data);
        tap(form.findViewById(R.id.showOrderLinesButton));
        waitFor(() -> form.findViewById(R.id.orderLinesExpandableListView) != null);
        ExpandableListView lines = form.findViewById(R.id.orderLinesExpandableListView);
        shadowOf(lines).populateItems();
        shadowOf(lines).performItemClick(0); // the group opens
        OrderLinesActivity line = openRow(form, lines, 2, OrderLinesActivity.class);
        assertEquals("2: 10 x Cheese box", ((TextView) line.findViewById(R.id.orderLineDescriptionTextView)).getText().toString());
    }

    /** The stop pager's state, with a page left behind, survives the Parcel the system writes it to (process death). */
    @Test
    public void stopPagerStateSurvivesParcel() throws Exception {
        logOn();
        server.putTripData("stops", obj(STOP_S8));
        new UpdateTripDataSyncTask(app).doTask();
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class,
                OrdersActivity.getStartIntent(app, StopDAO.getStop("S1", 1001, app))).setup().get();
        androidx.viewpager.widget.ViewPager pager = orders.findViewById(R.id.ordersViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false); // the first page is destroyed and its state kept under its key
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeParcelable(pager.getAdapter().saveState(), 0);
        parcel.setDataPosition(0);
        android.os.Bundle state = parcel.readParcelable(getClass().getClassLoader());
        pager.getAdapter().restoreState(state, orders.getClassLoader());
    }

    /** A third stop for trip T1001, as the server sends it. */
    private static final String STOP_S8 = "{\"stop_id\":\"S8\",\"trip_id\":\"T1001\",\"customer_no\":1001,"
            + "\"stop_type\":\"DELIVERY\",\"planned_datetime\":\"1767259800\",\"stop_name\":\"Fish Hall\",\"stop_street_name\":\"Kalvebod\","
            + "\"stop_house_no\":\"3\",\"stop_city\":\"Copenhagen\",\"stop_zip_code\":\"1560\",\"stop_country\":\"DK\","
            + "\"stop_geocode_x\":12.56,\"stop_geocode_y\":55.66,\"additional_info\":{}}";

    private static JsonObject obj(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** The server's UpdateData after a change goes through UpdateMasterDataUtils.updateData into the DB. */
    @Test
    public void tripDataUpdateStoresServersChange() throws Exception {
        logOn();
        server.putTripData("stops", obj(STOP_S8));
        server.putTripData("order_list", obj("{\"order_id\":\"O3\",\"stop_id\":\"S8\",\"stop_customer_no\":1001,"
                + "\"order_customer_no\":1001,\"status\":\"not_started\"}"));
        server.putMasterData("translations", "key", obj("{\"key\":\"act_arrival\",\"text\":\"Arrived\",\"locale\":\"\"}"));
        new UpdateTripDataSyncTask(app).doTask();
        // UpdateData said the master data is new: GetMasterData ran after the trips
        assertEquals("Arrived", TranslationsDAO.getTranslationByKeyLocale("act_arrival", "").text);
        Stop s8 = StopDAO.getStop("S8", 1001, app);
        assertNotNull(s8);
        assertEquals("Fish Hall", s8.stopName);
        assertEquals(1, OrderDAO.getOrderLists(s8.rowId, app, false, true).size());
        assertEquals(3, StopDAO.getStops(s8.tripsRowId, app, false).size());
        // the driver is told that the trip list changed
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11));
    }

    /** From the service menu: "update master data", confirmed, fetches the master data again and tells so. */
    @Test
    public void serviceMenuUpdatesMasterData() throws Exception {
        logOn();
        server.putMasterData("vehicles", "vehicle_id", obj("{\"vehicle_id\":\"V3\",\"customer_no\":1001,\"vehicle_description\":\"Truck GH 33 444\"}"));
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        assertTrue(clickRow((ListView) service.findViewById(R.id.service_list), MasterDataTranslations.updateMasterData(app)));
        waitFor(() -> dialog(service, "UpdateMasterDataDialogFragment") != null);
        assertEquals(MasterDataTranslations.masterDataUpdated(app).toString(),
                alertAfter(() -> dialog(service, "UpdateMasterDataDialogFragment").getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertNotNull(VehicleDAO.getVehicleByDescription("Truck GH 33 444"));
    }

    /** For a warehouse user (user info Warehouse=1, parameter enable_load_trip): a trip opens in
     *  LoadActivity; "select" opens the worklist, where a picked free trip becomes the user's. */
    @Test
    public void warehouseUserLoadsTripsAndPicksFromWorklist() throws Exception {
        server.putMasterData("users", "user_id", obj("{\"customer_no\":1001,\"user_id\":\"driver1\",\"user_name\":\"Anna Jensen\",\"additional_info\":{\"Warehouse\":\"1\"}}"));
        server.setParameter("enable_load_trip", new JsonPrimitive(true));
        logOn();
        TripsActivity trips = Robolectric.buildActivity(TripsActivity.class).setup().get();
        openRow(trips, trips.findViewById(R.id.trips_list), 0, LoadActivity.class);

        Menu menu = ((Toolbar) trips.findViewById(R.id.my_toolbar)).getMenu();
        waitFor(() -> menu.size() > 0);
        MenuItem select = null;
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(MenuAndActionbarTranslation.select(trips).toString())) select = menu.getItem(i);
        trips.onOptionsItemSelected(select);
        Intent started = shadowOf(trips).getNextStartedActivity();
        assertEquals(WorklistActivity.class.getName(), started.getComponent().getClassName());
        WorklistActivity worklist = Robolectric.buildActivity(WorklistActivity.class, started).setup().get();
        ListView list = worklist.findViewById(R.id.worklist_item_list);
        worklist.findViewById(R.id.btn_cal_hent).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4); // T1001, T1002 and the free T2001, T2002
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((Worktrip) list.getAdapter().getItem(i)).tripId.equals("T2001"))
                list.getChildAt(i).findViewById(R.id.itemCheckBox).performClick();
        tap(worklist.findViewById(R.id.worklistGetButton));
        waitFor(worklist::isFinishing);
        assertEquals(LogonActivity.class.getName(), shadowOf(worklist).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(TripDAO.getTrip("T2001", 1001, app));
    }

    /** The worklist sent with no trip ticked drops the user's trips (UpdateMasterDataUtils.setAllTripsAsDeleted). */
    @Test
    public void worklistWithNothingTickedDropsTheTrips() throws Exception {
        logOn();
        WorklistActivity worklist = Robolectric.buildActivity(WorklistActivity.class).setup().get();
        ListView list = worklist.findViewById(R.id.worklist_item_list);
        worklist.findViewById(R.id.btn_cal_hent).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4); // T1001, T1002 and the free T2001, T2002
        tap(worklist.findViewById(R.id.worklistGetButton));
        waitFor(worklist::isFinishing);
        assertTrue(TripDAO.getTrips(app, true).isEmpty());
    }

    /** The intent the app's own starter method hands to startActivity. */
    private Intent started(Runnable starter) {
        starter.run();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Logged on, every activity of the manifest (with the extras it needs) and every dialog of
     *  fragment/dialogs opens without a missing-view or inflation error; TripsActivity shows its drawer and quick menu. */
    @Test
    public void everyScreenOpens() throws Exception {
        server.setParameter("qm_enabled", new JsonPrimitive(true));   // TripsActivity's quick menu
        server.setParameter("use_map_in_list", new JsonPrimitive(true)); // stop and order lists with their maps
        logOn();

        // TripsActivity: the drawer lists the server's navigation activities and the fixed entries; the quick menu shows
        TripsActivity trips = Robolectric.buildActivity(TripsActivity.class).setup().get();
        ((DrawerLayout) trips.findViewById(R.id.drawer_layout)).openDrawer(trips.findViewById(R.id.left_drawer));
        ListView drawer = trips.findViewById(R.id.left_drawer);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) entries.add(String.valueOf(drawer.getAdapter().getItem(i)));
        assertTrue(entries.toString(), entries.containsAll(java.util.Arrays.asList("Break", "Refuel", "Messages", "Log off", "Service features", "About")));
        shadowOf(drawer).performItemClick(entries.indexOf("Service features"));
        assertEquals(ServiceActivity.class.getName(), shadowOf(trips).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, trips.findViewById(R.id.top_quickmenu_trip).getVisibility());

        Trip trip = TripDAO.getTrip("T1001", 1001, app);
        Stop stop = StopDAO.getStop("S1", 1001, app);
        Order order = OrderDAO.getOrder(OrderDAO.getRowId(1001, "O1"));
        SalaryRegistrationDTO salary = new SalaryRegistrationDTO();
        salary.userId = "driver1";
        salary.salary_registration_type_system_id = 1;
        long salaryRowId = SalaryRegistrationsDAO.insertOrUpdateSalaryRegistration(salary);
        BasePOIUtils.setCurrPOIInfo(new POIInfo(-1, 1001, "1"));
        BasePOIUtils.setCurrLocation(POIUtilsFactory.getFactory(app).getNewPOILocation());

        Map<Class<?>, Intent> intents = new HashMap<>();
        intents.put(StopsActivity.class, StopsActivity.getStartIntent(app, trip));
        intents.put(LoadActivity.class, LoadActivity.getStartIntent(app, trip));
        intents.put(OrdersActivity.class, OrdersActivity.getStartIntent(app, stop));
        intents.put(OrderFormActivity.class, OrderFormActivity.getStartIntent(app, stop, order));
        intents.put(OrderLinesActivity.class, OrderLinesActivity.getStartIntent(app, stop, order, order.orderLines.get(0)));
        intents.put(EditOrderLineActivity.class, new Intent().putExtra("CHANGE_ORDER_LINES_MASTER_DATA", "{\"content\":[]}"));
        intents.put(RegistrationStarterActivity.class, started(() -> RegistrationActivity.startRegistrationActivity(trips,
                OctivitiesDAO.getOctivityActivityCode(trips, 1001, "ARR"), null, trip, stop, order)));
        Robolectric.buildActivity(RegistrationStarterActivity.class, intents.get(RegistrationStarterActivity.class)).setup();
        intents.put(RegistrationActivity.class, shadowOf(app).getNextStartedActivity());
        intents.put(ZeroControlRegistrationRegistrationActivity.class, new Intent(intents.get(RegistrationActivity.class)));
        intents.put(PlayerActivity.class, new Intent().setData(Uri.parse("http://" + server.getHost() + "/flink/video.mp4")));
        intents.put(AllowanceEditActivity.class, started(() -> AllowanceEditActivity.editAllowance(trips, salaryRowId)));
        intents.put(AllowancesActivity.class, started(() -> AllowancesActivity.startAllowancesActivity(trips, new long[]{salaryRowId}, 0)));
        intents.put(ServiceCenterDetailActivity.class, started(() -> ServiceCenterDetailActivity.startServiceCenterDetailActivity(trips,
                ServiceCenterDAO.getServiceCenterByRowId(1))));
        Intent arrival = new Intent().putExtra("TRIP_ROW_ID", trip.rowId).putExtra("STOP_ROW_ID", stop.rowId).putExtra("STOP_NAME", stop.stopName);
        intents.put(AutoArrivalRegistrationActivity.class, arrival);
        intents.put(AutoDepartureRegistrationActivity.class, new Intent(arrival));

        List<String> failed = new ArrayList<>();
        for (ActivityInfo ai : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Class<? extends Activity> cls = Class.forName(ai.name).asSubclass(Activity.class);
            Intent intent = intents.containsKey(cls) ? intents.get(cls) : new Intent();
            try {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent.setClassName(app, ai.name)).setup();
                waitFor(() -> true);
                if (cls == StopsActivity.class) { // one MapView, shared by the pages, in the last page made
                    List<androidx.fragment.app.Fragment> pages = ((StopsActivity) screen.get()).getSupportFragmentManager().getFragments();
                    android.view.ViewGroup map = pages.get(pages.size() - 1).getView().findViewById(R.id.map);
                    assertTrue(map.getChildAt(0) instanceof com.google.android.gms.maps.MapView);
                }
                screen.get().finish(); // left again, as the user leaves it
                screen.pause().stop().destroy();
            } catch (Throwable e) {
                failed.add(ai.name + ": " + e);
                e.printStackTrace(System.out);
            }
        }

        DialogFragment[] dialogs = {
                new LogonDialogFragment(), new LogoffDialogFragment(), new ReenterPasswordDialogFragment(),
                VehicleDialogFragment.newInstance(null, "Truck AB 12 345"), TrailerDialogFragment.newInstance(null, "Reefer 1001"),
                PicklistDialogFragment.newInstance(null, "PL_DAMAGE", null),
                DatePickerFragment.newInstance(null, new java.util.Date()), TimePickerFragment.newInstance(null, new java.util.Date()),
                TimeSpanPickerFragment.newInstance(null, 0, 5, true), TimeSpanPickerFragment.newInstance(null, 0, 5, false),
                new TemperatureDeviceSetupDialogFragment(), new TemperatureSettingsDialogFragment(), new ViaLoadDataFragment() };
        for (DialogFragment d : dialogs) {
            try {
                d.show(trips.getSupportFragmentManager(), "dialog");
                waitFor(() -> true);
                assertTrue(d.getDialog().isShowing());
                d.dismiss();
            } catch (Throwable e) {
                failed.add(d.getClass().getName() + ": " + e);
                e.printStackTrace(System.out);
            }
        }
        assertEquals(new ArrayList<String>(), failed);

        // the quick menu's home button leaves the trip list
        tap(trips.findViewById(R.id.triplist_homebtn));
        assertTrue(trips.isFinishing());
    }

    /** Tapping an unread trip with the alert on, where the trip lacks the phone and SMS fields, opens its stops. */
    @Test
    public void unreadTripWithoutAlertFieldsOpensItsStops() throws Exception {
        logOn();
        com.evvidor.flink.api.dto.ParametersDTO p = com.evvidor.flink.settings.FLinkSettings.getParameterDTO(app);
        p.show_alertdialog = true;
        p.tlf_field = "Phone";
        p.sms_field = "Sms";
        com.evvidor.flink.settings.FLinkSettings.setParameterDTO(app, p);
        TripsActivity trips = Robolectric.buildActivity(TripsActivity.class).setup().get();
        openRow(trips, trips.findViewById(R.id.trips_list), 0, StopsActivity.class);
    }
}
