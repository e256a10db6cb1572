package com.evvidor.flink.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.evvidor.flink.FlinkTestCase;
import com.evvidor.flink.R;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.dao.MessageDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.fcm.FcmListenerService;
import com.evvidor.flink.gcm.GCMIntentService;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncSettings;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Pushes set the sync flags and ping the upload queue; the push client is registered. */
public class PushTest extends FlinkTestCase {

    private static RemoteMessage push(long id, String msg) {
        return new RemoteMessage.Builder("flink@fcm.googleapis.com")
                .addData("message", "{\"id\":" + id + ",\"msg\":\"" + msg + "\"}").build();
    }

    @Test
    public void tripListPushFetchesTheChangedTrips() throws Exception {
        logOn();
        JsonObject trip = new JsonObject();
        trip.addProperty("trip_id", "T1009");
        trip.addProperty("customer_no", 1001);
        trip.addProperty("trip_type", "DIST");
        trip.addProperty("user_id", "driver1");
        server.putTripData("trips", trip);

        FcmListenerService fcm = Robolectric.buildService(FcmListenerService.class).create().get();
        long known = FLinkSettings.getTripNotifyID(app);
        fcm.onMessageReceived(push(known, "update_trip_list"));
        assertFalse("a push no newer than the known trip data is ignored", SyncSettings.getIsNeedUpdateTripData(app));
        fcm.onMessageReceived(push(known + 1, "update_trip_list"));
        assertTrue(SyncSettings.getIsNeedUpdateTripData(app));

        // The trip update waits while a screen holds the process-wide lock; no earlier test's does.
        com.evvidor.flink.FlinkApplication.getSynchronizationLock().release();
        runSyncService();
        waitFor(() -> TripDAO.getTrip("T1009", 1001, app) != null);
        assertFalse(SyncSettings.getIsNeedUpdateTripData(app));
    }

    private boolean messageStored(String text) {
        android.database.Cursor c = MessageDAO.getMessagesCursor();
        boolean stored = false;
        while (c.moveToNext()) stored |= text.equals(c.getString(c.getColumnIndexOrThrow("message")));
        c.close();
        return stored;
    }

    @Test
    public void gcmMessagePushStoresTheMessageAndNotifies() throws Exception {
        logOn();
        int unread = FLinkSettings.getUnreadMessages(app); // the history the logon fetched
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.cancelAll();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", "{\"id\":7,\"msg\":\"message:M77:1767250000:Call the office: gate 2\"}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);

        waitFor(() -> messageStored("Call the office: gate 2") && shadowOf(nm).getNotification(R.id.notify_new_message) != null);
        assertEquals(unread + 1, FLinkSettings.getUnreadMessages(app));
        assertTrue(SyncSettings.getIsNeedUpdateMessages(app));
    }

    @Test
    public void syncRegistersTheAccessTokenAsPushClient() throws Exception {
        LinkItAllServer.setNonGCMRegisteredOnServer(false); // as after a log off
        logOn();
        com.evvidor.flink.sync.SyncService.ping(app);
        runSyncService();
        // No Google services on this device: the access token is the push client id. RegistrationTask sets the flag only
        // after the server call returned, so wait for the flag as well as for the server.
        waitFor(() -> server.getPushClients().containsKey(FLinkSettings.getAccessToken(app)) && LinkItAllServer.getNonGCMRegisteredOnServer());
        assertEquals("driver1", server.getPushClients().get(FLinkSettings.getAccessToken(app)));
        assertTrue(LinkItAllServer.getNonGCMRegisteredOnServer());
    }
}
