package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GCM sender (not served). No push server is rebuilt, so send
 * always fails with IOException("SERVICE_NOT_AVAILABLE").
 */
public class GoogleCloudMessaging {

	private static GoogleCloudMessaging sInstance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) sInstance = new GoogleCloudMessaging();
		return sInstance;
	}

	public void send(String to, String msgId, Bundle data) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}

	private GoogleCloudMessaging() {
	}
}
