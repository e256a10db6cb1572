/*
 * Points the GCM library's broadcast receiver at GCMIntentService to handle delivered messages.
 */
package com.evvidor.flink.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GcmReceiver extends GCMBroadcastReceiver
{
	@Override
	protected String getGCMIntentServiceClassName(Context context)
	{
	    return GCMIntentService.class.getName();
	}
}
