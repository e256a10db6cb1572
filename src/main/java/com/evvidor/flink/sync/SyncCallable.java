/*
 * Runs one synchronization pass in a fixed order: registration, GPS tracks, stores and saved JSON,
 * then master data and trip data when their SyncSettings flags ask for it, then messages. Each
 * pass needs a stored access token and a network connection. Both data updates run while holding
 * the application's synchronization lock. If that lock is already held, the pass ends at that
 * point. A network failure schedules a delayed retry through SyncSettings.incBackoff and
 * SyncService.delayTask, while a pass that reaches its end clears the backoff.
 */
package com.evvidor.flink.sync;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.BaseFlinkException;
import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.progress.task.LogoffProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.task.GpsTrackTask;
import com.evvidor.flink.sync.task.JsonSaveTask;
import com.evvidor.flink.sync.task.MessageTask;
import com.evvidor.flink.sync.task.RegistrationTask;
import com.evvidor.flink.sync.task.StoreTask;
import com.evvidor.flink.sync.task.UpdateMasterDataSyncTask;
import com.evvidor.flink.sync.task.UpdateTripDataSyncTask;
import com.evvidor.flink.utils.ResourceLock;
import com.evvidor.flink.utils.Utils;

import java.io.IOException;
import java.util.concurrent.Callable;

public class SyncCallable implements Callable<Object> {

	private static final String TAG = "SyncCallable";
	private Context context;

	public SyncCallable(Context context) {
		this.context = context;
	}

	@Override
	public Object call() throws Exception {
		try {
			String accessToken = FLinkSettings.getAccessToken(context);
			// An absent or empty token ends the pass quietly, without scheduling any backoff.
			if (accessToken == null || "".equals(accessToken)) {
				Log.e(TAG, "AccessToken is null or invalid");
				return null;
			}

			if (!Utils.isOnline(context)) { //if not connected at all, do not try it, does thrown exception otherwise
				throw new BaseFlinkException(new IOException("not online"));
			}

			// These four tasks run one after another; an exception from any of them skips every
			// later step and goes to the handlers below.
			PendingTask registrationTask = new RegistrationTask(context);
			registrationTask.doTask();

			PendingTask gpsTrackTask = new GpsTrackTask(context);
			gpsTrackTask.doTask();

			PendingTask storeTask = new StoreTask(context);
			storeTask.doTask();

			JsonSaveTask jsonSaveTask = new JsonSaveTask(context);
			jsonSaveTask.doTask();

			if (SyncSettings.getIsNeedUpdateMaterData(context)) {
				// If another holder already has the lock, the whole pass returns here, so trip
				// data and messages wait for a later pass and the backoff is not cleared.
				if (FlinkApplication.getSynchronizationLock().requestLocked()) {
					return null;
				}
				FlinkApplication.getSynchronizationLock().requestWaitSilently(ResourceLock.LOCKER_ID_SYNC);
				try {
					PendingTask updateMasterDataSyncTask = new UpdateMasterDataSyncTask(context);
					updateMasterDataSyncTask.doTask();
				} catch (Exception e) {
					// A master data failure is only logged so the pass continues, and the finally
					// block frees the lock either way.
					Log.e(TAG, e.toString(), e);
				} finally {
					FlinkApplication.getSynchronizationLock().release();
				}
			}

			if (SyncSettings.getIsNeedUpdateTripData(context)) {
				if (FlinkApplication.getSynchronizationLock().requestLocked()) {
					return null;
				}
				FlinkApplication.getSynchronizationLock().requestWaitSilently(ResourceLock.LOCKER_ID_SYNC);
				try {
					// With no catch here, a trip data failure still releases the lock but goes on
					// to the outer handlers, which skips messages and the backoff reset.
					PendingTask updateTripDataSyncTask = new UpdateTripDataSyncTask(context);
					updateTripDataSyncTask.doTask();
				} finally {
					FlinkApplication.getSynchronizationLock().release();
				}
			}

			//it is try block on purpose, even if this wont get finished, it should clear backoff by itself
			try {
				PendingTask messageTask = new MessageTask(context);
				messageTask.doTask();
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}

			// Reached only when every earlier step finished, even if the message task failed, so
			// the retry count starts over.
			SyncSettings.clearBackoff(context);

		} catch (InvalidAccessTokenApiException e) {
			Utils.invalidAccessTokenNotification(context, e);
			Log.e(TAG, e.toString(), e);
		} catch (Exception e) {
			if (Utils.isNetworkException(e)) {
				boolean showBackoff = true;
				long currentTimeMs = System.currentTimeMillis();
				// Example: with a nonzero count and a retry due 5000 ms from now, 5000 exceeds
				// 900, so no new delay is scheduled; with a count of zero, or 900 ms or less
				// remaining, a new backoff starts.
				if (SyncSettings.getSyncBackoffCount(context) > 0 && SyncSettings.getSyncBackoffTimeMs(context) - currentTimeMs > 900) {
					//dont show it again
					showBackoff = false;
				}
				if (showBackoff) {
					Log.w(TAG, e.toString());
					long timeMs = SyncSettings.incBackoff(context);
					SyncService.delayTask(context, timeMs);
					LogoffProgressTask.syncFailedOnLogoff = true;
				}
			} else {
				Log.e(TAG, e.toString(), e);
			}
		}
		return null;
	}
}
