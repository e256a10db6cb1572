package com.evvidor.flink.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.ServiceActivity;
import com.evvidor.flink.activity.Temperature.RemoteUnitActivity;
import com.evvidor.flink.activity.Temperature.SensorActivity;
import com.evvidor.flink.activity.Temperature.TemperatureActivity;
import com.evvidor.flink.activity.Temperature.TemperatureGetReportActivity;
import com.evvidor.flink.activity.Temperature.TemperatureSendReportActivity;
import com.evvidor.flink.activity.Temperature.TemperatureSetupActivity;
import com.evvidor.flink.activity.Temperature.TemperatureShowReportActivity;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.TemperatureDefinitions;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.translations.TemperatureTranslations;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;


/** Temperature monitoring against the stand-in temperature server (/liadriverapp/), from the drawer's setup entry. */
public class TemperatureTest extends MiscTestCase {

    @Test
    public void setUpLogOnAndWatchTheTrailer() throws Exception {
        TemperatureActivity temperature = logOnAndOpen("frost1");
        assertEquals("1001", ((TextView) temperature.findViewById(R.id.unit_text_view)).getText().toString());
        assertEquals("Vector 1950 MT", ((TextView) temperature.findViewById(R.id.model_text_view)).getText().toString());
        assertEquals(4, ((ListView) temperature.findViewById(R.id.sensor_list)).getAdapter().getCount());
    }

    @Test
    public void sensorScreenSetsTheSensorsOwnSetpoint() throws Exception {
        TemperatureActivity temperature = logOnAndOpen("frost1");
        // sensor 4 shows setpoint 2 (2 °C): the change goes to setpoint 2, not to a setpoint 4
        clickRow(temperature.findViewById(R.id.sensor_list), "4:");
        SensorActivity sensor = Robolectric.buildActivity(SensorActivity.class, shadowOf(temperature).getNextStartedActivity()).setup().get();
        NumberPicker picker = find(sensor.getWindow().getDecorView(), NumberPicker.class);
        picker.setValue(picker.getValue() + 3);
        tap(sensor.findViewById(R.id.remote));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitAsyncTasks();
        assertEquals(5.0, setpoint(2), 0);
        assertEquals(-20.0, setpoint(1), 0);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        TemperatureSetupActivity setup = setUpDevice("wrong");
        String message = alertAfter(() -> tap(setup.findViewById(R.id.log_on_off_button)));
        assertEquals("Wrong user name or password.", message);
        assertFalse(TemperatureUtil.getTemperatureUtil(app).isLogined());
        assertFalse(setup.isFinishing());
    }

    @Test
    public void remoteCommandsChangeTheTrailer() throws Exception {
        TemperatureActivity temperature = logOnAndOpen("frost1");
        // sensor 1 -> its setpoint (-20 °C) set to -22 °C
        shadowOf((ListView) temperature.findViewById(R.id.sensor_list)).performItemClick(0);
        Intent sensorIntent = shadowOf(temperature).getNextStartedActivity();
        SensorActivity sensor = Robolectric.buildActivity(SensorActivity.class, sensorIntent).setup().get();
        NumberPicker picker = find(sensor.getWindow().getDecorView(), NumberPicker.class);
        picker.setValue(picker.getValue() - 2);
        tap(sensor.findViewById(R.id.remote));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> setpoint(1) == -22.0);

