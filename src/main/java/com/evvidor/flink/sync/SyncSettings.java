/*
 * Keeps sync state in a private SharedPreferences file. It stores the flags for pending master
 * data, trip data, message and history message updates, and the retry backoff count with its due
 * time. Every write uses commit, so the value is saved synchronously before the method returns.
 */
package com.evvidor.flink.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvidor.flink.progress.task.LogoffProgressTask;

public class SyncSettings {

	private static final String SHARED_PREFERENCES_NAME = "com.evvidor.flink.SyncSettings";

	private static final String IS_NEED_UPDATE_MATER_DATA = "IS_NEED_UPDATE_MATER_DATA";
	private static final String IS_NEED_UPDATE_TRIP_DATA = "IS_NEED_UPDATE_TRIP_DATA";

	private static final String SYNC_BACKOFF_COUNT = "SYNC_BACKOFF_COUNT";
	private static final String SYNC_BACKOFF_TIME_MS = "SYNC_BACKOFF_TIME_MS";

	public static final String NEED_UPDATE_MESSAGES = "NEED_UPDATE_MESSAGES";
	public static final String NEED_UPDATE_HISTORYMESSAGES = "NEED_UPDATE_HISTORYMESSAGES";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Removes every flag and the backoff state in one commit.
	 */
	public static void clear(Context context) {
		getPreferences(context).edit().clear().commit();
	}

	public static boolean getIsNeedUpdateMaterData(Context context) {
		return getPreferences(context).getBoolean(IS_NEED_UPDATE_MATER_DATA, false);
	}

	public static void setIsNeedUpdateMaterData(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(IS_NEED_UPDATE_MATER_DATA, value).commit();
	}

	public static boolean getIsNeedUpdateTripData(Context context) {
		return getPreferences(context).getBoolean(IS_NEED_UPDATE_TRIP_DATA, false);
	}

	public static void setIsNeedUpdateTripData(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(IS_NEED_UPDATE_TRIP_DATA, value).commit();
	}

	public static long getSyncBackoffTimeMs(Context context) {
		return getPreferences(context).getLong(SYNC_BACKOFF_TIME_MS, 0);
	}

	public static void setSyncBackoffTimeMs(Context context, long value) {
		getPreferences(context).edit().putLong(SYNC_BACKOFF_TIME_MS, value).commit();
	}

	/**
	 * Zero when no backoff is stored, which SyncCallable reads as no retry pending.
	 */
	public static int getSyncBackoffCount(Context context) {
		return getPreferences(context).getInt(SYNC_BACKOFF_COUNT, 0);
	}

	private static void setSyncBackoffCount(Context context, int value) {
		getPreferences(context).edit().putInt(SYNC_BACKOFF_COUNT, value).commit();
	}

	/**
	 * Increments the stored count and returns 1000 ms times two to that count, wrapping from 10
	 * back to 1. Example: a stored count of 0 gives 2000 ms, 9 gives 1024000 ms, and 10 resets and
	 * gives 2000 ms again.
	 */
	public static long incBackoff(Context context) {
		int count = getSyncBackoffCount(context);
		if (count >= 10) {
			count = 0;
		}
		count++;
		long timeToRetryMs = 1000 * (long) Math.pow(2, count);
		// The due time, now plus the delay, lets SyncCallable skip scheduling a second retry while
		// one is still pending.
		setSyncBackoffTimeMs(context, System.currentTimeMillis() + timeToRetryMs);
		setSyncBackoffCount(context, count);
		return timeToRetryMs;
	}

	public static void clearBackoff(Context context) {
		//reset backoff on success
		SharedPreferences preferences = getPreferences(context);
		// Both keys are removed only when both exist, so a lone key stays in place; the logoff
		// failure flag is reset in every case.
		if (preferences.contains(SYNC_BACKOFF_COUNT) && preferences.contains(SYNC_BACKOFF_TIME_MS)) {
			preferences.edit().remove(SYNC_BACKOFF_COUNT).remove(SYNC_BACKOFF_TIME_MS).commit();
		}
		LogoffProgressTask.syncFailedOnLogoff = false;
	}

	public static boolean getIsNeedUpdateMessages(Context context) {
		return getPreferences(context).getBoolean(NEED_UPDATE_MESSAGES, false);
	}

	public static void setIsNeedUpdateMessages(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(NEED_UPDATE_MESSAGES, value).commit();
	}

	public static boolean getIsNeedUpdateHistoryMessages(Context context) {
		return getPreferences(context).getBoolean(NEED_UPDATE_HISTORYMESSAGES, false);
	}

	public static void setIsNeedUpdateHistoryMessages(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(NEED_UPDATE_HISTORYMESSAGES, value).commit();
	}
}
