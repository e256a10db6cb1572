/*
 * Detail strategy for DLG locations, built around DlgPOILocation and the TrapX detail layout. New
 * locations get a random locus id, the first type, an empty amount and the configured planning
 * area's name. restore binds the type spinner, amount and planning area views from the location,
 * and update reads them back. Every step swallows exceptions, including a failed cast when the
 * location is not a DlgPOILocation.
 */
package com.evvidor.flink.activity.poi;

import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.utils.poiutils.BasePOILocation;
import com.evvidor.flink.utils.poiutils.dlgpoi.DlgPOILocation;
import com.evvidor.flink.utils.poiutils.dlgpoi.DlgPOIUtils;
import com.evvidor.flink.utils.trapxutils.TrapXPlanningArea;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.UUID;

public class POIDetailStrategyDlg implements POIDetailStrategyInterface {

	private POIDetailBaseActivity _poiDetailActivity;
	private Spinner _typeView;
	private TextView _amountView;
	private TextView _planningAreaView;

	public POIDetailStrategyDlg(POIDetailBaseActivity activity){
		_poiDetailActivity = activity;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_poi_detail_trapx;
	}

	@Override
	public void initNewLocation(BasePOILocation poiLocation) {
		
		try{
			DlgPOILocation dlgPOILocation = (DlgPOILocation) poiLocation;

			// Every new location gets a fresh random UUID string as its locus id.
			dlgPOILocation.setLocusPoiID(UUID.randomUUID().toString());
			// The first entry of DlgPOIUtils.TYPES is the default type.
			dlgPOILocation.setType(DlgPOIUtils.TYPES[0]);
			dlgPOILocation.setAmount("");
			// The planning area is stored by name, looked up from the planning area configured for
			// the app.
			dlgPOILocation.setPlanningArea(TrapXPlanningArea.getPlanningAreaName(_poiDetailActivity,
					TrapXUtils.getPlanningArea(_poiDetailActivity)));
		}
		catch(Exception exx){
		}

	}

	@Override
	public void restore(BasePOILocation poiLocation) {
		try{
		
			DlgPOILocation dlgPOILocation = (DlgPOILocation) poiLocation;
			
			_typeView = (Spinner) _poiDetailActivity.findViewById(R.id.poi_detail_type);
			// The spinner lists DlgPOIUtils.TYPES, so the stored type is selected by finding its
			// position in that array.
			ArrayAdapter<String> typeViewArrayAdapter = new ArrayAdapter<String>(_poiDetailActivity,
					android.R.layout.simple_spinner_dropdown_item,DlgPOIUtils.TYPES);
			_typeView.setAdapter(typeViewArrayAdapter);
			
			_typeView.setSelection(typeViewArrayAdapter.getPosition(dlgPOILocation.getType()));
			
			_amountView = (TextView) _poiDetailActivity.findViewById(R.id.poi_detail_kg);
			_amountView.setText(dlgPOILocation.getAmount());
			
			_planningAreaView = (TextView) _poiDetailActivity.findViewById(R.id.poi_detail_planning_area);
			_planningAreaView.setText(dlgPOILocation.getPlanningArea());
		}
		catch(Exception exx){
		}
	}

	@Override
	public void update(BasePOILocation poiLocation) {
		try{
			
			DlgPOILocation dlgPOILocation = (DlgPOILocation) poiLocation;

			// Relies on restore having set the view fields; if it did not, the exception is
			// swallowed and the remaining fields stay unchanged.
			dlgPOILocation.setType((String) _typeView.getSelectedItem());
			dlgPOILocation.setAmount(_amountView.getText().toString());
			dlgPOILocation.setPlanningArea(_planningAreaView.getText().toString());
		}
		catch(Exception exx){
		}

	}

}
