/*
 * Edits the current POI location in place: the location comes from BasePOIUtils and the base class
 * writes the form into it on OK. The second button deletes that location from the current POI
 * info.
 */
package com.evvidor.flink.activity.poi;

import android.os.Bundle;
import android.widget.Button;

import com.evvidor.flink.R;
import com.evvidor.flink.utils.poiutils.BasePOIUtils;
import com.evvidor.flink.utils.poiutils.POIInfo;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class POIDetailEditActivity extends POIDetailBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Both branches label the second button as delete.
		if(TrapXUtils.newPOI(getApplicationContext())){
			final Button button2 = (Button) findViewById(R.id.button2);
			button2.setText(R.string.poi_detail_delete);
		}
		else{
			final Button button2 = (Button) findViewById(R.id.button2);
			button2.setText(R.string.poi_detail_delete);
		}
	}
	
	@Override
	protected boolean onOK(){
		// Nothing more is needed: update has already written into the object returned by
		// getCurrLocation.
		return true;
	}

	@Override
	protected void initPOILocation() {
		
		setPoiLocation(BasePOIUtils.getCurrLocation());
	}

	@Override
	protected boolean onButton2() {
		POIInfo poiInfo = BasePOIUtils.getCurrPOIInfo();
		
		// Removes the current location and flags the list as changed so the change is picked up.
		poiInfo.delete(BasePOIUtils.getCurrLocation());
		poiInfo.setChanged(true);
		
		return true;
	}
}
