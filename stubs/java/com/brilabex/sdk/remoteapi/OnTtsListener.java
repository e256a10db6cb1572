package com.brilabex.sdk.remoteapi;

/**
 * Stand-in for the navigation SDK's text-to-speech stream listener (not served).
 */
public interface OnTtsListener {

	void onTts(String frame);
}
