/*
 * Keeps the GCM registration backoff in its own private SharedPreferences file: a count of backoff
 * events and a wall-clock time until which registration waits. incBackoff doubles the wait with
 * each event, and clearBackoff removes both values.
 */
package com.evvidor.flink.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class GcmBackoffSettings {

	private static final String SHARED_PREFERENCES_NAME =
			"com.evvidor.flink.GcmBackoffSettings";

	private static final String GCM_BACKOFF_TIME_MS = "GCM_BACKOFF_TIME_MS";
	private static final String GCM_BACKOFF_COUNT = "GCM_BACKOFF_COUNT";

	private static final String TAG = "GcmBackoffSettings";


	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void clear(Context context){
		// commit writes synchronously, so the cleared state is on disk before this returns.
		getPreferences(context).edit().clear().commit();
	}

	/**
	 * Time to try to register, in milliseconds of wall-clock time
	 * 0 means do not wait
	 */
	public static long getGcmBackoffTimeMs(Context context) {
		return getPreferences(context).getLong(GCM_BACKOFF_TIME_MS, 0);
	}
	private static void setGcmBackoffTimeMs(Context context, long timeUpMs) {
		getPreferences(context).edit().putLong(GCM_BACKOFF_TIME_MS, timeUpMs).commit();
	}

	/**
	 * Counter of backoff events, used to calculate next backoff time.
	 * 0 means no backoff yet has happened.
	 */
	public static int getGcmBackoffCount(Context context) {
		return getPreferences(context).getInt(GCM_BACKOFF_COUNT, 0);
	}
	private static void setGcmBackoffCount(Context context, int backoffEventCount) {
		getPreferences(context).edit().putInt(GCM_BACKOFF_COUNT, backoffEventCount).commit();
	}

	public static void incBackoff(Context context){
		int backoffCount = getGcmBackoffCount(context);
		final int maxBackoff = 10;
		// The count wraps after 10, so waits run 2, 4, … 1024 s and then start again at 2 s. For
		// example, count 3 becomes 4, giving 2^4 * 1000 = 16000 ms.
		if (backoffCount >= maxBackoff) backoffCount = 0;
		++backoffCount;

		long backoffMs = (long)Math.pow(2, backoffCount) * 1000L;
		// Stored as an absolute wall-clock time rather than a duration, so readers compare it
		// directly with currentTimeMillis.
		setGcmBackoffTimeMs(context, System.currentTimeMillis() + backoffMs);
		setGcmBackoffCount(context, backoffCount);
		Log.d(TAG, String.format("GCM registration delayed at %d ms", backoffMs));
	}

	public static void clearBackoff(Context context){
		SharedPreferences preferences = getPreferences(context);
		// Removes the keys only when both are present; if only one is stored, nothing is removed.
		if (preferences.contains(GCM_BACKOFF_COUNT) &&
				preferences.contains(GCM_BACKOFF_TIME_MS)){
			preferences
					.edit()
					.remove(GCM_BACKOFF_COUNT)
					.remove(GCM_BACKOFF_TIME_MS)
					.commit();
		}
	}
}
