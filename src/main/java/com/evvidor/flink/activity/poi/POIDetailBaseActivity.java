/*
 * Base for the POI detail screens. onCreate takes the POI utils, the current POI info and a
 * strategy chosen for the system, then uses the strategy's layout and lets the subclass create the
 * location being edited. onResume shows the location's number and name in the views and lets the
 * strategy fill its own fields. OK writes the views and the working geocode back into the
 * location, marks the list changed and closes when the subclass's onOK agrees. The GPS button only
 * changes the working geocode, which reaches the location on the next OK.
 */
package com.evvidor.flink.activity.poi;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.BaseActivity;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.evvidor.flink.utils.poiutils.BasePOIUtils;
import com.evvidor.flink.utils.poiutils.POIInfo;
import com.evvidor.flink.utils.poiutils.POIUtilsFactory;

public abstract class POIDetailBaseActivity extends BaseActivity {

	private BasePOILocation _poiLocation;
	public BasePOILocation getPoiLocation(){
		return _poiLocation;
	}
	/**
	 * Copies the geocode into working fields, so a GPS fix changes the location only when update
	 * runs; a null location throws here.
	 */
	public void setPoiLocation(BasePOILocation poiLocation){
		_poiLocation = poiLocation;
		_geocoded = _poiLocation.getGeocoded();
		_geocodeX = _poiLocation.getGeocodeX();
		_geocodeY = _poiLocation.getGeocodeY();
	}
	
	private POIInfo _poiInfo;
	public POIInfo getPoiInfo(){
		return _poiInfo;
	}
	
	private BasePOIUtils _poiUtils;
	public BasePOIUtils getPoiUtils(){
		return _poiUtils;
	}
	
	/**
	 * Working copies of the geocode, changed by onGPSClick and written back by update.
	 */
	private int _geocoded;
	private double _geocodeX;
	private double _geocodeY;

	private TextView _poinoView;
	private TextView _textView;
	private Button _gpsButton;
	
	private POIDetailStrategyInterface _poiDetailStrategy;
	public POIDetailStrategyInterface getPoiDetailStrategy(){
		return _poiDetailStrategy;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		_poiUtils = POIUtilsFactory.getFactory(this).getPOIUtils();
		_poiInfo = BasePOIUtils.getCurrPOIInfo();
		
		// The strategy must exist before setContentView because it supplies the layout id.
		_poiDetailStrategy = POIDetailStrategyFactory.getStrategy(this);
		
		setContentView(_poiDetailStrategy.getLayoutId());

		// Subclasses set the location here, before onResume calls restore, which reads it.
		initPOILocation();
		
		final Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				
				// The form is copied into the location before onOK, so subclasses see the edited
				// values.
				update();
				
				if(onOK()){
					POIDetailBaseActivity.this.finish();
				}
			}
		});

		final Button button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				if(onButton2()){
					POIDetailBaseActivity.this.finish();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Runs on every resume and reloads the views from the location object, so they show what
		// the location holds at that point.
		restore();
	}

	protected abstract boolean onOK();
	protected abstract boolean onButton2();
	protected abstract void initPOILocation();
	

	/**
	 * A failed fix sets the working geocode back to the one stored on the location.
	 */
	protected void onGPSClick() {

		Location location = Utils.getBestLocation(this, true);
		if (location != null) {
			// A successful fix marks the location geocoded, with longitude as X and latitude as Y,
			// which matches how the map reads them.
			_geocoded = 1;
			_geocodeX = location.getLongitude();
			_geocodeY = location.getLatitude();

			Toast.makeText(this, R.string.poi_detail_gps_ok,
					Toast.LENGTH_SHORT).show();
		} else {
			_geocoded = _poiLocation.getGeocoded();
			_geocodeX = _poiLocation.getGeocodeX();
			_geocodeY = _poiLocation.getGeocodeY();

			Toast.makeText(this, R.string.poi_detail_gps_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up the views and refreshes them from the location; update depends on these view
	 * fields, so restore has to run before OK is pressed.
	 */
	protected void restore(){
		_poinoView = (TextView) findViewById(R.id.poi_detail_poino);
		_poinoView.setText(_poiLocation.getPOINo());
		
		_textView = (TextView) findViewById(R.id.poi_detail_text);
		_textView.setText(_poiLocation.getName());
		
		_gpsButton = (Button) findViewById(R.id.poi_detail_gps);
		_gpsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				onGPSClick();
			}
		});
		
		_poiDetailStrategy.restore(_poiLocation);
	}
	
	

	protected void update(){
		
		// The list is flagged as changed on every OK, even when no field was edited.
		_poiInfo.setChanged(true);

		_poiLocation.setPOINo(_poinoView.getText().toString());
		_poiLocation.setName(_textView.getText().toString());
		_poiLocation.setGeocoded(_geocoded);
		_poiLocation.setGeocodeX(_geocodeX);
		_poiLocation.setGeocodeY(_geocodeY);

		// The strategy writes its own fields after the common ones.
		_poiDetailStrategy.update(_poiLocation);
	}
}
