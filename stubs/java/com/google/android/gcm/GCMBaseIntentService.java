package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client's intent service (not served): on its worker thread, a RECEIVE
 * intent goes to onMessage and a REGISTRATION answer to onRegistered, onUnregistered or onError.
 * No push server is rebuilt, so only intents sent on the device arrive.
 */
public abstract class GCMBaseIntentService extends IntentService {

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract String[] getSenderIds(Context context);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) return;
		Context context = getApplicationContext();
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			String unregistered = intent.getStringExtra("unregistered");
			if (registrationId != null) {
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if (error != null) {
				onError(context, error);
			}
		}
	}
}
