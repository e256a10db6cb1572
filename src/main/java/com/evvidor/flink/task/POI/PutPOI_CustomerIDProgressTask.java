/*
 * Updates an existing point of interest off the UI thread under a progress dialog. doInBackground
 * runs a PutPOI_CustomerIDTask on the BasePOI passed to the constructor. It returns null for
 * success or the caught exception for failure, and onPostExecute passes that result on to the base
 * class.
 */
package com.evvidor.flink.task.POI;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.poinewutils.BasePOI;

public class PutPOI_CustomerIDProgressTask extends ProgressDialogAsyncTask<Void, Exception> {

    private static final String TAG = "PutPOI_CID_PTask";
    /**
     * Assigned only by the constructor and handed to the update task unchanged.
     */
    BasePOI _basePOI;


    public PutPOI_CustomerIDProgressTask(Context context,
                                          ProgressDialogInterface progressDialog,
                                          BasePOI basePOI) {
        super(context, progressDialog);
        _basePOI=basePOI;
    }

    @Override
    protected CharSequence getTitle() {
        return "";
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {

            new PutPOI_CustomerIDTask(getContext(), _basePOI)
                    .doTask();

            return null;
        } catch (InvalidAccessTokenApiException ex) {
            // A token failure notifies the user first, then is logged and returned like other
            // errors.
            Utils.invalidAccessTokenNotification(this.getContext(), ex);
            Log.e(TAG, ex.toString(), ex);
            return ex;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString(), ex);
            return ex;
        }
    }

    @Override
    protected void onPostExecute(Exception exception) {
        super.onPostExecute(exception);

    }


}
