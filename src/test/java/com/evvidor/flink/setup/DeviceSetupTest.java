package com.evvidor.flink.setup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvidor.flink.FlinkTestCase;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.LogonActivity;
import com.evvidor.flink.activity.ServiceActivity;
import com.evvidor.flink.database.utils.VehicleUtils;
import com.evvidor.flink.fragment.dialogs.LogonDialogFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.DeviceSetupTranslations;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Device setup from the service screen against the stand-in server. */
public class DeviceSetupTest extends FlinkTestCase {

    private ServiceActivity openServiceScreen() {
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        logon.findViewById(R.id.logonMainButton).performClick();
        Intent next = shadowOf(logon).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ServiceActivity.class, next).setup().get();
    }

    @Test
    public void pickCustomerFromDeviceKeyListRegistersDeviceAndLoadsMasterData() throws Exception {
        ServiceActivity service = openServiceScreen();
        assertTrue(clickRow(service.findViewById(R.id.service_list), DeviceSetupTranslations.deviceSetup(app)));
        waitFor(() -> dialog(service, "SelectCustomerDialogFragment") != null);

        // The device key list of the server: one row per key, customer 1002's key picked by a tap
        AlertDialog select = dialog(service, "SelectCustomerDialogFragment");
        RecyclerView rows = select.findViewById(R.id.customer_list);
        assertEquals(3, rows.getAdapter().getItemCount());
        View fjord = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.customer_text)).getText().toString().startsWith("1002: ")) fjord = rows.getChildAt(i);
        }
        tap(rows, fjord);
        String info = alertAfter(() -> select.getButton(DialogInterface.BUTTON_POSITIVE).performClick());

        assertEquals(200001L, FLinkSettings.getDeviceId(app));
        assertEquals(1002L, FLinkSettings.getCustomerNo(app));
        assertEquals("V9", VehicleUtils.getVehicles().get(0).vehicleId);
        assertTrue(info, info.contains("1002"));
    }

    @Test
    public void cancelledPickLeadsToManualKeyAndUnknownKeyShowsServerError() throws Exception {
        ServiceActivity service = openServiceScreen();
        clickRow(service.findViewById(R.id.service_list), DeviceSetupTranslations.deviceSetup(app));
        waitFor(() -> dialog(service, "SelectCustomerDialogFragment") != null);
        dialog(service, "SelectCustomerDialogFragment").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> dialog(service, "DeviceSetupDialogFragment") != null);

        AlertDialog manual = dialog(service, "DeviceSetupDialogFragment");
        ((TextView) manual.findViewById(R.id.device_id_edit)).setText("999");
        assertEquals("Unknown device key 999.", alertAfter(() -> manual.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertNull(FLinkSettings.getParameterDTO(app));
        assertTrue(((ListView) service.findViewById(R.id.service_list)).getAdapter().isEnabled(0));
    }

    @Test
    public void masterDataHasATextForEveryKeyTheAppUses() throws Exception {
        setUpDevice();
        String log = FLinkSettings.getMasterdataErrorsLog(app);
        assertFalse(log, log != null && log.contains("absent Translation"));
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        AlertDialog dialog = dialog(logon, LogonDialogFragment.TAG);
        assertEquals("User name", ((TextView) dialog.findViewById(R.id.usernameCaptionTextView)).getText().toString());
    }

    /** A finger's tap on the row, as the list's touch listener sees it. */
    private static void tap(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
