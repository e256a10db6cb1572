package com.evvidor.flink.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.evvidor.flink.FlinkTestCase;
import com.evvidor.flink.R;
import com.evvidor.flink.dao.TrackGpsDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.ServerActionTranslations;

import org.junit.Test;
import org.robolectric.Robolectric;

/** LocationService -> LocationController (DB) -> GpsTrackTask -> TrackGPS. */
public class GpsTrackingTest extends FlinkTestCase {

    /** Logs on, runs the LocationService the logon started and gives it one GPS fix. */
    private void logOnAndTrackOnePosition() throws Exception {
        server.setGps("send_interval", 0); // send every stored position at once
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        logOn();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);

        simulateGpsFix(55.6761, 12.5683);
        waitFor(() -> TrackGpsDAO.count() == 1);
    }

    @Test
    public void trackedPositionIsUploaded() throws Exception {
        logOnAndTrackOnePosition();
        runSyncService();
        waitFor(() -> TrackGpsDAO.count() == 0);
        assertEquals(1, server.getGpsTracks().size());
        assertEquals(55.6761, server.getGpsTracks().get(0).get("latitude").getAsDouble(), 1e-6);
        assertEquals(DEVICE_ID, server.getGpsTracks().get(0).get("device_id").getAsLong());
        assertTrue(FLinkSettings.isLoggedIn(app));
    }

    @Test
    public void missingLicenceAnswerNotifiesAndLogsOffSilently() throws Exception {
        logOnAndTrackOnePosition();
        server.setServerAction(10, "missing license");
        runSyncService();
        waitFor(() -> !FLinkSettings.isLoggedIn(app));
        assertEquals(1, server.getGpsTracks().size());
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(R.id.notify_server_action_logoff);
        assertEquals(ServerActionTranslations.get_missing_license_notification_title(app),
                n.extras.getString(Notification.EXTRA_TITLE));
    }
}
