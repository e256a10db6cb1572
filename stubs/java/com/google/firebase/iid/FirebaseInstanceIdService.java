package com.google.firebase.iid;

import android.app.IntentService;
import android.content.Intent;

/**
 * Stand-in for the old Firebase token-refresh service (in no served firebase-iid): an intent
 * service that runs onTokenRefresh on its worker thread for each
 * com.google.firebase.INSTANCE_ID_EVENT intent it is started with.
 */
public class FirebaseInstanceIdService extends IntentService {

	private static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

	public FirebaseInstanceIdService() {
		super("FirebaseInstanceIdService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
			onTokenRefresh();
		}
	}

	public void onTokenRefresh() {
	}
}
