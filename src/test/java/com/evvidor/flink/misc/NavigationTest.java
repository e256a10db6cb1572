package com.evvidor.flink.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;

import com.brilabex.sdk.aidl.IRemoteBrilabexService;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.OrderFormActivity;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.navigation.BrilabexNavigation;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.TripDataTranslations;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The order form's navigate button, by the DEFAULT_NAVIGATION setting. */
public class NavigationTest extends MiscTestCase {

    @Test
    public void googleNavigationOpensMapsFromHereToTheStop() throws Exception {
        logOn();
        simulateGpsFix(55.5, 12.25);

        OrderFormActivity form = openFirstOrder();
        tap(form.findViewById(R.id.navigateButton));
        Intent maps = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?saddr=55.5,12.25&daddr=55.6726,12.558", maps.getDataString());
    }

    @Test
    public void brilabexWithNoNavigationAppBoundStartsNothing() throws Exception {
        logOn();
        FLinkSettings.setDefaultNavigation(app, FLinkSettings.BRILABEX_TRUCK_NAVIGATION);
        shadowOf(app).declareActionUnbindable("com.brilabex.intent.action.BIND_REMOTE");
        OrderFormActivity form = openFirstOrder();
        tap(form.findViewById(R.id.navigateButton));
        idle();
        // the SDK's bind to com.brilabex.truck fails: the command waits for the app's start event, nothing opens
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(form.isFinishing());
    }

    /** The navigation app answers "retry": the tap returns at once, the command is tried again 3 s later in the background. */
    @Test
    public void brilabexRetryDoesNotHoldTheTap() throws Exception {
        dropBrilabexConnection(); // as in a new process: none bound yet
        logOn();
        FLinkSettings.setDefaultNavigation(app, FLinkSettings.BRILABEX_TRUCK_NAVIGATION);
        AtomicInteger tries = new AtomicInteger();
        Object navApp = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IRemoteBrilabexService.class}, (p, m, args) -> {
            Bundle answer = new Bundle();
            if (m.getName().equals("isApplicationRunning")) answer.putBoolean("value", true);
            if (m.getName().equals("startNavigation") && tries.incrementAndGet() == 1) answer.putString("exception", "busy"); // code 0: retryable
            return m.getReturnType() == Bundle.class ? answer : null;
        });
        Binder binder = new Binder();
        binder.attachInterface((IInterface) navApp, "com.brilabex.sdk.aidl.IRemoteBrilabexService");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.brilabex.truck", "com.brilabex.truck.BrilabexService"), binder);
        OrderFormActivity form = openFirstOrder();
        tap(form.findViewById(R.id.navigateButton)); // binds the navigation app
        idle();
        long start = System.currentTimeMillis();
        tap(form.findViewById(R.id.navigateButton));
        long held = System.currentTimeMillis() - start;
        assertTrue("the tap held the UI thread " + held + " ms", held < 1500);
        waitFor(() -> tries.get() == 2);
        dropBrilabexConnection();
    }

    /** BrilabexNavigation keeps its connection in statics, which Robolectric keeps from test to test. */
    private static void dropBrilabexConnection() throws Exception {
        for (String name : new String[] {"_api", "_isConnected", "_command"}) {
            java.lang.reflect.Field f = BrilabexNavigation.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("_isConnected") ? Boolean.FALSE : null);
        }
    }

    @Test
    public void unknownNavigationSettingShowsTheError() throws Exception {
        logOn();
        FLinkSettings.setDefaultNavigation(app, "NONE");
        tap(openFirstOrder().findViewById(R.id.navigateButton));
        assertEquals(TripDataTranslations.navigation_open_error().toString(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The order form of trip T1001's first stop (S1 Dairy Shop) and its first order. */
    private OrderFormActivity openFirstOrder() throws Exception {
        Stop stop = StopDAO.getStops(TripDAO.getTrips(app, true).get(0).rowId, app, true, false).get(0);
        assertEquals("S1", stop.stopId);
        Order order = OrderDAO.getOrderLists(stop.rowId, app, true, false).get(0).getOrder();
        OrderFormActivity form = Robolectric.buildActivity(OrderFormActivity.class, OrderFormActivity.getStartIntent(app, stop, order)).setup().get();
        waitFor(() -> form.findViewById(R.id.navigateButton) != null);
        shadowOf(app).clearNextStartedActivities();
        return form;
    }
}
