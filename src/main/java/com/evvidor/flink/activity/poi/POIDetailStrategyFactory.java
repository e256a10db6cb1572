/*
 * Picks the detail strategy: on a TrapX system it returns the DLG strategy when newPOI is set and
 * the TrapX strategy otherwise, and on any other system the standard strategy.
 */
package com.evvidor.flink.activity.poi;

import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class POIDetailStrategyFactory {

	public static POIDetailStrategyInterface getStrategy(POIDetailBaseActivity poiDetailActivity){
		
		if(TrapXUtils.IsTrapXSystem(poiDetailActivity)){
			if(TrapXUtils.newPOI(poiDetailActivity)){
				return new POIDetailStrategyDlg(poiDetailActivity);
			}
			else{
				return new POIDetailStrategyTrapX(poiDetailActivity);
			}
		}
		else{
			return new POIDetailStrategyStandard(poiDetailActivity);
		}
	}
}
