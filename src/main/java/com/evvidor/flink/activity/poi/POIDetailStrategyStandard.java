/*
 * Strategy with no extra fields, used when the system is not TrapX: it supplies the standard
 * layout and does nothing in its other hooks.
 */
package com.evvidor.flink.activity.poi;

import com.evvidor.flink.R;
import com.evvidor.flink.utils.poiutils.BasePOILocation;

public class POIDetailStrategyStandard implements POIDetailStrategyInterface {

	POIDetailBaseActivity _poiDetailActivity;

	public POIDetailStrategyStandard(POIDetailBaseActivity activity){
		_poiDetailActivity = activity;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_poi_detail_standard;
	}

	/**
	 * With no extra fields, new locations keep only the defaults set by the add activity.
	 */
	@Override
	public void initNewLocation(BasePOILocation poiLocation) {
		
	}

	@Override
	public void restore(BasePOILocation poiLocation) {
		
	}

	@Override
	public void update(BasePOILocation poiLocation) {
		
	}
}
