/*
 * Detail strategy for TrapX locations, sharing the layout and view ids used by the DLG strategy.
 * New locations get the first TrapX type, an empty amount and the configured planning area name,
 * but no locus id. restore fills the type spinner, amount and planning area views from the
 * location, and update reads them back. Exceptions are swallowed in each step, so a location that
 * is not a TrapXPOILocation is left untouched.
 */
package com.evvidor.flink.activity.poi;

import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.evvidor.flink.utils.poiutils.TrapXPOILocation;
import com.evvidor.flink.utils.poiutils.TrapXPOIUtils;
import com.evvidor.flink.utils.trapxutils.TrapXPlanningArea;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

public class POIDetailStrategyTrapX implements POIDetailStrategyInterface {

	private POIDetailBaseActivity _poiDetailActivity;
	private Spinner _typeView;
	private TextView _amountView;
	private TextView _planningAreaView;

	public POIDetailStrategyTrapX(POIDetailBaseActivity activity){
		_poiDetailActivity = activity;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_poi_detail_trapx;
	}

	@Override
	public void initNewLocation(BasePOILocation poiLocation) {
		
		try{
			TrapXPOILocation trapXPOILocation = (TrapXPOILocation) poiLocation;
			
			// The first of TrapXPOIUtils.TYPES is the default type for a new location.
			trapXPOILocation.setType(TrapXPOIUtils.TYPES[0]);
			trapXPOILocation.setAmount("");
			// The planning area name is found from the planning area setting, as in the DLG
			// strategy.
			trapXPOILocation.setPlanningArea(TrapXPlanningArea.getPlanningAreaName(_poiDetailActivity,
					TrapXUtils.getPlanningArea(_poiDetailActivity)));
		}
		catch(Exception exx){
		}
	}

	@Override
	public void restore(BasePOILocation poiLocation) {
		
		try{
			TrapXPOILocation trapXPOILocation = (TrapXPOILocation) poiLocation;
			
			_typeView = (Spinner) _poiDetailActivity.findViewById(R.id.poi_detail_type);
			// The spinner is built from TrapXPOIUtils.TYPES, and the location's type is selected
			// by its index in that array.
			ArrayAdapter<String> typeViewArrayAdapter = new ArrayAdapter<String>(_poiDetailActivity,android.R.layout.simple_spinner_dropdown_item,TrapXPOIUtils.TYPES);
			_typeView.setAdapter(typeViewArrayAdapter);
			
			_typeView.setSelection(typeViewArrayAdapter.getPosition(trapXPOILocation.getType()));
			
			_amountView = (TextView) _poiDetailActivity.findViewById(R.id.poi_detail_kg);
			_amountView.setText(trapXPOILocation.getAmount());
			
			_planningAreaView = (TextView) _poiDetailActivity.findViewById(R.id.poi_detail_planning_area);
			// The amount and planning area are plain text fields and are shown as stored.
			_planningAreaView.setText(trapXPOILocation.getPlanningArea());
		}
		catch(Exception exx){
		}

		
	}

	@Override
	public void update(BasePOILocation poiLocation) {

		try{
			TrapXPOILocation trapXPOILocation = (TrapXPOILocation) poiLocation;

			// Needs the views bound by restore; if they were never bound, the exception is
			// swallowed and the location's TrapX fields are not updated.
			trapXPOILocation.setType((String) _typeView.getSelectedItem());
			trapXPOILocation.setAmount(_amountView.getText().toString());
			trapXPOILocation.setPlanningArea(_planningAreaView.getText().toString());
		}
		catch(Exception exx){
		}

	}
}
