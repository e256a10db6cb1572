/*
 * Runs the master data refresh as a pending sync step and tells the user once it has finished.
 */
package com.evvidor.flink.sync.task;

import android.content.Context;

import com.evvidor.flink.sync.PendingTask;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.sync.SyncSettings;
import com.evvidor.flink.task.UpdateMasterDataTask;
import com.evvidor.flink.translations.MasterDataTranslations;

public class UpdateMasterDataSyncTask extends PendingTask {

	public UpdateMasterDataSyncTask(Context context) {
		super(context);
	}

	public void doTask() throws Exception {
		// reset flag so next is not performed immediately
		SyncSettings.setIsNeedUpdateMaterData(context, false);

		// perform update
		new UpdateMasterDataTask().doTask(context, this);
		// Shown only when the update returns normally; an exception leaves the flag already
		// cleared and shows nothing.
		SyncService.showNotificationOrToast(context,
				MasterDataTranslations.masterDataUpdated(context));
	}
}
