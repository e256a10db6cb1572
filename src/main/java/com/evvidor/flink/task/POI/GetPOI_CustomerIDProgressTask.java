/*
 * Fetches the points of interest for one customer id off the UI thread under a progress dialog.
 * doInBackground runs a GetPOI_CustomerIDTask with the id passed to the constructor and returns
 * null on success. On failure it returns the caught exception, so the base class sees every
 * outcome in onPostExecute.
 */
package com.evvidor.flink.task.POI;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.utils.Utils;

public class GetPOI_CustomerIDProgressTask extends ProgressDialogAsyncTask<Void, Exception> {

    private static final String TAG = "GetPOI_CID_PTask";
    /**
     * The customer id is passed as given; no check for null or empty is made here.
     */
    String _CustomerId;


    public GetPOI_CustomerIDProgressTask(Context context,
                                         ProgressDialogInterface progressDialog,
                                         String customerId) {
        super(context, progressDialog);
        _CustomerId=customerId;
    }

    @Override
    protected CharSequence getTitle() {
        return "";
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {

            new GetPOI_CustomerIDTask(getContext(),_CustomerId)
                    .doTask();

            return null;
        } catch (InvalidAccessTokenApiException ex) {
            // A token failure triggers the access-token notification as well as logging.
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
