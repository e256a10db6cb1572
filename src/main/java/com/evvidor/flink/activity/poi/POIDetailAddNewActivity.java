/*
 * Creates a new POI location. The base activity calls initPOILocation, which builds a blank
 * ungeocoded location numbered after the list's current ones and passes it to the strategy for its
 * own defaults. OK appends it to the POI list and flags the list as changed, while the second
 * button, labelled cancel, just closes.
 */
package com.evvidor.flink.activity.poi;

import android.os.Bundle;
import android.widget.Button;

import com.evvidor.flink.R;
import com.evvidor.flink.utils.poiutils.POIUtilsFactory;

public class POIDetailAddNewActivity extends POIDetailBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		final Button button2 = (Button) findViewById(R.id.button2);
		// This runs after super.onCreate because the base class sets the layout that holds
		// button2.
		button2.setText(android.R.string.cancel);
	}
	
	@Override
	protected boolean onOK(){
		// By this point the base class has already copied the form fields into the location, so
		// the filled-in object is what gets added.
		getPoiInfo().add(getPoiLocation());
		getPoiInfo().setChanged(true);
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.activity.poi.POIDetailBaseActivity#initPOILocation()
	 */
	@Override
	protected void initPOILocation() {
		
		setPoiLocation(POIUtilsFactory.getFactory(this).getNewPOILocation());
		// An id of -1 and geocoded 0 with zero coordinates mark a location that has not been
		// stored or placed yet.
		getPoiLocation().setId(-1L);
		getPoiLocation().setSequenceNo(getPoiInfo().getNextSequenceNo());
		getPoiLocation().setName("");
		getPoiLocation().setGeocoded(0);
		getPoiLocation().setGeocodeX(0.0);
		getPoiLocation().setGeocodeY(0.0);
		
		// The strategy runs last so its defaults apply on top of the blank fields set here.
		getPoiDetailStrategy().initNewLocation(getPoiLocation());
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.activity.poi.POIDetailBaseActivity#onButton2()
	 */
	@Override
	protected boolean onButton2() {
		
		// Returning true lets the base class finish the activity without adding anything.
		return true;
	}
}
