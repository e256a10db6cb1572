/*
 * Registers a cleaning type for each compartment of the current container. restoreRegistrationData
 * builds the _cleaning list once from RumregistreringUtils and adds one CleaningItemFragment per
 * index, tagged with a prefix plus the index. The user checks rows, or selects all, then picks a
 * cleaning type in the picklist activity; onActivityResult applies that type to every checked row.
 * saveRegistrationData stores a JSON result on the registration, and clickDone writes every row to
 * the compartment table.
 */
package com.evvidor.flink.fragment.registrations.cleaning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.PicklistSingleBActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.CleaningRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.CompartmentDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.compartment.handler.CleaningAndCompartmentResult;
import com.evvidor.flink.utils.RumregistreringUtils;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CleaningFragment extends BaseRegistrationFragment {

	private static final String TAG               				  ="CleaningFragment";

    /**
     * Identifies the picklist result in onActivityResult.
     */
    private static final int REQUEST_CODE_PICKLIST_SINGLE_FROM_CLEANINGFRAGMENT = 5;
    
    private static final String PICKLIST_ORDER_BY_SORTNO = "pickitem_sortno" + " ASC";
    
    private static final String PICKLIST_SINGLE_VALUE = "PICKLIST_SINGLE_VALUE";
    private static final String PICKLIST_SINGLE_PICKITEMKEYID = "PICKLIST_SINGLE_PICKITEMKEYID";
    
    private String picklist_id;

	private static final String TAG_CLEANING_PREFIX_ = "TAG_CLEANING_PREFIX_";
	
    
	private AQuery aq;
	

	public CleaningFragment(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_reg_cleaning, container, false);
		aq = new AQuery(getActivity(),view);
		SharedPreferences marketList = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Reads the picklist id from default shared preferences; it is empty when the key is
		// absent.
		picklist_id = marketList.getString("TRAPX_PicklistId_TX06","");
		// Cleared on every view creation, so the next restoreRegistrationData rebuilds the list
		// from the compartment data.
		_cleaning = null;  //reset list 
		return view;
	}
	

	@Override 
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		// AQuery binds these handlers by method name, so onClickCleaning and onClickSelectAll must
		// stay public with a single View parameter.
		aq.id(R.id.cleaningButton).clicked(this,"onClickCleaning");
		aq.id(R.id.selectAllButton).clicked(this,"onClickSelectAll");
	}

	
	public void onClickCleaning(View v){
		
    	PicklistSingleBActivity.startPicklistSingleFromCleaningFragment(this,REQUEST_CODE_PICKLIST_SINGLE_FROM_CLEANINGFRAGMENT,picklist_id,PICKLIST_ORDER_BY_SORTNO);
	}

	
	public void onClickSelectAll(View v){
		
		if (_cleaning != null && _cleaning.size() > 0) {
			for (int i = 0; i < _cleaning.size(); i++){
				_cleaning.get(i).rum_checked = true;
				updateItemUI(_cleaning.get(i));
			
			}
		}
	}	
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are applied; a cancelled picklist leaves the checked rows as they are.
		if (resultCode == Activity.RESULT_OK){
			String pickitem_value;
			String pickitem_keyid;
			switch (requestCode){

				case REQUEST_CODE_PICKLIST_SINGLE_FROM_CLEANINGFRAGMENT:
                    pickitem_value = data.getStringExtra(PICKLIST_SINGLE_VALUE);
                    pickitem_keyid = data.getStringExtra(PICKLIST_SINGLE_PICKITEMKEYID);
					UpdateAllCleaningItems(pickitem_value,pickitem_keyid);
					break;
			}
		}
	}


	@Override
	public void restoreRegistrationData(){
		String tag;
		Fragment fragment;
		if (_cleaning == null) {makeCleaningRegDTOlist();}

    	Context context = getContext();

    	RumregistreringUtils rum = RumregistreringUtils.getInstance(context);
    	rum.initialize(context);
    	rum.init_AktuelLeveringTildelt(context);
    	
		int antal_rum = rum.get_AntalRum(context);
			
		// Any fragment already holding a tag is removed before a new one is added, so repeated
		// restores do not duplicate rows; each change is committed as its own transaction.
		for (int index = 0; index < antal_rum; index++) {
				tag = TAG_CLEANING_PREFIX_ + index;
				fragment = getFragmentManager().findFragmentByTag(tag);
				if (fragment != null) {
					getFragmentManager().beginTransaction().remove(fragment).commit();
				}
				CleaningItemFragment cleaningitem = CleaningItemFragment.newInstance(this, (index));
				getFragmentManager().beginTransaction().add(R.id.cleaningItemsLinearLayout,cleaningitem, tag).commit();
		}
	}

	/**
	 * Only checked rows are updated. Each one is marked itemupdated and then unchecked, so the
	 * next pick starts with nothing checked: with rows 0 and 2 checked, both get the new type and
	 * row 1 is unchanged.
	 */
	public void UpdateAllCleaningItems(String cleaning_pickitem_value, String cleaning_pickitem_keyid) {
		if (_cleaning != null && _cleaning.size() > 0) {
			for (int i = 0; i < _cleaning.size(); i++){

				if (_cleaning.get(i).rum_checked){
					_cleaning.get(i).itemupdated = true;
					_cleaning.get(i).rum_checked = false;
					_cleaning.get(i).cleaning_pickitem_value = cleaning_pickitem_value;
					_cleaning.get(i).cleaning_pickitem_keyid = cleaning_pickitem_keyid;
					updateItemUI(_cleaning.get(i));
				}
				
			}
		}
	}
	
	/**
	 * _cleaning only decides emptiness here; the serialized content2 comes from
	 * rum.cleaningResult, and content stays null. An empty or missing list yields "".
	 */
	public String toJson(){
		if (_cleaning != null && _cleaning.size() > 0) {
	    	Context context = getContext();
	    	RumregistreringUtils rum = RumregistreringUtils.getInstance(context);
			CleaningAndCompartmentResult result = new CleaningAndCompartmentResult();
			
			CleaningResult cleaningResult = rum.cleaningResult(context);
	    	
			result.content = null;
			result.content2= cleaningResult;
			return ApiConstants.GSON.toJson(result);
		}
		return "";
	}
	
	
	@Override
	public void saveRegistrationData(){
		RegistrationAdditionalInfoDTO additionalinfo =  super.getOrCreateRegistrationAdditionalInfo();
		if (additionalinfo != null ) {
			additionalinfo.customActivity = toJson();

		}
		
	}

	@Override
	public void cancelRegistrationData() {}

	@Override
	public void onResume() {
		super.onResume();
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Finds the row fragment by the DTO's index. If none exists, it creates one at the DTO's list
	 * position, which matches the index for lists built by makeCleaningRegDTOlist.
	 */
	public void updateItemUI(CleaningRegDTO cleaning_item) {
		String tag =TAG_CLEANING_PREFIX_ + cleaning_item.index;
		CleaningItemFragment cleaningitem = (CleaningItemFragment) getFragmentManager().findFragmentByTag(tag);
		if (cleaningitem != null) {
			cleaningitem.updateUI();
		} else {
			cleaningitem = CleaningItemFragment.newInstance(this, (_cleaning.indexOf(cleaning_item)));
			getFragmentManager().beginTransaction().add(R.id.cleaningItemsLinearLayout,cleaningitem, tag).commit();
		}
	}
	
	
    public List<CleaningRegDTO> _cleaning;


    
    /**
     * Returns null for a missing or empty list, or when the index is at or beyond its size.
     */
    public CleaningRegDTO getCleaningReg(int index) {
    	if (_cleaning != null && _cleaning.size() > 0 && index < _cleaning.size()) {
    		return _cleaning.get(index);
    	} else {
    		return null;
    	}
    }
    
    /**
     * no is the 1-based compartment number and index is the 0-based row position. A missing
     * cleaning type key becomes "-", the display value starts empty, and every row starts
     * unchecked and not updated.
     */
    private void makeCleaningRegDTOlist() {
    	if (_cleaning == null) {
    		_cleaning = new ArrayList<CleaningRegDTO>();  //make list
    		
        	Context context = getContext();
        	RumregistreringUtils rum = RumregistreringUtils.getInstance(context);
        	rum.initialize(context);
        	
        	rum.init_AktuelLeveringTildelt(context);
            
        	int antal_rum = rum.get_AntalRum(context);
        	long containerid = rum.get_Container__id();
        	String compartment_id = "";
        	int no = 0;
        	String compartment_status_code = "";
        	String cleaning_pickitem_keyid = "";
        	
    		for (int index = 0; index < antal_rum; index++) {
    			
    			no = index+1; 
    			
    			compartment_id = rum.get_or_add_Compartment__compartment_id(context, no);
    			cleaning_pickitem_keyid = rum.get_Compartment__cleaning_type_code(containerid,compartment_id, no);
    			if (cleaning_pickitem_keyid == null) {
    				cleaning_pickitem_keyid = "-";
    			}

    			compartment_status_code = rum.get_Compartment__compartment_status_code(compartment_id, no);
    			
    			CleaningRegDTO cleaningreg = new CleaningRegDTO();
    			cleaningreg.container_row_id = containerid;
    			cleaningreg.compartment_id = compartment_id;
    			cleaningreg.no = no; 
    			cleaningreg.rum_checked = false;
    			cleaningreg.cleaning_pickitem_keyid = cleaning_pickitem_keyid;
    			cleaningreg.cleaning_pickitem_value = "";
    			cleaningreg.compartment_status_code = compartment_status_code;
    			cleaningreg.index = index;
    			cleaningreg.itemupdated = false;
    			
    			_cleaning.add(cleaningreg);
    		}
    	}
    }
	

    /**
     * Each row is written in its own transaction, and a failed insert is swallowed. doneCleaning
     * becomes true once any row has been attempted, so the result is false only for a null or
     * empty list.
     */
    public static boolean updateCompartmentByCleaning(List<CleaningRegDTO> _cleaningList){
    	

    	boolean doneCleaning = false;
    	if (_cleaningList != null) {
    		for (CleaningRegDTO cleaningreg : _cleaningList) {
    			
    			// The transaction is marked successful only after the insert returns;
    			// endTransaction always runs in the finally block.
    			Utils.FLinkBeginTransaction();
	            try {
	            	CompartmentDAO.insertOrUpdate_Compartment(cleaningreg);
	                FlinkApplication.getDB().setTransactionSuccessful();
	    		} catch (Exception ex) {
	    	    } finally {
	    	    	FlinkApplication.getDB().endTransaction();
	    	    }
	    		doneCleaning = true;
    		}
    	}

		return doneCleaning;
    }    
    
    
    
    /**
     * A null or empty list, for example when restoreRegistrationData never ran, cancels the done
     * action; otherwise the result is notHandled.
     */
    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
    	
    	boolean cleaningdone = updateCompartmentByCleaning(_cleaning);
    	if (cleaningdone) {
    		return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    	} else {
    		return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
    	}
    
    }
	
	

}
