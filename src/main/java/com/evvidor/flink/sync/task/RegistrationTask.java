/*
 * Registers this device with the server for push messages. On a device with GSF, the current FCM
 * token is sent on every run; otherwise the access token is sent as the client id, and only once,
 * guarded by the registered flag kept in LinkItAllServer.
 */
package com.evvidor.flink.sync.task;

import android.content.Context;

import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.fcm.FcmInstanceIdService;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.PendingTask;
import com.evvidor.flink.utils.Utils;

/**
 *	Register push client.
 */
public class RegistrationTask extends PendingTask {

	public RegistrationTask(Context context) {
		super(context);
	}

	@Override
	public void doTask() throws Exception {
		if (Utils.deviceHasGSF(context)) {
			String accessToken = FLinkSettings.getAccessToken(context);
			String instanceId = FcmInstanceIdService.getToken();
			LinkItAllServer.registerPushClient(instanceId, accessToken, context);
		} else {
			if (!LinkItAllServer.getNonGCMRegisteredOnServer()) {
				String accessToken = FLinkSettings.getAccessToken(context);
				LinkItAllServer.registerPushClient(accessToken, accessToken, context);
				// Set only after registerPushClient returns; if that call throws, registration is
				// retried on the next run.
				LinkItAllServer.setNonGCMRegisteredOnServer(true);
			}
		}
	}

}
