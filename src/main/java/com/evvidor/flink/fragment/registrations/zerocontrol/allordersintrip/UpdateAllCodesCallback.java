package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

/**
 * Receives the result of updating all codes, either Success or Error.
 */
public interface UpdateAllCodesCallback {

    void onComplete(UpdateAllCodesResult result);

}
