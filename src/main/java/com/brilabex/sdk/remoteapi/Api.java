package com.brilabex.sdk.remoteapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.brilabex.sdk.aidl.IRemoteServiceCallback;
import com.brilabex.sdk.aidl.IRemoteBrilabexService;
import com.brilabex.sdk.remoteapi.callback.CallbacksManager;
import com.brilabex.sdk.remoteapi.exception.GeneralException;
import com.brilabex.sdk.remoteapi.model.ApiVersion;
import com.brilabex.sdk.remoteapi.model.NaviVersion;

/*
 * Api.java - main Api class for other classes
 *
 * this class holds interface and must be initialized first
 */

public class Api {

	/**
	 * Holds the service proxy, set in onServiceConnected and cleared on disconnect; getService
	 * throws while it is null.
	 */
	private IRemoteBrilabexService 				mService = null;
	/**
	 * Stops disconnect() from unbinding twice.
	 */
	private boolean								mDisconnected = true;
	private ServiceConnection					mConnection;
	private final Intent 						mBindIntent;
	private final Context mCtx;
	
	
	private ApiCallback							mCallback;	
	
	public static final String CLASS_AURA  = "com.brilabex.aura.BrilabexService";
	public static final String CLASS_DRIVE = "com.brilabex.drive.BrilabexService";
	/**
	 * Same value as CLASS_AURA.
	 */
	public static final String CLASS_TRUCK = "com.brilabex.aura.BrilabexService";
	
	private static final String LOG_TAG = Api.class.getName();
	private static final String SDK_VERSION = "4.2.3";
		
	private static String mBuildSdkNum = "BA-1314";	
	
	private static final String INTENT_ACTION_BIND_BRILABEX = "com.brilabex.intent.action.BIND_REMOTE";

	public static final String INTENT_ACTION_MINIMIZE_REMOTE = "com.brilabex.intent.action.minimize_remote";
	
    
    private static final Object sLock = new Object();

    private static Api sInstance = null;
    

	private OnSoundListener mSoundListener;
    private OnTtsListener mTtsListener;
        
    /**
     * Api constructor is hidden deliberately. Use {@link #init init} method before any other API classes are used. 
     * Creates an Api instance that is used for calling remote API methods.
     */
    private Api(Context ctx, String simplePackageName, String simpleActivityName,
				 ApiCallback callback) 
    {
        mCtx = ctx;
        mBindIntent = new Intent(INTENT_ACTION_BIND_BRILABEX);
        mBindIntent.setClassName(simplePackageName, simpleActivityName);
        
        //Connection to the remote service
        mConnection = new ServiceConnection() {
        	/*
        	 * is called when ipc connects, creates a new proxy interface
        	 */
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				
				Log.d(LOG_TAG,"The service is now connected!");	
				//init a proxy object of IRemoteBrilabexService
				mService = IRemoteBrilabexService.Stub.asInterface(service);
				//Set up callback
            	if(mService != null && mCallback != null)
            		mCallback.onServiceConnected();
            	mDisconnected = false;
							
			}
			/*
			 * is called when ipc disconnects
			 */
			@Override
			public void onServiceDisconnected(ComponentName name) {				
				Log.d(LOG_TAG,"The connection to the service got disconnected unexpectedly!");	
            	if(mCallback != null)
            		mCallback.onServiceDisconnected();
            	mService = null;
				
			}
		};
		
