/*
 * A command whose execute reports noError without making any navigation call; the constructor only
 * stores the context and API handle.
 */
package com.evvidor.flink.navigation.brilabex;

import android.content.Context;

import com.brilabex.sdk.remoteapi.Api;

public class StartNavigation implements BrilabexCommand {

	private Api _api;
	private Context _context;
	private static String TAG = "StartNavigation";

	public StartNavigation(Context context, Api api) {
		_context = context;
		_api = api;
	}

	@Override
	public BrilabexUtil.ErrorClass execute() {
		return BrilabexUtil.ErrorClass.noError;
	}

}
