/*
 * Updates one existing point of interest by passing the BasePOI given at construction to
 * DlgUtils.Update_POI.
 */
package com.evvidor.flink.task.POI;

import android.content.Context;

import com.evvidor.flink.sync.PendingTask;
import com.evvidor.flink.utils.DlgUtils;
import com.evvidor.flink.utils.poinewutils.BasePOI;

public class PutPOI_CustomerIDTask extends PendingTask {

    private static final String TAG = "PutPOI_CustomerIDTask";
    BasePOI _basePOI;



    public PutPOI_CustomerIDTask(Context context, BasePOI basePOI) {
        super(context);
        _basePOI=basePOI;
    }

    @Override
    public void doTask() throws Exception
    {
        // Failures from the update propagate to the caller uncaught.
        DlgUtils.Update_POI(_basePOI);
    }


}
