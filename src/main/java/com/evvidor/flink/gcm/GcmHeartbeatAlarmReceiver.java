/*
 * Drives a repeating GCM heartbeat through AlarmManager. Alarms broadcast one of two actions, and
 * this receiver turns each into a wakeful start of GcmHeartbeatService with a matching action.
 * ReSetAlarm reads the heartbeat frequency in minutes from the stored parameters and schedules the
 * repeating alarm only while logged in. FireParamsUpdatedAlarm schedules an immediate one-off
 * params-updated broadcast, and DeInit cancels the heartbeat.
 */
package com.evvidor.flink.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.settings.FLinkSettings;

public class GcmHeartbeatAlarmReceiver extends WakefulBroadcastReceiver {
	private static String ALARM_ACTION_SEND_HEARTBEAT = "com.evvidor.flink.gcm.ACTION_GCM_HEARTBEAT_SEND_HEARTBEAT";
	private static String ALARM_ACTION_PARAMS_UPDATED = "com.evvidor.flink.gcm.ACTION_GCM_HEARTBEAT_PARAMS_UPDATED";

	/**
	 * Cached so that the same PendingIntent is used both to set and to cancel the alarm. Both use
	 * request code 0 but have different actions, so they stay distinct.
	 */
	private static PendingIntent _alarmIntentSendHeartbeat;
	private static PendingIntent _alarmIntentParamsUpdated;

	private static PendingIntent GetAlarmIntentSendHeartbeat(Context context) {
		if (null == _alarmIntentSendHeartbeat) {
			Intent intentToFire = new Intent(ALARM_ACTION_SEND_HEARTBEAT);
			_alarmIntentSendHeartbeat = PendingIntent.getBroadcast(context, 0, intentToFire, 0);
		}
		return _alarmIntentSendHeartbeat;
	}

	private static PendingIntent GetAlarmIntentParamsUpdated(Context context) {
		if (null == _alarmIntentParamsUpdated) {
			Intent intentToFire = new Intent(ALARM_ACTION_PARAMS_UPDATED);
			_alarmIntentParamsUpdated = PendingIntent.getBroadcast(context, 0, intentToFire, 0);
		}
		return _alarmIntentParamsUpdated;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored.
		if (action.equals(ALARM_ACTION_SEND_HEARTBEAT)) {
			StartServiceSendHeartbeat(context);
		} else if (action.equals(ALARM_ACTION_PARAMS_UPDATED)) {
			StartServiceParamsUpdated(context);
		}
	}

	private void StartServiceSendHeartbeat(Context context) {
		// explicitly revealing the intent target.
		Intent startIntent = new Intent(
				"com.evvidor.flink.gcm.GcmHeartbeatService.ACTION_SEND_HEARTBEAT",
				Uri.EMPTY, context, GcmHeartbeatService.class);
		// startWakefulService holds a wake lock until the service calls completeWakefulIntent.
		startWakefulService(context, startIntent);
	}

	private void StartServiceParamsUpdated(Context context) {
		// explicitly revealing the intent target.
		Intent startIntent = new Intent(
				"com.evvidor.flink.gcm.GcmHeartbeatService.ACTION_SETTINGS_UPDATED",
				Uri.EMPTY, context, GcmHeartbeatService.class);
		startWakefulService(context, startIntent);
	}

	/**
	 * Fires the params-updated alarm immediately.
	 * @param context
	 */
	public static void FireParamsUpdatedAlarm(Context context) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		long timeToAlarm = SystemClock.elapsedRealtime();
		// A one-off alarm due at the current elapsed time, so it fires at once.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeToAlarm, GetAlarmIntentParamsUpdated(context));
	}

	public static void DeInit(Context context) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(GetAlarmIntentSendHeartbeat(context));
	}

	public static void ReInitFromParameters(Context context){
		ReSetAlarm(context);
	}

	public static void ReSetAlarm(Context context){
		ParametersDTO parameters = FLinkSettings.getParameterDTO(context);
		int freq = -1;
		if (null != parameters) freq = parameters.gcmHeartbeat;
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The old heartbeat is cancelled first, so a logout or a frequency of 0 or less leaves no
		// alarm.
		am.cancel(GetAlarmIntentSendHeartbeat(context));
		if (FLinkSettings.isLoggedIn(context) && freq > 0){
			// The frequency is in minutes, so 15 gives 15 * 60 * 1000 = 900000 ms.
			long alarmInterval = freq * 60 * 1000;

			// First alarm one interval after the latest GCM activity, or now if there was none
			long timeToAlarm;
			long elapsedRealtimeOfLatestGcmActivity =
					GcmHeartbeatService.elapsedRealtimeOfLastestGcmActivity();
			// A negative value means no GCM activity has been recorded, so the first beat is now.
			// Otherwise the beat comes one interval after the last activity: activity at 500000 ms
			// elapsed with a 900000 ms interval gives 1400000. A time already past fires at once.
			if (elapsedRealtimeOfLatestGcmActivity >= 0) {
				timeToAlarm = elapsedRealtimeOfLatestGcmActivity + alarmInterval;
			} else
				timeToAlarm = SystemClock.elapsedRealtime();

			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeToAlarm,
					alarmInterval, GetAlarmIntentSendHeartbeat(context));
		}
	}
}
