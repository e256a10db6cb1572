/*
 * Drives an external navigation app through the Brilabex remote API. Each startNavigation call
 * first runs initApi to create, reuse or rebuild the shared Api, then hands a BrilabexCommand to
 * executeCommand. If the link is up and the app is running, the command runs on a new thread
 * through retryExecuteCommand. Otherwise the command is parked in the static _command and run from
 * the callback once the app reports it has started. The callback sets the shared _isConnected flag
 * on connect, disconnect, exit and errors, and that flag decides which path initApi and
 * executeCommand take next.
 */
package com.evvidor.flink.navigation;

import android.content.Context;
import android.location.Location;
import android.os.RemoteException;
import android.util.Log;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.navigation.brilabex.StartNavigation;
import com.evvidor.flink.navigation.brilabex.BrilabexCommand;
import com.evvidor.flink.navigation.brilabex.startNavigationUsingLatitudeLongitude;
import com.evvidor.flink.navigation.brilabex.startNavigationUsingStop;
import com.brilabex.sdk.remoteapi.Api;
import com.brilabex.sdk.remoteapi.ApiCallback;
import com.brilabex.sdk.remoteapi.ApiDialog;
import com.brilabex.sdk.remoteapi.exception.GeneralException;

/**
 * Sends commands to the Brilabex app through its remote API; the connection state is kept in static
 * fields and shared by every instance.
 */
public class BrilabexNavigation implements Navigation{
	
	private static String TAG =  "BrilabexNavigation";
	
	@SuppressWarnings("unused")
	private static Context _context = null;
	private static Api _api = null;
	/**
	 * Every constructor sets this, and initApi reads it to pick the package and service that
	 * Api.init binds to. Because it is static, the most recently built instance decides for all of
	 * them.
	 */
	private static boolean _isBrilabexTruck = false;
	/**
	 * Holds a command until the app-started event arrives. onEvent runs it once and then clears
	 * it, and a later executeCommand call overwrites any command still waiting.
	 */
	private static BrilabexCommand _command = null;
	/**
	 * Shared connection flag that executeCommand and initApi branch on, so every path that drops
	 * or fails the service link resets it to false.
	 */
	private static boolean _isConnected = false;
	@SuppressWarnings("unused")
	private static ApiDialog _apidialog = null;

	
	/**
	 * initApi passes this callback to Api.init. Its methods work on the static _api and return
	 * early while it is null.
	 */
	private ApiCallback _apiCallback = new ApiCallback() {
        public void onServiceDisconnected() {
        	if(_api == null){
        		Log.d(TAG, "_api == null onServiceDisconnected");
        		return;
        	}
        	
        	try {
        		// The flag is cleared before unregistering, so it stays false even when
        		// unregisterCallback throws.
        		_isConnected = false;
            	Log.d(TAG, "onServiceDisconnected unregisterCallback a");
        		_api.unregisterCallback();
        		Log.d(TAG, "onServiceDisconnected unregisterCallback b");
			} catch (RemoteException e) {
				Log.e(TAG, "onServiceDisconnected error");
				_isConnected = false;
			}
        }

		public void onServiceConnected() {

        	if(_api == null){
        		Log.d(TAG, "_api == null onServiceConnected");
        		return;
        	}
        	
        	try {
        		Log.d(TAG, "Api onServiceConnected");
        		// The flag is set only after registration succeeds, so a failed registration
        		// leaves _isConnected false, and the catch also disconnects.
        		_api.registerCallback();
        		_isConnected = true;
				try {
					// Both branches call show(false). The check itself matters for its
					// GeneralException, which tears the connection down.
					if (!Api.isApplicationRunning(0)) 
					{ 

						Log.d(TAG, "Api onServiceConnected Connected");
		        		_api.show(false);
					}
					else
					{	
						Log.d(TAG, "Api onServiceConnected Connected Navi running");
		        		_api.show(false);
					}
				} catch (GeneralException e) 
				{
					Log.e(TAG, "onServiceConnected error API not connected");
					_isConnected = false;
					_api.disconnect();				
				}
			} catch (RemoteException e) {
				Log.e(TAG, "onServiceConnected error");
				_isConnected = false;
				_api.disconnect();
			}
        }

        public void onEvent(int event, String args) {
			// 1010: navigation application started
			if(event == 1010)
			{
				Log.d(TAG, "Api onEvent EVENT_APP_STARTED");
				if (_command != null)
				{
					Log.d(TAG, "Api onEvent retryExecuteCommand");
					// Runs the parked command on the callback's thread, including any 3-second
					// pauses between tries. It is then cleared so a later app start does not run
					// it again.
					retryExecuteCommand(_command);
					_command = null;
				}
			}
			// 1100: navigation application exited
			else if (event == 1100)
			{
				Log.d(TAG, "Api onEvent EVENT_APP_EXIT");
				// After the app exits the link is dropped, and the next initApi sees the flag as
				// false and builds a new Api.
				_isConnected = false;
				_api.disconnect();
			}
        }
	};
	