		mCallback = callback;
    }

    /**
     * Creates api instance.
     *
     * @param simplePackageName If you want to use  Drive, truck or aura, use corresponding {@link #CLASS_AURA CLASS_AURA}, {@link #CLASS_DRIVE CLASS_DRIVE} or {@link #CLASS_TRUCK CLASS_TRUCK} definitions. For other apps, you have to get package/activity name pair of Brilabex remote service (check android manifest actvity intent filter )
     */
    public static Api init(Context ctx, String simplePackageName, String simpleActivityName,
			 			   ApiCallback callback) 
    {

    	// Each init replaces the shared instance; earlier instances stay bound if they were
    	// connected.
    	synchronized (sLock)
    	{
			sInstance = new Api(ctx, simplePackageName, simpleActivityName, callback);
    		return sInstance;
    	}
    }

    /**
     * Returns object containing remote api method. If no call to {@link #init(android.content.Context, String, String,
     * com.brilabex.sdk.remoteapi.ApiCallback) com.brilabex.sdk.remoteapi.Api.init()} was performed before, it will throw {@link java.lang.IllegalStateException IllegalStateException}.
     */
    public static Api getInstance()
    {
    	synchronized (sLock)
    	{
    	    if( sInstance == null )
    	        throw new IllegalStateException("Api class was not instanciated, call init(..) first");
	        return sInstance;
    	}
    }
	
	/**
	 * Throws IllegalStateException instead of returning null, so callers see an unconnected API at
	 * once.
	 */
	IRemoteBrilabexService getService() 
	{
		if(mService == null)
			throw new IllegalStateException("You are not connected to service, call connect() first.");
		
		return mService;
	}
	
   /**
    * This message when sent indicates that android device is now playing sound from another application.
    * This enables navigation/aura services to prepare and mute current music by any means necessary - 
    * either with fader or raising alarm volume and turning media stream on.
    * @param on If sound mutex is turned on, this param is true. When navigation/aura app gains sound access again, use the same message again, but false this time.
    */
	 public void setSoundMutex(boolean on) throws RemoteException {   
	     
	    
		 // getService never returns null, so this check does not stop the throw when not
		 // connected.
		 if( Api.getInstance().getService() != null )
	    	Api.getInstance().getService().soundMutex(on);
	
	  }	
	 
	 /**
	  * Register listener for sound mutex callbacks
	  * @param listener
	  * 
	  */
	 public void setOnSoundListener(OnSoundListener listener){
		 mSoundListener = listener;
	 }
	 
	 /**
	  * Register listener for text to speech stream callback
	  * @param listener
	  * 
	  */
	 public void setOnTtsListener(OnTtsListener listener){
		 mTtsListener = listener;
	 }
	
	/**
	 * Bind to brilabex service
	 */
	 public void connect() {				
		mCtx.bindService(mBindIntent, mConnection,  Context.BIND_AUTO_CREATE);
		mDisconnected = false;
	
	}	 
	   
	/**
	 * Disconnect from the remote service
	 */
	public void disconnect() {
		
		// Unbinds only while bound, so a second call or a call before connecting does
		// nothing.
		if (!mDisconnected) {
			mCtx.unbindService(mConnection);
			mDisconnected = true;
			mService = null;
		}
	
	}	   

	/**
	  * Raise application to foreground
	  * @param startMinimized if true, application is activated, if false application is in background
	  * @throws RemoteException
	  */
	public void show(boolean startMinimized) throws RemoteException {

		// Uses the shared instance's service, not necessarily this object's.
		Api.getInstance().getService().startNavi(startMinimized);
	
	}

	/**
	  * Minimize application to background
	  */
	public void bringApplicationToBackground() {
		Intent startActivity = new Intent();
		startActivity.setAction(Api.INTENT_ACTION_MINIMIZE_REMOTE);
		mCtx.sendBroadcast(startActivity);
	}
	
	public void registerCallback() throws RemoteException {

		Api.getInstance().getService().registerCallback(mRemoteCallback);
	
	}

	public void unregisterCallback() throws RemoteException {

		Api.getInstance().getService().unregisterCallback(mRemoteCallback);
	
	}
	
	public boolean isAppRunning() throws RemoteException {

		boolean running = Api.getInstance().getService().isAppRunning();
        		
		return running;
	
	}

	/**
	 * Remote failures come back as a Bundle with an "exception" key; otherwise the answer is under
	 * "value".
	 */
	public static boolean isApplicationRunning(int appId) throws GeneralException {

		boolean running = false;
		Bundle result = new Bundle();
		try {
			result = Api.getInstance().getService().isApplicationRunning(appId);
		} catch (RemoteException e) {
			throw new GeneralException(e);
		}

		if(result.containsKey("exception")) throw new GeneralException(result);
		else running = result.getBoolean("value");
		
		return running;
	
	}

	public static void endApplication(int appId) throws GeneralException {

        Bundle result = new Bundle();
		try {
			result = Api.getInstance().getService().endApplication(appId);
		} catch (RemoteException e) {
			throw new GeneralException(e);
		}
		
		if(result.containsKey("exception"))throw new GeneralException(result);
	
	}

	public static boolean isApplicationInForeground(int appId) throws GeneralException {

		boolean running = false;
		Bundle result = new Bundle();
		try {
			result = Api.getInstance().getService().isApplicationInForeground(appId);
		} catch (RemoteException e) {
			throw new GeneralException(e);
		}

		if(result.containsKey("exception")) throw new GeneralException(result);
		else running = result.getBoolean("value");
		
		return running;
	
	}
	
	public void stopBrilabexService(){
		
		mCtx.stopService(mBindIntent);
		
	}

	public static String getUniqueDeviceId(int appId) throws GeneralException {

		String serialNumber = null;
		Bundle result = new Bundle();
		
		try {
			
			result = Api.getInstance().getService().getUniqueDeviceId(appId);
			
		} catch (RemoteException e) {
			
			throw new GeneralException(e);
			
		}

		if(result.containsKey("exception")) 
		{
			throw new GeneralException(result);
		}
		else 
		{
			serialNumber = result.getString("value");
		}
		
		return serialNumber;
	
	}	
	
	public static String getMapVersion(String mapPath, int appId) throws GeneralException {

		String mapVersion = null;
		Bundle result = new Bundle();
		
		try {
			
			result = Api.getInstance().getService().getMapVersion(mapPath, appId);
			
		} catch (RemoteException e) {
			
			throw new GeneralException(e);
			
		}

		if(result.containsKey("exception")) 
		{
			throw new GeneralException(result);
		}
		else 
		{
			mapVersion = result.getString("value");
		}
		
		return mapVersion;
	
	}	
	
	/**
	 * This method retrieves version and build number of a remote application assigned to the associated mapVersion.
	 *
	 * @param assocMapVersion
	 * @throws GeneralException
	 */
	public static NaviVersion getApplicationVersion(int assocMapVersion) throws GeneralException
	{
		Bundle version = new Bundle();
		
		try {
			version = Api.getInstance().getService().getApplicationVersion(assocMapVersion);
		} catch (RemoteException e) {
			throw new GeneralException(e);
		}
		
		if(version.containsKey("exception")) throw new GeneralException(version);
		
		// The result is a string array with at least two entries: the version, then the build
		// number.
		final String[] fields = version.getStringArray("value");
		
	   	return new NaviVersion(fields[0], fields[1]);
	}
  

	public static ApiVersion getSdkVersion(){
		
	   	return new ApiVersion(mBuildSdkNum, SDK_VERSION);
	   	
	}
    
 
	/**
	 * Returns null when the remote call fails, not throwing.
	 */
	public static String importFile(String sourceFilePath, String destinationFolderPath, boolean overwrite){

		String result = null;

		try {
			result = Api.getInstance().getService().importFile(sourceFilePath, destinationFolderPath, overwrite);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Callback to remote service
	 */
	private IRemoteServiceCallback mRemoteCallback = new IRemoteServiceCallback.Stub() {
		public void sendEvent(int eventId, String jsonData) throws RemoteException{
			
			
			 switch (eventId) {
             
				 // Event 2000 goes to CallbacksManager; every other event id goes to the
				 // ApiCallback, if one is set.
				 case 2000:

		            	CallbacksManager.getInstance().processCallback((jsonData));
		            	
					 break;
				 
				 default:
					 
		            	//Set up callback
		            	if(mCallback != null)
		            		mCallback.onEvent(eventId, jsonData);

					 break;
             }
		}

		// Delivered only when a listener is set; without one the event is dropped.
		public void soundMutex(boolean on) throws RemoteException{
       	 
			if(mSoundListener != null){	            		
				mSoundListener.onSound(on);             

			}
		}

		public void ttsData(String frame) throws RemoteException{

			if (mTtsListener != null) {
				mTtsListener.onTts(frame);
			}
		}
	};

}
