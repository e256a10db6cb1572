package com.evvidor.flink.activity.poi;

import com.evvidor.flink.utils.poiutils.BasePOILocation;

/**
 * Hooks a detail screen uses for its layout id, new-location defaults, and loading and saving its
 * extra fields.
 */
public interface POIDetailStrategyInterface {

	public int getLayoutId();

	public void initNewLocation(BasePOILocation _poiLocation);

	public void restore(BasePOILocation _poiLocation);
	public void update(BasePOILocation _poiLocation);
	
}
