package com.evvidor.flink.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.activity.OrderFormActivity;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.activity.RegistrationStarterActivity;
import com.evvidor.flink.activity.TripsActivity;
import com.evvidor.flink.activity.autoarrival.AutoArrivalRegistrationActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalManager;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.location.LocationService;
import com.evvidor.flink.settings.FLinkSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Automatic arrival: LocationService's fixes at the next stop lead AutoArrivalManager to the arrival dialog. */
public class AutoArrivalTest extends MiscTestCase {

    @Before
    public void noPendingRequests() {
        // statics of the app, kept from test to test
        FlinkApplication.setNavigateToRequest(null);
        FlinkApplication.setOpenArrivalRegistrationActivityRequestOrderRowId(-1);
    }

    @Test
    public void acceptingTheArrivalOpensTheArrivalRegistration() throws Exception {
        Intent asked = standStillAtTheFirstStop();
        AutoArrivalRegistrationActivity host = Robolectric.buildActivity(AutoArrivalRegistrationActivity.class, asked).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(host.isFinishing());
        NavigateToRequest request = FlinkApplication.getNavigateToRequest();
        assertEquals(asked.getLongExtra("STOP_ROW_ID", -1), request.getStopsRowId());
        assertEquals(request.getOrdersRowId(), FlinkApplication.getOpenArrivalRegistrationActivityRequestOrderRowId());

        // the order form of the requested order opens the arrival activity (ARR) on it
        Robolectric.buildActivity(OrderFormActivity.class, OrderFormActivity.getStartIntent(app,
                request.getTripsRowId(), request.getStopsRowId(), request.getOrdersRowId())).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        Robolectric.buildActivity(RegistrationStarterActivity.class, next[0]).setup();
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(RegistrationActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(request.getOrdersRowId(), next[0].getLongExtra("ORDER_ROW_ID", -1));
        assertEquals("ARR", ApiConstants.GSON.fromJson(next[0].getStringExtra("OCTIVITY_LEVEL_MASTERDATA"), OctivityLevelMasterDataDTO.class).activityCode);
        assertEquals(-1, FlinkApplication.getOpenArrivalRegistrationActivityRequestOrderRowId());
    }

    @Test
    public void decliningTheArrivalResumesWatching() throws Exception {
        Intent asked = standStillAtTheFirstStop();
        AutoArrivalRegistrationActivity host = Robolectric.buildActivity(AutoArrivalRegistrationActivity.class, asked).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(host.isFinishing());
        assertFalse(FLinkSettings.getAutomaticArrivalRegistrationSuspended(app));
        assertNull(FlinkApplication.getNavigateToRequest());
    }

    /** Logs on with arrival registration on, the trip list in front and a fix 17 m from stop S1: returns the screen it asks for. */
    private Intent standStillAtTheFirstStop() throws Exception {
        logOn();
        ParametersDTO p = FLinkSettings.getParameterDTO(app);   // as the server would set them
        p.is_arrival_automatic_reg = true;
        p.geofence_radius = 150;
        p.geofence_time_stopped = 3;
        p.arrival_warning_type = 1;
        FLinkSettings.setParameterDTO(app, p);
        AutoArrivalSettings.refreshAutoArrivalSettings();
        Robolectric.buildActivity(TripsActivity.class).setup();

        // LocationService as logon started it; then its fix at stop S1 (55.6726 N, 12.558 E)
        Intent start = shadowOf(app).getNextStartedService();
        while (!LocationService.class.getName().equals(start.getComponent().getClassName())) start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        simulateGpsFix(55.6727, 12.5582);
        idle();
        shadowOf(app).clearNextStartedActivities();

        AutoArrivalManager.refreshState();   // as UpdateTripDataTask / logon call it
        long end = System.currentTimeMillis() + 20000;
        Intent asked;
        while ((asked = shadowOf(app).getNextStartedActivity()) == null) {
            assertTrue("no arrival dialog", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // the clock the sampler reads
            Thread.sleep(100);
        }
        assertEquals(AutoArrivalRegistrationActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("Dairy Shop", asked.getStringExtra("STOP_NAME"));
        assertTrue(FLinkSettings.getAutomaticArrivalRegistrationSuspended(app));
        return asked;
    }
}
