package com.brilabex.sdk.remoteapi;

import android.os.Bundle;
import android.os.RemoteException;

import com.brilabex.sdk.remoteapi.exception.GeneralException;
import com.brilabex.sdk.remoteapi.model.HistoryRecord;

import java.util.ArrayList;

/*
 * ApiHistory.java - history methods of the remote api
 */

public class ApiHistory {

	   /*
	    * Get history list from application
	    * 
	    * @param boolean sortByDate - true: get it sorted by date in longer first order
	    * 							  false: sort by frequency
	    * @param count - number of entries to get what are the most frequent in descending order
	    *  
	    * @return - array of HistoryRecords wrapped into ArrayList, for parsing HistoryRecord 
	    * reference, get TYPE of HistoryRecord to know what kind of record is this and proceed
	    * 
	    */	
		public static ArrayList<HistoryRecord> getHistoryList(boolean sortByDate, int count) throws GeneralException{
	
			Bundle socialRecord[] = null;
			
			try {
				
				socialRecord = Api.getInstance().getService().getFavoritesList(sortByDate, count);
				
			} catch (RemoteException e) {
				
				throw new GeneralException(e);
				
			}
	
			ArrayList<HistoryRecord> historyList = new ArrayList<HistoryRecord>();
			
			// A null or empty result gives an empty list, not an exception.
			if (socialRecord != null){
				
				if(socialRecord.length > 0 ){
					
					// An error is reported only through the first element; any later elements are
					// not checked.
					if(socialRecord[0].containsKey("exception")) throw new GeneralException(socialRecord[0]);
					
					historyList.ensureCapacity(socialRecord.length);
					
					/*
					 * convert each bundle into a history record
					 */
					for(Bundle record : socialRecord){
						
						historyList.add(HistoryRecord.readBundle(record));
						
					}
					
					// Trims spare capacity after the fill.
					historyList.trimToSize();	
				}
			}
			
			return historyList;
		}	
		
		private ApiHistory(){}
}
