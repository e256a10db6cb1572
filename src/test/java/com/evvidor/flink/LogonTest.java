package com.evvidor.flink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvidor.flink.activity.LogonActivity;
import com.evvidor.flink.activity.ServiceActivity;
import com.evvidor.flink.activity.TripsActivity;
import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.fragment.dialogs.LogonDialogFragment;
import com.evvidor.flink.fragment.dialogs.VehicleDialogFragment;
import com.evvidor.flink.progress.task.LogonProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.LogonTranslations;
import com.evvidor.flink.translations.TripDataTranslations;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** Log on through the logon dialog, log off, and the re-enter password path of an expired token. */
public class LogonTest extends FlinkTestCase {

    /** The logon screen of a set-up device shows the logon dialog; fills in user and password. */
    private LogonActivity logonScreen(String user, String password) {
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        AlertDialog dialog = dialog(logon, LogonDialogFragment.TAG);
        ((TextView) dialog.findViewById(R.id.usernameEditText)).setText(user);
        ((TextView) dialog.findViewById(R.id.passwordEditText)).setText(password);
        return logon;
    }

    private static void pressLogOn(LogonActivity logon) {
        dialog(logon, LogonDialogFragment.TAG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logOnShowsTheDriversTripsAndLogOffReturnsToLogon() throws Exception {
        setUpDevice();
        LogonActivity logon = logonScreen("Anna Jensen", "pass1");
        Spinner vehicles = dialog(logon, LogonDialogFragment.TAG).findViewById(R.id.vehicleSpinner);
        assertEquals("Truck AB 12 345", vehicles.getSelectedItem().toString());
        pressLogOn(logon);
        // The driver's welcome message waits on the logon screen; after it the main button opens the trip list
        waitFor(() -> dialog(logon, LogonProgressTask.WelcomeMessageDialogFragment.TAG) != null);
        AlertDialog welcome = dialog(logon, LogonProgressTask.WelcomeMessageDialogFragment.TAG);
        assertEquals("Welcome, Anna", shadowOf(welcome).getMessage().toString());
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("V1", FLinkSettings.getVehicleId(app));
        assertNull(shadowOf(logon).peekNextStartedActivity());
        logon.findViewById(R.id.logonMainButton).performClick();
        Intent tripsIntent = shadowOf(logon).getNextStartedActivity();
        assertEquals(TripsActivity.class.getName(), tripsIntent.getComponent().getClassName());

        // driver1's trips on V1 from the server's data
        TripsActivity trips = Robolectric.buildActivity(TripsActivity.class, tripsIntent).setup().get();
        ListView tripList = trips.findViewById(R.id.trips_list);
        assertEquals(2, tripList.getAdapter().getCount());
        assertTrue(rowTexts(tripList).get(0).contains("Copenhagen city"));

        // Log off from the drawer: back to the logon screen in a new task, the server drops the token
        String token = FLinkSettings.getAccessToken(app);
        assertTrue(clickRow(trips.findViewById(R.id.left_drawer), LogonTranslations.logoff(app)));
        waitFor(() -> dialog(trips, "LogoffDialogFragment") != null);
        dialog(trips, "LogoffDialogFragment").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(FLinkSettings.isLoggedIn(app));
        assertThrows(InvalidAccessTokenApiException.class, () -> LinkItAllServer.getData(new DataRequestDTO(), token, app));
        assertNotNull(dialog(Robolectric.buildActivity(LogonActivity.class, back).setup().get(), LogonDialogFragment.TAG));
    }

    @Test
    public void searchLogonPicksTheVehicleFromTheFilteredVehicleDialog() throws Exception {
        setUpDevice();
        ParametersDTO parameters = FLinkSettings.getParameterDTO(app); // as a customer's server sets it
        parameters.logon_using_search = true;
        FLinkSettings.setParameterDTO(app, parameters);
        LogonActivity logon = logonScreen("Anna Jensen", "pass1");
        Button vehicle = dialog(logon, LogonDialogFragment.TAG).findViewById(R.id.vehiclebutton);
        assertEquals("Truck AB 12 345", vehicle.getText().toString());

        vehicle.performClick();
        waitFor(() -> dialog(logon, VehicleDialogFragment.TAG) != null);
        AlertDialog picker = dialog(logon, VehicleDialogFragment.TAG);
        ((TextView) picker.findViewById(R.id.filterEditText)).setText("CD");
        ListView list = picker.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Truck CD 67 890"), rowTexts(list));
        clickRow(list, "Truck CD 67 890");
        waitFor(() -> dialog(logon, VehicleDialogFragment.TAG) == null);
        assertEquals("Truck CD 67 890", vehicle.getText().toString());

        pressLogOn(logon);
        waitFor(() -> FLinkSettings.isLoggedIn(app));
        awaitAsyncTasks();
        assertEquals("V2", FLinkSettings.getVehicleId(app));
    }

    @Test
    public void typedUserIdLogsOnAsTheUserWithoutASecondUsersRow() throws Exception {
        setUpDevice();
        long users = android.database.DatabaseUtils.queryNumEntries(FlinkApplication.getDB(), "Users");
        LogonActivity logon = logonScreen("driver1", "pass1");
        pressLogOn(logon);
        waitFor(() -> dialog(logon, LogonProgressTask.WelcomeMessageDialogFragment.TAG) != null);
        assertEquals("Welcome, Anna", shadowOf(dialog(logon, LogonProgressTask.WelcomeMessageDialogFragment.TAG)).getMessage().toString());
        assertTrue(FLinkSettings.isLoggedIn(app));
        assertEquals("driver1", FLinkSettings.getUserId(app));
        assertEquals(users, android.database.DatabaseUtils.queryNumEntries(FlinkApplication.getDB(), "Users"));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysLoggedOff() throws Exception {
        setUpDevice();
        LogonActivity logon = logonScreen("Anna Jensen", "wrong");
        assertEquals("Wrong user name or password.", alertAfter(() -> pressLogOn(logon)));
        assertFalse(FLinkSettings.isLoggedIn(app));
        assertNull(shadowOf(logon).peekNextStartedActivity());
    }

    @Test
    public void expiredTokenAsksForThePasswordAndRestoresTheSession() throws Exception {
        logOn();
        server.expireTokens();
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        assertTrue(clickRow(service.findViewById(R.id.service_list), TripDataTranslations.update_trip_data()));
        waitFor(() -> dialog(service, "ConfirmUpdateTripDataDialogFragment") != null);
        dialog(service, "ConfirmUpdateTripDataDialogFragment").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog(service, "ReenterPasswordDialogFragment") != null);
        assertEquals("", FLinkSettings.getAccessToken(app));

        AlertDialog reenter = dialog(service, "ReenterPasswordDialogFragment");
        assertEquals("Anna Jensen", ((TextView) reenter.findViewById(R.id.usernameTextView)).getText().toString());
        ((TextView) reenter.findViewById(R.id.passwordEditText)).setText("pass1");
        assertEquals(LogonTranslations.session_restored().toString(), alertAfter(() -> reenter.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertNotNull(LinkItAllServer.getData(new DataRequestDTO(), FLinkSettings.getAccessToken(app), app));
    }

    @Test
    public void refusedLogOffKeepsTheLocationServiceTracking() throws Exception {
        logOn();
        ParametersDTO parameters = FLinkSettings.getParameterDTO(app); // as a customer's server sets it
        parameters.warningAllTripsNotClosed = true;
        FLinkSettings.setParameterDTO(app, parameters);
        TripsActivity trips = Robolectric.buildActivity(TripsActivity.class).setup().get();
        assertTrue(clickRow(trips.findViewById(R.id.left_drawer), LogonTranslations.logoff(app)));
        waitFor(() -> dialog(trips, "LogoffDialogFragment") != null);
        assertEquals(LogonTranslations.tripsNotClosed().toString(),
                alertAfter(() -> dialog(trips, "LogoffDialogFragment").getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertTrue(FLinkSettings.isLoggedIn(app));
        assertFalse(com.evvidor.flink.location.LocationService.isLogOff());
    }
}
