/*
 * Requests the points of interest for one customer id through DlgUtils.GET_POI_CustomerId, then
 * reads the static DlgUtils.arrayBasePOI list only to log its size.
 */
package com.evvidor.flink.task.POI;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.sync.PendingTask;
import com.evvidor.flink.utils.DlgUtils;

public class GetPOI_CustomerIDTask extends PendingTask {

    private static final String TAG = "GetPOI_CustomerIDTask";

    String _CustomerId;

    public GetPOI_CustomerIDTask(Context context,String customerId) {
        super(context);
        _CustomerId=customerId;
    }

    @Override
    public void doTask() throws Exception
    {
        DlgUtils.GET_POI_CustomerId(_CustomerId);
        // Nothing is logged when the list is empty, and exceptions from the fetch propagate
        // unchanged.
        if (DlgUtils.arrayBasePOI.size() > 0 ){
            Log.d(TAG,"POI size:"+ DlgUtils.arrayBasePOI.size());
        }
    }
}
