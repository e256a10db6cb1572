/*
 * Uploads stored GPS track points to the server in batches of up to 1000 rows and deletes each
 * batch locally after its upload returns, repeating until the store is empty. The static
 * lastUpdated timestamp is shared by all instances and throttles uploads to the configured send
 * interval, given in minutes. After sending, or when a roaming mobile connection blocks sending,
 * the task reschedules itself through SyncService. While LocationService reports log-off, the
 * roaming and interval checks are skipped and the batches are sent straight away.
 */
package com.evvidor.flink.sync.task;

import android.content.Context;

import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.GpsDTO;
import com.evvidor.flink.api.dto.TrackGpsDTO;
import com.evvidor.flink.api.dto.TrackGpsListDTO;
import com.evvidor.flink.dao.TrackGpsDAO;
import com.evvidor.flink.location.LocationService;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.PendingTask;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GpsTrackTask extends PendingTask {

	/**
	 * Time in milliseconds of the last (re)schedule; static, so it survives between task
	 * instances.
	 */
	private static long lastUpdated = 0;

	private static final int GPS_TRACK_MAX_BUNDLE_SIZE = 1000;

	public GpsTrackTask(Context context) {
		super(context);
	}

	@Override
	public void doTask() throws Exception {

		GpsDTO gpsDTO = FLinkSettings.getGpsDTO(context);

		while (true) {
			String accessToken = FLinkSettings.getAccessToken(context);
			if (accessToken == null) {
				return;
			}
			if (!LocationService.isLogOff()) {
				if (!gpsDTO.roaming) {
					if (Utils.isRoamingAndMobileConnection(context)) {
						if (gpsDTO.sendInterval > 0) {
							lastUpdated = System.currentTimeMillis();
							// Minutes to milliseconds, e.g. a sendInterval of 5 gives 5 * 60 *
							// 1000 = 300000 ms.
							SyncService.delayTask(context, gpsDTO.sendInterval * 60 * 1000);
						}
						return;
					}
				}

				// send interval has not elapsed yet (with a small tolerance)
				if (gpsDTO.sendInterval > 0 && (System.currentTimeMillis() - lastUpdated - (gpsDTO.sendInterval
						* 60 * 1000)) <= 900) {
					// Example with a 5 minute interval: 299500 ms since lastUpdated gives 299500 -
					// 300000 = -500, which is at most 900, so nothing is sent; sending starts only
					// once more than 300900 ms have passed.
					return;
				}
			}
			TrackGpsListDTO list = TrackGpsDAO.getTrackGpsList(GPS_TRACK_MAX_BUNDLE_SIZE);
			if (list.tracks.size() > 0) {
				// Row ids are collected before the upload so the delete removes exactly the rows
				// that were sent; if trackGps throws, no rows are deleted and they are sent on a
				// later run.
				List<String> deletedGps=new ArrayList<>();
				for (TrackGpsDTO l : list.tracks) {
					deletedGps.add(String.valueOf(l.rowId));
				}
				LinkItAllServer.trackGps(list, accessToken, context);
				TrackGpsDAO.deleteGPSTrack(deletedGps);
			} else {
				break;
			}
		}
		// Reached only when the store is empty; an interval of 0 or less means no rescheduling.
		if (gpsDTO.sendInterval > 0) {// time interval based
			lastUpdated = System.currentTimeMillis();
			SyncService.delayTask(context, gpsDTO.sendInterval * 60 * 1000);
		}
	}


}
