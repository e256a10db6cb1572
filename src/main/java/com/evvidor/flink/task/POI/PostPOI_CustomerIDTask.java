/*
 * Inserts one new point of interest by passing the NewPOI given at construction to
 * DlgUtils.Insert_POI_raw.
 */
package com.evvidor.flink.task.POI;

import android.content.Context;

import com.evvidor.flink.sync.PendingTask;
import com.evvidor.flink.utils.DlgUtils;
import com.evvidor.flink.utils.poinewutils.NewPOI;

public class PostPOI_CustomerIDTask extends PendingTask {

    private static final String TAG = "PostPOI_CustomerIDTask";
    NewPOI _basePOI;



    public PostPOI_CustomerIDTask(Context context, NewPOI basePOI) {
        super(context);
        _basePOI=basePOI;
    }

    @Override
    public void doTask() throws Exception
    {
        // Exceptions from the insert are not caught here and reach whoever calls doTask.
        DlgUtils.Insert_POI_raw(_basePOI);
    }


}
