package com.evvidor.flink.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvidor.flink.FlinkTestCase;
import com.evvidor.flink.R;
import com.evvidor.flink.translations.AboutTranslations;
import com.evvidor.flink.translations.DeviceSetupTranslations;
import com.evvidor.flink.translations.LocatorTranslations;
import com.evvidor.flink.translations.LogonTranslations;
import com.evvidor.flink.translations.MasterDataTranslations;
import com.evvidor.flink.translations.MessagesTranslations;
import com.evvidor.flink.translations.PreferencesTranslations;
import com.evvidor.flink.translations.ServiceMenuTranslations;
import com.evvidor.flink.translations.SupportTranslations;
import com.evvidor.flink.translations.TripDataTranslations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

/** The app shell: ServiceActivity's menu list and the navigation drawer of a drawer screen. */
public class ShellTest extends FlinkTestCase {

    @Test
    public void serviceMenuFollowsDeviceAndLogonState() throws Exception {
        shadowOf(app).checkActivities(true);
        ServiceActivity fresh = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        ListView menu = fresh.findViewById(R.id.service_list);
        assertEquals(Arrays.asList(DeviceSetupTranslations.deviceSetup(app).toString(), MasterDataTranslations.updateMasterData(app).toString(),
                PreferencesTranslations.preferences(app).toString(), SupportTranslations.support(app).toString(), AboutTranslations.about(app).toString()), rowTexts(menu));
        assertFalse(clickRow(menu, MasterDataTranslations.updateMasterData(app))); // no device yet
        assertTrue(clickRow(menu, PreferencesTranslations.preferences(app)));
        assertEquals(SettingsActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());

        // Logged on: trip data and service centers come, device setup and preferences are locked
        logOn();
        ServiceActivity loggedOn = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        menu = loggedOn.findViewById(R.id.service_list);
        assertTrue(rowTexts(menu).containsAll(Arrays.asList(TripDataTranslations.update_trip_data().toString(), LocatorTranslations.serviceCenters().toString())));
        assertFalse(clickRow(menu, DeviceSetupTranslations.deviceSetup(app)));
        assertFalse(clickRow(menu, PreferencesTranslations.preferences(app)));
        assertTrue(clickRow(menu, MasterDataTranslations.updateMasterData(app)));
        waitFor(() -> dialog(loggedOn, "UpdateMasterDataDialogFragment") != null);
    }

    @Test
    public void drawerOpensFromTheToolbarAndItsItemRunsItsHandler() throws Exception {
        logOn();
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        DrawerLayout drawer = service.findViewById(R.id.drawer_layout);
        navigationButton(service.findViewById(R.id.my_toolbar)).performClick();
        ListView items = service.findViewById(R.id.left_drawer);
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(items); frame++) { // the drawer slides in, frame by frame
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(items));

        // The service screen's drawer has no log off and no service entry
        assertTrue(rowTexts(items).containsAll(Arrays.asList(MessagesTranslations.messages(app).toString(), AboutTranslations.about(app).toString())));
        assertFalse(rowTexts(items).contains(LogonTranslations.logoff(app).toString()));
        assertFalse(rowTexts(items).contains(ServiceMenuTranslations.serviceFeatures(app).toString()));
        assertTrue(clickRow(items, AboutTranslations.about(app)));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals(String.valueOf(DEVICE_ID), ((TextView) about.findViewById(R.id.device_id_edit)).getText().toString());
        assertEquals("1001", ((TextView) about.findViewById(R.id.customer_no_edit)).getText().toString());
    }

    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }
}
