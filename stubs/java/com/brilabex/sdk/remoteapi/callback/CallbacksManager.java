package com.brilabex.sdk.remoteapi.callback;

import android.util.Log;

/**
 * Stand-in for the navigation SDK's callback dispatcher (not served). Api hands it event 2000;
 * the app registers no callbacks, so the data is only logged.
 */
public class CallbacksManager {

	private static final String TAG = "CallbacksManager";
	private static final CallbacksManager sInstance = new CallbacksManager();

	public static CallbacksManager getInstance() {
		return sInstance;
	}

	public void processCallback(String jsonData) {
		Log.d(TAG, "callback data: " + jsonData);
	}

	private CallbacksManager() {}
}
