/*
 * Keeps the server's push registration in step with the Firebase instance token: on each refresh
 * the token, prefixed with "FCM", is sent together with the stored access token.
 */
package com.evvidor.flink.fcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.settings.FLinkSettings;

public class FcmInstanceIdService extends FirebaseInstanceIdService {

    public static String getToken() {
        return "FCM" + FirebaseInstanceId.getInstance().getToken();
    }

    @Override
    public void onTokenRefresh() {        // Get updated InstanceID token.
        super.onTokenRefresh();
        // Any exception from reading settings or registering is swallowed, so a failed refresh
        // leaves the server registration unchanged.
        try {
            Context context = FlinkApplication.getInstance().getApplicationContext();
            String accessToken = FLinkSettings.getAccessToken(context);
            LinkItAllServer.registerPushClient(getToken(), accessToken, context);
        } catch (Exception ignore) {
        }
    }

}
