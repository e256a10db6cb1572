/*
 * Sends up to four saved JSON payloads to the server, each guarded by its own boolean flag in the
 * default shared preferences. When a flag is set, the paired JSON string is parsed into a
 * DataSaveDTO and posted with jsondatasave, and the flag is cleared only after that call returns.
 * A failed post is swallowed, so the flag stays set and the same payload is sent again on a later
 * run. The four pairs are handled in a fixed order, and a failed post in one does not stop the
 * others.
 */
package com.evvidor.flink.sync.task;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.DataSaveDTO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.PendingTask;

public class JsonSaveTask extends PendingTask {

	public JsonSaveTask(Context context) {
		super(context);
	}

	@Override
	public void doTask() throws Exception {
		// Read once and used for all four posts.
		String accessToken = FLinkSettings.getAccessToken(context);

		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ZC_VIA", false)) {
			String json = PreferenceManager.getDefaultSharedPreferences(context).getString("LAESNING_VIA_JSON", "");

			// Parsing sits outside the try, so a parse exception ends doTask and the later pairs
			// are not handled in this run.
			DataSaveDTO d = ApiConstants.GSON.fromJson(json, DataSaveDTO.class);
			try {
				LinkItAllServer.jsondatasave(d, accessToken, context);
				// commit() writes synchronously, so the cleared flag is stored before the next
				// check runs.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ZC_VIA", false).commit();
			}
			catch (Exception e) {
			}
		}

		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("TRIP_PARTIAL_SAVE_JSON", false)) {
			String json = PreferenceManager.getDefaultSharedPreferences(context).getString("TRIP_PARTIAL_LOAD_JSON", "");

			DataSaveDTO d = ApiConstants.GSON.fromJson(json, DataSaveDTO.class);
			try {
				LinkItAllServer.jsondatasave(d, accessToken, context);
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TRIP_PARTIAL_SAVE_JSON", false).commit();
			}
			catch (Exception e) {
			}
		}


		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DO_SAVE_JSON6", false)) {
			String json = PreferenceManager.getDefaultSharedPreferences(context).getString("LOAD_JSON6", "");

			DataSaveDTO d = ApiConstants.GSON.fromJson(json, DataSaveDTO.class);
			try {
				LinkItAllServer.jsondatasave(d, accessToken, context);
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DO_SAVE_JSON6", false).commit();
			}
			catch (Exception e) {
			}

		}


		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DO_SAVE_JSON7", false)) {
			String json = PreferenceManager.getDefaultSharedPreferences(context).getString("LOAD_JSON7", "");

			DataSaveDTO d = ApiConstants.GSON.fromJson(json, DataSaveDTO.class);
			try {
				LinkItAllServer.jsondatasave(d, accessToken, context);
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DO_SAVE_JSON7", false).commit();
			}
			catch (Exception e) {
			}
		}
	}

}
