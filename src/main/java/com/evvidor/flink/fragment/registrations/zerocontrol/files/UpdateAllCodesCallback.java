/*
 * Callback through which an update-all-codes operation reports its single result, either success
 * or error.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.files;

public interface UpdateAllCodesCallback {
    void onComplete(UpdateAllCodesResult result);
}
