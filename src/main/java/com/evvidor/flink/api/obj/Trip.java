/*
 * Holds a trip's id, type and order lines, and mirrors Stop's status checks: 0 is not started, 1
 * started, and 2 or more done. It never reports a blocking parent. It builds a
 * TripNavigationAutomationParametersWrapper either from a given ParametersDTO or from the one
 * FLinkSettings supplies for a Context.
 */
package com.evvidor.flink.api.obj;

import android.content.Context;

import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.wrappers.TripNavigationAutomationParametersWrapper;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.Utils;

import java.util.List;

public class Trip extends BaseStatusReadAdditionalInfo implements IStartable {
	
	public Long rowId;
	public long customerNo;
	
	public String tripId;
	
	public String tripType;
	public int count = 0;
	
	/**
	 * Not set by this class, so it stays null until assigned.
	 */
	public List<OrderLineAndOrderDTO> allOrderLines;
	
	public Trip(){
		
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

    public boolean isDone()
    {
        return getStatus() >= 2;
    }

    /**
     * Matches on rowId alone: two null rowIds are equal, and a null argument gives false.
     */
    public boolean idEquals(Trip obj) {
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
	
	public static TripNavigationAutomationParametersWrapper createNavigationAutomationParametersWrapper(ParametersDTO params){
		return new TripNavigationAutomationParametersWrapper(params);
	}
	
	public static TripNavigationAutomationParametersWrapper createNavigationAutomationParametersWrapper(Context context) {
		return createNavigationAutomationParametersWrapper(FLinkSettings.getParameterDTO(context));
	}
	
	/**
	 * Stores the row count from the Trips table in count and also returns it.
	 */
	public int ImportentCount(Context context,long customerId,String columnId,String value){
		count = Utils.QueryCount(context, "Trips", customerId, columnId, value);
		return count;
		
	}

	@Override
	public boolean isParentBlockingStart(Context context) {
		return false;
	}
}
