/*
 * Handles system broadcasts by restarting background work. On boot it pings the location service.
 * On a connectivity change it pings both the location service and the sync service. On a locale
 * change it drops the cached formatting so later output follows the new locale. A broadcast with a
 * null context or a null intent is ignored.
 */
package com.evvidor.flink.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.location.LocationService;
import com.evvidor.flink.sync.SyncService;

public class FlinkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null && intent != null) {
			if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
				LocationService.pingAntiKiller(context);
			}

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				LocationService.pingAntiKiller(context);
				SyncService.ping(context);
			}

			if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
				//TODO on time timezone change
			}

			if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
				//TODO on change current system time
			}

			if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
				DesignUtils.clearFormattingCaches();
			}
		}
	}
}
