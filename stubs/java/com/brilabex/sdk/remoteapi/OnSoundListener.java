package com.brilabex.sdk.remoteapi;

/**
 * Stand-in for the navigation SDK's sound mutex listener (not served).
 */
public interface OnSoundListener {

	void onSound(boolean on);
}