	/**
	 * Constructor
	 * @param isBrilabexTruck true if you want to have Brilabex Truck application, 
	 * 					   false if you want to have Brilabex application.
	 */
	public BrilabexNavigation(boolean isBrilabexTruck){
		_isBrilabexTruck = isBrilabexTruck;
		Log.d(TAG, "Contruction - IsTruck="+isBrilabexTruck);
	}
	
	/**
	 * Constructor
	 * @param isBrilabexTruck true if you want to have Brilabex Truck application, 
	 * 					   false if you want to have Brilabex application.
	 * @param isConnected initial connection state
	 */
	public BrilabexNavigation(boolean isBrilabexTruck, boolean isConnected){
		_isBrilabexTruck = isBrilabexTruck;
		// Seeds the shared flag, which every other instance also sees.
		_isConnected = isConnected;
		Log.d(TAG, "Contruction - IsTruck="+isBrilabexTruck);
	}
	
	@SuppressWarnings("unused")
	private static void destroy(){
		
		if(_api == null){
    		return;
    	}
		
		try {
    		Log.d(TAG, "destroy a");
    		_api.unregisterCallback();
    		Log.d(TAG, "destroy b");
		} catch (RemoteException e) {
			Log.e(TAG, "onServiceConnected error");
		}
		_isConnected = false;
		_api.disconnect();
		_api = null;
		Log.d(TAG, "_api = null destroy");
	 }
	
	/**
	 * Retry execute command
	 * 
	 * Executes the command, retrying with a pause while it reports a retryable result.
	 * 
	 * @param command
	 */
	private static void retryExecuteCommand(BrilabexCommand command)
	{
    	// With retry = 3 and i running from 0 to 3 inclusive, execute is tried at most four times.
    	// For example, four retryable results give three 3-second pauses, and then the method
    	// returns with no further tries.
    	int retry=3;
    	
    	for(int i = 0; i<=retry; i++){
    		
    		Log.d(TAG,"retryExecuteCommand(BrilabexCommand command) try:"+String.valueOf(i));
    		
	    	try {
				// The result is ignored. The call is made only for its GeneralException, which
				// marks the link as down and abandons the command.
				Api.isApplicationRunning(0);
			} catch (GeneralException e) {
				Log.e(TAG,"retryExecuteCommand error isApplicationRunning ");
				_isConnected = false;
				_api.disconnect();
				return;
			}
		    
	    	Log.d(TAG,"retryExecuteCommand 2");
    		
    		// noError and terminal end the method. A retryable result or any other value moves on
    		// to the next try.
    		switch (command.execute()) {
				case noError:
					Log.d(TAG,"retryExecuteCommand noError");
					return;
				case retryable:			
					Log.d(TAG,"retryExecuteCommand retryable");
					// No wait after the last try
					if(i==retry) break;
					try {
						// An interrupt only cuts this pause short, and the loop carries on with
						// the next try.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						Log.e(TAG,"retryExecuteCommand error");
					}
					break;
				case terminal:
					Log.d(TAG,"retryExecuteCommand terminal");
					return;
				default:
					break;
			}
    		
    	}
    }
	
