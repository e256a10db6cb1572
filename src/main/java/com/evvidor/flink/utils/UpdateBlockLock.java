/*
 * Keeps two flags so that blocking and updating exclude each other: a block is refused while an
 * update is running, and an update is refused while updates are blocked. The state-changing
 * methods are synchronized so each check-and-set is atomic, and the flags are volatile so
 * isBlocked and isInProgress see current values without the lock. Calls don't nest: a repeated
 * begin or block returns true, and a single end or unblock clears the flag.
 */
package com.evvidor.flink.utils;

import android.util.Log;

/**
     * A utility class to block or allow updates.
     */
    public class UpdateBlockLock {
        private String TAG = "UpdateBlockLock";

        private volatile boolean _updatesBlocked = false;
        private volatile boolean _updateInProgress = false;

        public UpdateBlockLock(String specialTag)
        {
            // A null or empty tag keeps the default log tag.
            if (specialTag != null && !specialTag.equals("")) {
                TAG = specialTag;
            }
            Log.d(TAG, "Created");
        }

        public boolean isBlocked() {
            return _updatesBlocked;
        }

        public boolean isInProgress() {
            return _updateInProgress;
        }

        /**
         * Returns false only while an update is in progress; being blocked already still counts as
         * success.
         */
        public synchronized boolean blockUpdates() {
            if (_updateInProgress) {
                // too late to prevent updates
                Log.d(TAG, " -- Rejecting block");
                return false;
            } else if (!_updatesBlocked) {
                _updatesBlocked = true;
                Log.d(TAG, "Blocked");
            }
            return true;
        }

        public synchronized void unblockUpdates() {
            if (_updatesBlocked) {
                _updatesBlocked = false;
                Log.d(TAG, "Unblocked");
            }
        }

        public synchronized boolean beginUpdate() {
            if (_updatesBlocked) {
                // updates are currently blocked
                Log.d(TAG, " -- blocking update");
                return false;
            } else if (!_updateInProgress) {
                _updateInProgress = true;
                Log.d(TAG, "Begun");
            }
            return true;
        }

        public synchronized void endUpdate() {
            if (_updateInProgress) {
                _updateInProgress = false;
                Log.d(TAG, "Ended");
            }
        }

    }