        // the unit screen: defrost, then start/stop instead of continuous run
        tap(temperature.findViewById(R.id.settings));
        RemoteUnitActivity remote = Robolectric.buildActivity(RemoteUnitActivity.class, shadowOf(temperature).getNextStartedActivity()).setup().get();
        tap(remote.findViewById(R.id.defrosting_button));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.getTrailer("1001").get("IsDefrosting").getAsBoolean());
        tap(remote.findViewById(R.id.start_stop_button));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "start stop".equals(server.getTrailer("1001").get("DriveMode").getAsString()));

        // the updater (TemperatureUpdaterManager -> GetTemperatureDataTask) brings the new state to the app
        waitFor(() -> remote.getTemperatureUnitData().isDefrosting() && remote.getTemperatureUnitData().getDriveMode() == 1);
    }

    @Test
    public void reportIsShownAndSent() throws Exception {
        logOnAndOpen("frost1");
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        assertTrue(clickRow(service.findViewById(R.id.left_drawer), TemperatureTranslations.temperatureReport(app)));
        TemperatureGetReportActivity get = Robolectric.buildActivity(TemperatureGetReportActivity.class, shadowOf(service).getNextStartedActivity()).setup().get();
        tap(get.findViewById(R.id.set6Hours));
        tap(get.findViewById(R.id.showReport));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(get).getNextStartedActivity()) != null);
        assertEquals(TemperatureShowReportActivity.class.getName(), next[0].getComponent().getClassName());
        TemperatureShowReportActivity show = Robolectric.buildActivity(TemperatureShowReportActivity.class, next[0]).setup().get();
        assertFalse(show.isFinishing());
        assertTrue(((ListView) show.findViewById(R.id.measurement_list)).getAdapter().getCount() > 0);

        tap(get.findViewById(R.id.sendReport));
        TemperatureSendReportActivity send = Robolectric.buildActivity(TemperatureSendReportActivity.class, shadowOf(get).getNextStartedActivity()).setup().get();
        ((EditText) send.findViewById(R.id.addAddressEditText)).setText("cold@fleet.example");
        tap(send.findViewById(R.id.add_item));
        tap(send.findViewById(R.id.sendReportButton));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.getTemperatureReports().size() == 1);
        JsonObject report = server.getTemperatureReports().get(0);
        assertEquals("cold@fleet.example", report.get("EmailAddress").getAsString());
        assertEquals("1001", report.get("TrailerText").getAsString());
    }

    /** Logs the app on, sets the temperature device up and logs cold1 on to trailer 1001; opens the sensors screen the thermometer item opens. */
    private TemperatureActivity logOnAndOpen(String password) throws Exception {
        TemperatureSetupActivity setup = setUpDevice(password);
        tap(setup.findViewById(R.id.log_on_off_button));
        waitFor(() -> TemperatureUtil.getTemperatureUtil(app).isLogined());
        waitFor(setup::isFinishing);

        // the thermometer item that the octivity menu adds while logged on
        TemperatureUtil.getTemperatureUtil(app).onOptionsItemSelected(new RoboMenuItem(TemperatureDefinitions.TEMPERATURE_MENU_ITEM_ID));
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(TemperatureActivity.class.getName(), show.getComponent().getClassName());
        return Robolectric.buildActivity(TemperatureActivity.class, show).setup().get();
    }

    /** The drawer's temperature setup entry; there the device id 000700001 and cold1's credentials for trailer 1001. */
    private TemperatureSetupActivity setUpDevice(String password) throws Exception {
        logOn();
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        assertTrue(clickRow(service.findViewById(R.id.left_drawer), TemperatureTranslations.temperatureSetup(app)));
        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(TemperatureSetupActivity.class.getName(), intent.getComponent().getClassName());
        TemperatureSetupActivity setup = Robolectric.buildActivity(TemperatureSetupActivity.class, intent).setup().get();

        tap(setup.findViewById(R.id.temperature_setup_device_button));
        idle();
        AlertDialog device = dialog(setup, "TemperatureDeviceSetupDialogFragment");
        ((EditText) device.findViewById(R.id.device_id_edit)).setText("700001");
        alertAfter(() -> device.getButton(AlertDialog.BUTTON_POSITIVE).performClick());   // "now set up"
        assertEquals(700001L, FLinkSettings.getTemperatureDeviceId(app));

        ((EditText) setup.findViewById(R.id.usernameEditText)).setText("cold1");
        ((EditText) setup.findViewById(R.id.passwordEditText)).setText(password);
        ((EditText) setup.findViewById(R.id.temperature_unit_edit_text)).setText("1001");
        return setup;
    }

    private double setpoint(int no) {
        for (var e : server.getTrailer("1001").getAsJsonArray("SetpointElement"))
            if (e.getAsJsonObject().get("SetpointNo").getAsString().equals(String.valueOf(no)))
                return e.getAsJsonObject().get("SetpointTemperature").getAsDouble();
        throw new AssertionError("no setpoint " + no);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
