package com.brilabex.sdk.remoteapi;

import android.os.Bundle;
import android.os.RemoteException;

import com.brilabex.sdk.remoteapi.exception.GeneralException;

/*
 * ApiDialog.java - dialog methods of the remote api
 */

public class ApiDialog {

	   /*
	    * Remote dialog box in Activity context
	    * 
	    * @param String message - message to be displayed,
	    * @param iconId - Icon to display, valid values are
	    * ICON_INFO, ICON_ALERT, ICON_QUESTION, ICON_NONE
	    * @param boolean disposable - false if should be closed with affirm button,
	    * 							  true if can be closed by user clicks
	    * @param buttons - Buttons to display, choose from constants
	    * BUTTON_LEFT
	    * BUTTON_MIDDLE
	    * BUTTON_RIGHT or their bitwise combinations
	    * @return clickedButtonId - button click id, check against BUTTON_LEFT constants
	    * @throws GeneralException
	    */	
		public static int showMessage(String message, int iconId, boolean disposable, int buttons) throws GeneralException {
			
			// Every method in this class checks the returned Bundle for an "exception" key and
			// throws GeneralException with it; a RemoteException is wrapped the same way.
			Bundle result = new Bundle();
			
			try {
				
				result = Api.getInstance().getService().showMessage(message, iconId,disposable, buttons);
				
			} catch (RemoteException e) {
				
				throw new GeneralException(e);
				
			}
	
			if(result.containsKey("exception"))throw new GeneralException(result);
			
			// The clicked button id is under "value"; it is compared against the BUTTON constants.
			return result.getInt("value");
		
		}
		
		/*
		 * Flash message to display in status bar
		 * 
		 * @param String message - message to be displayed,
		 * 
		 * @param duration - duration to display for, values are DURATION_SHORT, DURATION_LONG
		 */
		
		public static void flashMessage(String message, int duration) throws GeneralException
		{
			Bundle result = new Bundle();
			
			try {
				
				result = Api.getInstance().getService().flashMessage(message, duration);
				
			} catch (RemoteException e) {
				
				throw new GeneralException(e);
				
			}
	
			if(result.containsKey("exception"))throw new GeneralException(result);
		}

		/**
		 * 
		 * @param dialogType
		 * @throws GeneralException 
		 */
		public static void closeDialogs(int dialogType) throws GeneralException
		{
			Bundle result = new Bundle();
			
			try {
				
				result = Api.getInstance().getService().closeDialogs(dialogType);
				
			} catch (RemoteException e) {
				
				throw new GeneralException(e);
				
			}
	
			if(result.containsKey("exception"))throw new GeneralException(result);
		}
		
		/**
		 * Only static methods; no instances.
		 */
		private ApiDialog(){}
}
