/*
 * Cooperative lock shared by callers that identify themselves with small integer ids, such as GUI
 * and sync. A holder can take the lock again with the same id, and any caller can release it,
 * because release does not check the owner. Waiting polls every 500 ms. requestWaitSilently blocks
 * the calling thread. requestWaitShowMessage either runs the work at once or shows a
 * non-cancelable wait dialog and polls on an AsyncTask. The lock stays held after the work runs,
 * until release is called.
 */
package com.evvidor.flink.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.evvidor.flink.translations.SyncDataTranslations;

public class ResourceLock implements IResourceLock {
    private String TAG = "UpdateBlockLock";

    private final long DELAY_IN_MS = 500;

    /**
     * LOCKER_ID_NONE marks a lock that nobody holds.
     */
    public static final int LOCKER_ID_NONE = 0;
    public static final int LOCKER_ID_GUI = 1;
    public static final int LOCKER_ID_SYNC = 2;

    private AlertDialog _waitDialog = null;

    /**
     * Volatile so that requestLocked can read it without the monitor; all writes happen inside
     * _lockObject.
     */
    private volatile boolean _locked = false;
    private volatile int _lockedBy = LOCKER_ID_NONE;
    private volatile Object _lockObject = new Object();

    public ResourceLock() {
        super();
    }

    /**
     * Grants the lock when it is free or already held by the same id, so a repeated request with
     * that id succeeds without waiting. Example: while SYNC (2) holds the lock, a GUI (1) request
     * returns false.
     */
    private boolean request(int requestingLockerId) {
        synchronized (_lockObject) {
            if (!_locked || _lockedBy == requestingLockerId) {
                _locked = true;
                _lockedBy = requestingLockerId;
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        synchronized (_lockObject) {
            _locked = false;
            _lockedBy = LOCKER_ID_NONE;
        }
    }

    @Override
    public void requestWaitSilently(int requestingLockerId) {
        awaitLock(requestingLockerId);
    }

    @Override
    public void requestWaitShowMessage(final Context context, final Runnable runnable, int requestingLockerId) {
        // When the lock is granted at once, the runnable runs on the calling thread and no dialog
        // appears.
        if (request(requestingLockerId)) {
            runnable.run();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(SyncDataTranslations.waitTitle(context));
            builder.setMessage(SyncDataTranslations.waitMessage(context));
            // A single _waitDialog field is shared; each WaitTask keeps the dialog shown for its
            // own request.
            _waitDialog = builder.create();
            _waitDialog.setCancelable(false);
            _waitDialog.setCanceledOnTouchOutside(false);
            _waitDialog.show();

            new WaitTask(runnable, requestingLockerId).execute("");
        }
    }

    @Override
    public boolean requestLocked() {
        return _locked;
    }

    private class WaitTask extends AsyncTask<String, Integer, String> {
        int _lockerId;
        Runnable _runnable;
        /**
         * Field initializers run before the constructor body, so this keeps the dialog of the
         * request that created the task.
         */
        AlertDialog _dialog = _waitDialog;

        public WaitTask(Runnable runnable, int requestingLockerId) {
            super();
            _runnable = runnable;
            _lockerId = requestingLockerId;
        }

        @Override
        protected String doInBackground(String... params) {
            awaitLock(_lockerId);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            _dialog.dismiss();
            _runnable.run();
        }
    }

    /**
     * Ends only when the lock is acquired; an interrupt is printed and the loop keeps waiting.
     */
    private void awaitLock(int requestingLockerId)
    {
        while (!request(requestingLockerId)) {
            // Check every DELAY_IN_MS ms if the lock has been released
            try {
                Thread.sleep(DELAY_IN_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
