/*
 * Rebuilds the shared wagon-type list held in DlgUtils and logs its size when the rebuilt list is
 * not empty.
 */
package com.evvidor.flink.task.masterdata;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.sync.PendingTask;
import com.evvidor.flink.utils.DlgUtils;

public class GetWagonTypesTask extends PendingTask {

	private static final String TAG = "GetWagonTypesTask";

	public GetWagonTypesTask(Context context) {

		super(context);

	}

	@Override
	public void doTask() throws Exception {

		DlgUtils.Build_Wagontypes();

		if (DlgUtils.arrayWagonTypes.size() > 0){

			Log.d(TAG, "WagonTypes size:" + DlgUtils.arrayWagonTypes.size());

		}
	}

}
