package com.brilabex.sdk.remoteapi;

/**
 * Stand-in for the navigation SDK's connection callback (not served): told when the navigation
 * app's service binds or drops, and of the events it sends (e.g. 1010 app started, 1100 app exit).
 */
public interface ApiCallback {

	void onServiceConnected();

	void onServiceDisconnected();

	void onEvent(int event, String args);
}
