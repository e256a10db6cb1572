/*
 * Holds a stop's address, geocode and planning fields, and reads its lifecycle from the inherited
 * status code: 0 is not started, 1 started, 2 closed, and 2 or more done. Start blocking is
 * delegated to StatusUtils. Navigation-automation settings come through a
 * StopNavigationAutomationParametersWrapper built from a ParametersDTO.
 */
package com.evvidor.flink.api.obj;

import android.content.Context;
import android.util.Log;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.wrappers.StopNavigationAutomationParametersWrapper;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.Utils;

public class Stop extends BaseStatusReadAdditionalInfo implements IStartable{
	
	public Long rowId;
	public long customerNo;
	public long tripsRowId;
	
	public String stopId;
	public String stopName;
	public String stopCountry;
	public String stopCity;
	public String stopStreetName;
	public String stopHouseNo;
	public String stopZipCode;
	public Double stopGeocodeX;
	public Double stopGeocodeY;
	public boolean stopMoveable = true;
	public String stopType;
	public String plannedDatetime;
	
	
	/**
	 * Holds the result of the last ImportentCount call and stays 0 until that method runs.
	 */
	public int count = 0;
	
	public Stop(){
		
	}

    @Override
    public boolean isNotStarted()
    {
        return getStatus() == 0;
    }

    @Override
    public boolean isStarted()
    {
        return getStatus() == 1;
    }

    public boolean isClosed()
    {
        return getStatus() == 2;
    }

    /**
     * Unlike isClosed, any status above 2 also counts, so a status of 3 is done but not closed.
     */
    public boolean isDone()
    {
        return getStatus() >= 2;
    }

	@Override
	public boolean isParentBlockingStart(Context context) {
		return StatusUtils.isParentBlockingStart(this, context);
	}
	
	/**
	 * Compares only rowId, so two unsaved stops whose rowIds are both null match, while a null
	 * argument never does.
	 */
	public boolean idEquals(Stop obj) {
        if (obj == null)
        {
            return false;
        }

        if (rowId != null ? !rowId.equals(obj.rowId) : obj.rowId != null)
        {
            return false;
        }
		return true;
	}
	
	public static StopNavigationAutomationParametersWrapper createNavigationAutomationParametersWrapper(ParametersDTO params){
		return new StopNavigationAutomationParametersWrapper(params);
	}
	
	/**
	 * Loads the ParametersDTO from FLinkSettings and delegates to the DTO overload.
	 */
	public static StopNavigationAutomationParametersWrapper createNavigationAutomationParametersWrapper(Context context) {
		return createNavigationAutomationParametersWrapper(FLinkSettings.getParameterDTO(context));
	}
	
	public int ImportentCount(Context context,long customerId,String columnId,String value){
		count = Utils.QueryCount(context, "Stops", customerId, columnId, value);
		if (count>0){
			Log.d("", "");
		}
		return count;
		
	}
}
