/*
 * Builds an editable list of registration rows, where each row pairs one item from a first
 * picklist with one item from a second, both picklists given by the activity configuration. The
 * rows live in the shared registration info's picklistPicklist list, and every row is shown by its
 * own PicklistPicklistItemFragment, tagged with the prefix plus the row index.
 * restoreRegistrationData seeds default rows when the list is empty and rebuilds all children. The
 * options menu adds or deletes rows and then rebuilds and refreshes, so the list and the child
 * fragments must stay aligned by index. onActivityCreated only fills the optional header texts.
 */
package com.evvidor.flink.fragment.registrations.picklistpicklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistLinePicklistDTO;
import com.evvidor.flink.api.dto.store.PicklistPicklistRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.translations.PicklistTranslations;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PicklistPicklistFragment extends BaseRegistrationFragment {

	/**
	 * Bound to the inflated view in onCreateView, so onActivityCreated and later calls depend on
	 * that having run first.
	 */
	private AQuery aq; 
	
	/**
	 * The prefix plus a row index forms each child's tag, so tag i must always belong to row i for
	 * restore, save and delete to find the right fragment.
	 */
	private static final String TAG_PICKLIST_PICKLIST_PREFIX_ = "TAG_PICKLIST_PICKLIST_PREFIX_";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_reg_picklist_picklist, container, false);

		setHasOptionsMenu(true);
		
		this.aq = new AQuery(getActivity(), view);
		
		return view;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
    	
    	// The header is shown only when it is configured, and it is resolved against the trip,
    	// stop and order info. This line dereferences picklistPicklist without a null check.
    	if (null != octivityAdditionalInfo.picklistPicklist.header) {
        	aq.id(R.id.picklistPicklistHeaderTextView).visible();
        	aq.id(R.id.picklistPicklistHeaderTextView).text(TemplateEngine.translateAndResolve(octivityAdditionalInfo.picklistPicklist.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
    	}
    	else {
    		aq.id(R.id.picklistPicklistHeaderTextView).gone();
    	}
    	
    	// The column-header bar is hidden only when both keys are null. If just one is set, both
    	// text views are still filled.
    	if (null == octivityAdditionalInfo.picklistPicklist.headerPicklist && null == octivityAdditionalInfo.picklistPicklist.headerPicklist2) {
    		aq.id(R.id.headersLinearLayout).gone();    		
    	} 
    	else {
    		aq.id(R.id.headersLinearLayout).visible();
    		
    		aq.id(R.id.picklistHeaderTextView).text(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistPicklist.headerPicklist));
    		aq.id(R.id.number1HeaderTextView).text(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistPicklist.headerPicklist2));
    	}
    }		
	
	@Override
	public void cancelRegistrationData() {
		// Empties the rows in place, keeping the list object that
		// getOrCreateRegistrationAdditionalInfo attached.
		RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
		if (registrationAdditionalInfoDTO.picklistPicklist != null) {
			registrationAdditionalInfoDTO.picklistPicklist.clear();		   
		}

	}
	
 
	
	public void TESTaddingDefaultsToPicklistRegistration(boolean defaultsOnly, RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO) {
		if (defaultsOnly) {
		    for (int i = 0; i < 3; i++) {
				if (getOrCreateRegistrationAdditionalInfo().picklistPicklist.size() == i) {
				    
					PicklistLinePicklistDTO pickitem = new PicklistLinePicklistDTO();
					pickitem.show = true;
					if (i == 0) {
						pickitem.list_pickitemvalue = "PLL"; 
					}
					if (i == 2) {
						pickitem.list_pickitemvalue = "BJS 2";	
					}

					PicklistPicklistRegDTO picklistPicklistReg = new PicklistPicklistRegDTO();
					String pickitemId = PicklistDAO.getPickitemId(getPicklistId(), pickitem.list_pickitemvalue);
					if (pickitemId != null) {
						picklistPicklistReg.pickitemId = pickitemId;		
					}
					registrationAdditionalInfoDTO.picklistPicklist.add(picklistPicklistReg);
				}
		    }
		}			
	}

	public void TESTaddingDefaultsToOctivityAdditionalInfo() {
		OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

		if (octivityAdditionalInfo.picklistPicklist.picklistlines == null) {
			octivityAdditionalInfo.picklistPicklist.picklistlines = new ArrayList<PicklistLinePicklistDTO>();
			PicklistLinePicklistDTO pickitem = new PicklistLinePicklistDTO();
			pickitem.show = true;
			pickitem.list_pickitemvalue = "BJS 2";	
			octivityAdditionalInfo.picklistPicklist.picklistlines.add(pickitem);

			pickitem = new PicklistLinePicklistDTO();
			pickitem.show = false;
			pickitem.list_pickitemvalue = "BJS 3";
			octivityAdditionalInfo.picklistPicklist.picklistlines.add(pickitem);

			pickitem = new PicklistLinePicklistDTO();
			pickitem.show = false;
			pickitem.list_pickitemvalue = "BJS 1";
			octivityAdditionalInfo.picklistPicklist.picklistlines.add(pickitem);		
		}
		
	}
	
	
	public void AddingDefaultsToPicklistReg(boolean defaultsOnly, RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO) {
		OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

		// With no configured lines there is nothing to prefill, so a single empty row is added.
		if (octivityAdditionalInfo.picklistPicklist.picklistlines != null) {
			
			if (defaultsOnly) {
				// Tracks whether any line was shown. If none was, one empty row is added so the
				// form still has a row to edit.
				boolean isAdded = false;
			    for (int i = 0; i < octivityAdditionalInfo.picklistPicklist.picklistlines.size(); i++) {
					// The size never exceeds i while rows are being appended in order, so a
					// skipped line with show false does not stop later lines from matching.
					if (getOrCreateRegistrationAdditionalInfo().picklistPicklist.size() <= i) {
					    
						PicklistLinePicklistDTO pickitem = octivityAdditionalInfo.picklistPicklist.picklistlines.get(i);
						if (defaultsOnly && pickitem.show){
							PicklistPicklistRegDTO picklistPicklistReg = new PicklistPicklistRegDTO();
							// Ids are left unset when getPickitemId returns null, so that column
							// of the row starts empty.
							String pickitemId = PicklistDAO.getPickitemId(getPicklistId(), pickitem.list_pickitemvalue);
							if (pickitemId != null) {
								picklistPicklistReg.pickitemId = pickitemId;		
							}
							String pickitem2Id = PicklistDAO.getPickitemId(getPicklist2Id(), pickitem.list_pick2itemvalue);
							if (pickitem2Id != null) {
								picklistPicklistReg.pickitem2Id = pickitem2Id;		
							}
							registrationAdditionalInfoDTO.picklistPicklist.add(picklistPicklistReg);
							isAdded = true;
						}
					}
			    }
			    
			    if (!isAdded) {
					PicklistPicklistRegDTO picklistPicklistReg = new PicklistPicklistRegDTO();
					registrationAdditionalInfoDTO.picklistPicklist.add(picklistPicklistReg);
				}
			} else {
				int addedItems = registrationAdditionalInfoDTO.picklistPicklist.size();
				int allItems = octivityAdditionalInfo.picklistPicklist.picklistlines.size();
				if (addedItems < allItems) {
				    for (int i = 0; i < allItems; i++) {
						if (getOrCreateRegistrationAdditionalInfo().picklistPicklist.size() == i) {
						    
							PicklistLinePicklistDTO pickitem = octivityAdditionalInfo.picklistPicklist.picklistlines.get(i);
							PicklistPicklistRegDTO picklistPicklistReg = new PicklistPicklistRegDTO();

							String pickitemId = PicklistDAO.getPickitemId(getPicklistId(), pickitem.list_pickitemvalue);
							if (pickitemId != null) {
								picklistPicklistReg.pickitemId = pickitemId;		
							}
							String pickitem2Id = PicklistDAO.getPickitemId(getPicklist2Id(), pickitem.list_pick2itemvalue);
							if (pickitem2Id != null) {
								picklistPicklistReg.pickitem2Id = pickitem2Id;		
							}
							registrationAdditionalInfoDTO.picklistPicklist.add(picklistPicklistReg);
						    // Stops after the first match, so only one row is appended per call.
						    break;
						}
				    }					   
				} else {
					PicklistPicklistRegDTO picklistPicklistReg = new PicklistPicklistRegDTO();
					registrationAdditionalInfoDTO.picklistPicklist.add(picklistPicklistReg);
				}
			}
		} else {
			PicklistPicklistRegDTO picklistPicklistReg = new PicklistPicklistRegDTO();
			registrationAdditionalInfoDTO.picklistPicklist.add(picklistPicklistReg);
		}
	}
	
	/**
	 * Returns an empty string when no sort order is configured; the value is handed to each child
	 * for its picklist dialog.
	 */
	public String getListSorting(){
		OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
		if (octivityAdditionalInfo.picklistPicklist != null && octivityAdditionalInfo.picklistPicklist.picklistSorting != null) {
			return octivityAdditionalInfo.picklistPicklist.picklistSorting;
		}		
		return "";
	}
	
	public String getList2Sorting(){
		OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
		if (octivityAdditionalInfo.picklistPicklist != null && octivityAdditionalInfo.picklistPicklist.picklist2Sorting != null) {
			return octivityAdditionalInfo.picklistPicklist.picklist2Sorting;
		}		
		return "";
	}
	
	@Override
	public void restoreRegistrationData() {
		RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
		
		// Seeds the default rows on first display of an empty registration, so at least one row
		// exists before the children are built.
		if (registrationAdditionalInfoDTO.picklistPicklist.isEmpty()) {
			AddingDefaultsToPicklistReg(true, registrationAdditionalInfoDTO);
		}
		
	    for (int i = 0; i < registrationAdditionalInfoDTO.picklistPicklist.size(); i++) {
	        // Any fragment already holding this tag is removed first, so a rebuild never leaves
	        // two children under the same tag. Both transactions are queued in order.
	        String fragmentTag = TAG_PICKLIST_PICKLIST_PREFIX_ + i;
	        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
	        if (fragment != null) getFragmentManager().beginTransaction().remove(fragment).commit();
	        // Each child gets its row index and both sort orders. It reads its row back from this
	        // fragment, not from a copy.
	        fragment = PicklistPicklistItemFragment.newInstance(this, i,getListSorting(),getList2Sorting());
	        getFragmentManager().beginTransaction().add(R.id.picklistPicklistItemsLinearLayout, fragment, fragmentTag).commit();
	    }
	}
	
	@Override
	public void saveRegistrationData() {
		RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();

		// Delegates the save to each row's child fragment. Rows whose fragment is not found under
		// its tag are skipped.
		for (int i = 0; i < registrationAdditionalInfoDTO.picklistPicklist.size(); i++) {
	        String fragmentTag = TAG_PICKLIST_PICKLIST_PREFIX_ + i;
	        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
	        if (fragment != null) {
	        	((PicklistPicklistItemFragment)fragment).saveRegistrationData();
	        }	        
	    }
		
	}

	
	@Override
	public void onPause() {
		
		super.onPause();
		
		Utils.hideKeyboard(getActivity());
	}
	
	public void refreshMenu() {
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the delete item follows
        // the new row count.
        getActivity().invalidateOptionsMenu();
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        
		inflater.inflate(R.menu.picklist, menu);
		
		// The titles come from translations and replace those in the menu resource.
		menu.findItem(R.id.picklist_menu_add_item).setTitle(PicklistTranslations.menuAddItem());
		menu.findItem(R.id.picklist_menu_delete_item).setTitle(PicklistTranslations.menuDeleteItem());
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		// Delete is offered only when there are two or more rows, so the menu cannot remove the
		// last one.
		menu.findItem(R.id.picklist_menu_delete_item).setVisible(getOrCreateRegistrationAdditionalInfo().picklistPicklist.size() > 1);
		
		super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass gets the first chance to handle the item.
		if (super.onOptionsItemSelected(item)) return true;
		
		switch (item.getItemId()) {
			case R.id.picklist_menu_add_item:
				
				// A row is added only when the first picklist has items. The children are rebuilt
				// either way.
				List<PickitemDTO> pickitems = PicklistDAO.getPicklist(getPicklistId(), "", false);
				if (pickitems.size() > 0) {
					AddingDefaultsToPicklistReg(false, getOrCreateRegistrationAdditionalInfo());
				}
				
				// Rebuilds every child so the new row gets a fragment. The list is not empty here,
				// so no defaults are added again.
				restoreRegistrationData();
	
				refreshMenu();
				
				return true;
			case R.id.picklist_menu_delete_item:
				
				RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
				
				if (!registrationAdditionalInfoDTO.picklistPicklist.isEmpty()) {
			        // The last row and its fragment are removed together. The fragment must be
			        // removed explicitly because restoreRegistrationData only loops up to the new
			        // size and would leave the fragment at the old last index in place. The row is
			        // removed only when that fragment was found.
			        int lastIndex = registrationAdditionalInfoDTO.picklistPicklist.size() - 1;
			        String fragmentTag = TAG_PICKLIST_PICKLIST_PREFIX_ + lastIndex;
			        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
			        if (fragment != null) {
			        	getFragmentManager().beginTransaction().remove(fragment).commit();
						registrationAdditionalInfoDTO.picklistPicklist.remove(lastIndex);
			        }	        
				}
				
				restoreRegistrationData();
				
				refreshMenu();

				return true;
		}
		
		return false;
	}

	@Override
	protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
		// Guarantees a non-null row list, so every caller here can call size, add or clear without
		// its own null check.
		RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = super.getOrCreateRegistrationAdditionalInfo();
		if (registrationAdditionalInfoDTO.picklistPicklist == null) {
			registrationAdditionalInfoDTO.picklistPicklist = new ArrayList<PicklistPicklistRegDTO>();
		}
		return registrationAdditionalInfoDTO;
	}	
	
	/**
	 * Returns null for an index at or past the end of the list, for example for a child whose row
	 * was just deleted.
	 */
	public PicklistPicklistRegDTO getPicklistPicklistReg(int index) {
		PicklistPicklistRegDTO picklistPicklistReg = null;
		RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
		if (index < registrationAdditionalInfoDTO.picklistPicklist.size()) {
				picklistPicklistReg = registrationAdditionalInfoDTO.picklistPicklist.get(index);
		}
		return picklistPicklistReg;
	}

	
	/**
	 * These read the picklist ids from configuration; the child fragments fetch them through these
	 * getters.
	 */
	public String getPicklistId() {
		return getOctivityAdditionalInfo().picklistPicklist.picklistId;
	}
	
	public String getPicklist2Id() {
		return getOctivityAdditionalInfo().picklistPicklist.picklist2Id;
	}
	
}
