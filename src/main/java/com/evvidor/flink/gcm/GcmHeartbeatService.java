/*
 * Runs GCM heartbeat work on the IntentService worker thread. Two intent actions drive it: one
 * sends an upstream ping and the other rebuilds the heartbeat alarm from parameters. Static
 * helpers let other code record incoming GCM traffic, read the time of the latest GCM activity,
 * and pass setup and teardown to GcmHeartbeatAlarmReceiver, which owns the alarm. Two static
 * elapsed-realtime stamps, for received messages and sent heartbeats, are shared by these paths
 * and stay -1 until first set. A process-wide, reference-counted partial wake lock keeps the CPU
 * awake while each intent is handled.
 */
package com.evvidor.flink.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evvidor.flink.R;

import java.io.IOException;

public class GcmHeartbeatService extends IntentService
{
	// Actions for the intents calling the intent service
	public static final String SEND_HEARTBEAT_ACTION		= "com.evvidor.flink.gcm.GcmHeartbeatService.ACTION_SEND_HEARTBEAT";
	public static final String PARAMS_UPDATED_ACTION		= "com.evvidor.flink.gcm.GcmHeartbeatService.ACTION_SETTINGS_UPDATED";

	private static final String TAG							= "GCM_HEARTBEAT_SERVICE"; //$NON-NLS-1$
	private static final String _defaultName				= "GcmHeartbeatService"; //$NON-NLS-1$
	/**
	 * Shared by every intent the service handles and created lazily by getWakeLock; because it is
	 * reference counted, each acquire needs one matching release before the CPU may sleep.
	 */
	private static volatile PowerManager.WakeLock _wakeLock;

	/**
	 * Milliseconds since boot of the last received GCM message and the last sent heartbeat; -1
	 * means none has happened yet.
	 */
	private static long _latestReceiveElapsedRealtime = -1;
	private static long _latestHeartbeatElapsedRealtime = -1;
	
	// Helper method to retrieve the shared wake lock, created on first use
	private static PowerManager.WakeLock getWakeLock(Context c)
	{
		if(_wakeLock == null)
		{
			_wakeLock = ((PowerManager)c.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, GcmHeartbeatService.TAG);
			_wakeLock.setReferenceCounted(true);
			
		}
		
		return _wakeLock;
	}
	
	public GcmHeartbeatService()
    {
		super(_defaultName);
    }
	
	public GcmHeartbeatService(String name)
	{
		super(name);
	}
	
    @Override
    protected void onHandleIntent(Intent intent)
    {
    	// Set only after the intent is completed, so the outer finally completes it only when an
    	// earlier step threw, and never twice.
    	boolean releasedWakeLock = false;
    	
		try
		{
			Context context = getApplicationContext();
			// The shared lock is taken before the intent is completed, so the CPU stays held
			// across the handoff.
			GcmHeartbeatService.getWakeLock(context).acquire();
			releaseIntentWakeLock(intent);
			releasedWakeLock = true;

			try 
			{
				// Actions other than the two known ones are ignored; a null action throws here and
				// is logged by the outer catch.
				String action = intent.getAction();
				if(action.equals(GcmHeartbeatService.SEND_HEARTBEAT_ACTION))
				{
					sendHeartbeat(context);			        
				}
				else if(action.equals(GcmHeartbeatService.PARAMS_UPDATED_ACTION))
				{
					GcmHeartbeatAlarmReceiver.ReInitFromParameters(context);
				}
			} 
			finally
			{
				// Balances the acquire above even when handling throws, keeping the reference
				// count even.
				GcmHeartbeatService.getWakeLock(context).release();
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Caught exception in onHandleIntent: " + ex.getMessage(), ex); //$NON-NLS-1$
		}
		finally 
		{
			if (!releasedWakeLock)
			{
				releaseIntentWakeLock(intent);
			}
		}			
    }
    
    private void releaseIntentWakeLock(Intent intent)
    {
    	GcmHeartbeatAlarmReceiver.completeWakefulIntent(intent);
    }
    
    public static void notifyGcmHeartbeatParamsUpdated(Context context)
    {
    	try 
		{
    		// Exceptions from firing the alarm are logged and not passed to the caller.
    		GcmHeartbeatAlarmReceiver.FireParamsUpdatedAlarm(context);
		} 
		catch (Exception ex)
		{
			Log.e(TAG, "notifyGcmHeartbeatParamsUpdated - Caught exception: " + ex.getMessage(), ex); //$NON-NLS-1$
		}
    }
    
    public static void registerGcmReceiveActity(Context context)
    {
    	// Incoming traffic counts as GCM activity, so its stamp is recorded and the receiver's
    	// alarm is reset.
    	_latestReceiveElapsedRealtime = SystemClock.elapsedRealtime();
    	GcmHeartbeatAlarmReceiver.ReSetAlarm(context);
    	
    	Log.d(TAG, "Registered GCM receive activity."); //$NON-NLS-1$
    }
    
    public static long elapsedRealtimeOfLastestGcmActivity()
    {
    	// Latest of the two stamps; for example, receive 9000 and heartbeat -1 gives 9000, and -1
    	// is returned when neither has been recorded.
    	long latestGcmActivityElapsedRealtime = Math.max(_latestReceiveElapsedRealtime, _latestHeartbeatElapsedRealtime);
    	if (latestGcmActivityElapsedRealtime < 0)
    	{
    		latestGcmActivityElapsedRealtime = -1;
    	}
		return latestGcmActivityElapsedRealtime;
    }
    
    private static void sendHeartbeat(Context context)
    {
    	try
		{
	   		// Only the first configured sender id is used; an empty array logs an error and sends
	   		// nothing.
	   		String[] gcmSenderIds = context.getResources().getStringArray(R.array.gcm_sender_ids);
	   		if (gcmSenderIds.length > 0)
	   		{
	   			// Use the first sender id as destination
	   			String gcmSenderId = gcmSenderIds[0];
	   			
	   			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
	   			Bundle data = new Bundle();
	   			data.putString("my_message", "PING"); //$NON-NLS-1$ //$NON-NLS-2$
	   			data.putString("my_action", "com.google.android.gcm.demo.app.ECHO_NOW"); //$NON-NLS-1$ //$NON-NLS-2$
	   			String id = Integer.toString(10);
	   			// Upstream message to the sender's GCM address with the fixed message id "10"; the
	   			// heartbeat stamp is set only if send returns without throwing.
	   			gcm.send(gcmSenderId + "@gcm.googleapis.com", id, data); //$NON-NLS-1$
			       
	   			_latestHeartbeatElapsedRealtime = SystemClock.elapsedRealtime();
		   			
	   			Log.d(TAG, "Sent GCM heartbeat..."); //$NON-NLS-1$
	   		} 
	   		else
	   		{
	   			Log.e(TAG, "sendHeartbeat - No gcm sender id available, aborting send."); //$NON-NLS-1$	   			
        	}
		} 
		catch (IOException ex) 
		{
			Log.e(TAG, "Caught IO exception in sendHeartbeat: " + ex.getMessage(), ex);	//$NON-NLS-1$
		}
		catch (Exception ex) 
		{
			Log.e(TAG, "Caught exception in sendHeartbeat: " + ex.getMessage(), ex);		//$NON-NLS-1$
		}
    }
 
    public static void ReInitFromParameters(Context context)
    {
    	GcmHeartbeatAlarmReceiver.ReInitFromParameters(context);
    }
        
	public static void DeInit(Context context)
	{
		GcmHeartbeatAlarmReceiver.DeInit(context);
	}
	
}
