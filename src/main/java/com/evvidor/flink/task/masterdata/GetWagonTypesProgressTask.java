/*
 * Runs the wagon-type master data load off the UI thread behind a progress dialog, and hands any
 * failure back as the task result. doInBackground wraps GetWagonTypesTask, and onPostExecute
 * passes the result straight on to the superclass.
 */
package com.evvidor.flink.task.masterdata;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.utils.Utils;

public class GetWagonTypesProgressTask extends ProgressDialogAsyncTask<Void, Exception> {
    private static final String TAG = "GetWagonTypesTask";

    public GetWagonTypesProgressTask(Context context, ProgressDialogInterface progressDialog) {
        super(context, progressDialog);
    }

    /**
     * Returns null on success and the caught exception otherwise. An invalid access token also
     * triggers the user notification before it is logged.
     */
    @Override
    protected Exception doInBackground(Void... params) {
        try {
            new GetWagonTypesTask(getContext()).doTask();
            return null;
        } catch (InvalidAccessTokenApiException e) {
            Utils.invalidAccessTokenNotification(getContext(), e);
            Log.e(TAG, e.toString(), e);
            return e;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception result) {
        super.onPostExecute(result);
    }

    @Override
    protected CharSequence getTitle() {
        return "";
    }
}