	public void startNavigation(Context context) {
		initApi(context);
		// StartNavigation is given the freshly initialised _api, while the other commands get only
		// the context.
		executeCommand(new StartNavigation(context, _api));
	}

	
	public void startNavigation(Context context, double geocodeX, double geocodeY) {
		initApi(context);
		executeCommand(new startNavigationUsingLatitudeLongitude(context, geocodeX, geocodeY));
	}
	
	public void startNavigation(Context context, Stop stop) {
		initApi(context);
		executeCommand(new startNavigationUsingStop(context, stop));
	}
	
	/**
	 * Brilabex works out its own start point, so the location is ignored.
	 */
	public void startNavigationUsingLocation(Context context, Location location, double geocodeX, double geocodeY) {
		startNavigation(context, geocodeX, geocodeY);
	}
	
	public void startNavigationUsingLocation(Context context, Location location, Stop stop) {
		startNavigation(context, stop);
	}
	
	private static void executeCommand(BrilabexCommand command)
	{
		// While the flag is false, including before the first onServiceConnected, the command
		// waits in _command and is run from onEvent when the app-started event arrives.
		if(_isConnected)
		{
			try 
			{
				if (!Api.isApplicationRunning(0)) 
				{ 
					Log.d(TAG,"Api executeCommand Connected");
					// When the app is not running, the command is parked and connect and show are
					// called, so the later app-started event runs it.
					_command = command;
					_api.connect();
					_api.show(false);
					
				}
				else
				{	
					Log.d(TAG,"Api executeCommand Connected Navi running");
	        		_api.show(false);
					// Each try may sleep 3 seconds, so the retries run off the caller's thread.
					new Thread(() -> retryExecuteCommand(command)).start();
				}
			} catch (GeneralException e) 
			{
				Log.d(TAG,"Api executeCommand Exception API not connected");
				Log.e(TAG,"executeCommand error API not connected");
				_isConnected = false;
				// Clearing _api makes the next initApi create a fresh Api instead of reusing this
				// one.
				_api = null;	
			} catch (RemoteException e) 
			{
				Log.d(TAG,"executeCommand e");
				Log.e(TAG,"executeCommand error");
			}

		}
		else{
			// Not connected: connect and run the command once the application has started
			Log.d(TAG,"Api executeCommand connect");
			_command = command;
			// Every public caller runs initApi just before this, and initApi assigns _api.
			_api.connect();
		}
	}

	
	private void initApi(Context aContext){
		
		// The Api is created once and reused while connected. When the flag says disconnected, the
		// old Api is disconnected and a new one is bound, so a dropped link is rebuilt on the next
		// navigation request.
		if(_api == null){
			
			if(_isBrilabexTruck){
    			_api = Api.init(aContext, "com.brilabex.truck", "com.brilabex.truck.BrilabexService", _apiCallback);
	    	}else{
	    		_api = Api.init(aContext, "com.brilabex.fleet", "com.brilabex.fleet.BrilabexService", _apiCallback);
	    	}
			Log.d(TAG,"Api.init 1");
			_api.connect();
			Log.d(TAG,"Api.connect 1");			
		}
		else
		{
			Log.d(TAG,"initApi getInstance");
			
			if(_isConnected)
			{
				// The returned instance is discarded, and the existing _api stays in use.
				Api.getInstance();
			}
			else
			{
				try
				{
					// Any failure while disconnecting the stale Api is swallowed, so
					// re-initialising always goes ahead.
					_api.disconnect();
				}
				catch (Exception e)
				{
					//ignore
				}
				
				if(_isBrilabexTruck){
					_api = Api.init(aContext, "com.brilabex.truck", "com.brilabex.truck.BrilabexService", _apiCallback);
				}else{
					_api = Api.init(aContext, "com.brilabex.fleet", "com.brilabex.fleet.BrilabexService", _apiCallback);
				}
				Log.d(TAG,"Api.init 2");
				_api.connect();
				Log.d(TAG,"Api.connect 2");			
			}
			
			Log.d(TAG,"initApi getInstance post");
		}
	}
	
	@SuppressWarnings("unused")
	private static boolean connect(Context aContext) {
		return true;
    }
	
}
