/*
 * Shows and edits one row of the parent fragment's list: a row number and two clickable labels,
 * one for each picklist. The child holds no copy of the row. It finds the parent through the
 * fragment manager by the tag stored in its arguments and reads or writes the row at its own
 * index. Clicking a label opens a PicklistDialogFragment, and the chosen item comes back through
 * onPickitemSelect, which updates both the label and the parent's row.
 */
package com.evvidor.flink.fragment.registrations.picklistpicklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.store.PicklistPicklistRegDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.fragment.dialogs.PicklistDialogFragment;

public class PicklistPicklistItemFragment extends Fragment implements PicklistDialogFragment.PickitemCallback {

	/**
	 * The parent's tag is stored instead of a reference, so the child can find the parent again
	 * through the fragment manager.
	 */
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	private static final String INDEX_ARG = "INDEX_ARG";
	private static final String SORTING_ARG = "SORTING_ARG";
	private static final String SORTING2_ARG = "SORTING2_ARG";
	/**
	 * This is the row's position in the parent's list, read from the arguments in onCreate.
	 */
	private int index;
	private String sorting;
	private String sorting2;
	
	private AQuery aq; 
	
	/**
	 * The arguments carry the parent's tag, the row index and the sort orders for the two dialogs.
	 */
	public static PicklistPicklistItemFragment newInstance(PicklistPicklistFragment targetFragment, int index, String sorting, String sorting2) {
		PicklistPicklistItemFragment fragment = new PicklistPicklistItemFragment();
		Bundle arguments = new Bundle();
		arguments.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		arguments.putInt(INDEX_ARG, index);
		arguments.putString(SORTING_ARG, sorting);
		arguments.putString(SORTING2_ARG, sorting2);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.index = getArguments().getInt(INDEX_ARG);
		this.sorting = getArguments().getString(SORTING_ARG);
		this.sorting2 = getArguments().getString(SORTING2_ARG);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		saveRegistrationData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_reg_picklist_picklist_item, container, false);
		this.aq = new AQuery(getActivity(), view);
		return view;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	PicklistPicklistRegDTO picklistPicklistReg = getPicklistPicklistReg();

    	// The row number is shown 1-based: index 0 displays "1.".
    	aq.id(R.id.orderLineIndexTextView).text(index + 1 + ".");
    	
		// The labels are resolved from the stored ids and stay empty when an id is unset or not
		// found. The row at this index must exist, or the next access fails.
		aq.id(R.id.picklistTextView).text(getPickitemValueFromId(picklistPicklistReg.pickitemId, "1"));
		// AQuery binds the click by method name, so renaming these public handlers breaks the
		// click.
		aq.id(R.id.picklistTextView).clicked(this, "onClickPicklistTextView");
		
		aq.id(R.id.picklist2TextView).text(getPickitemValueFromId(picklistPicklistReg.pickitem2Id, "2"));
		aq.id(R.id.picklist2TextView).clicked(this, "onClickPicklist2TextView");
		
    }
    
    
    public void onClickPicklistTextView(View view) {
    	// The dialog receives this child's tag as the callback target, the current id, the sort
    	// order and "1", which comes back as expectedInput.
    	PicklistDialogFragment dialogFragment = PicklistDialogFragment.newInstance(getTag(), getPicklistId(), getPicklistPicklistReg().pickitemId, sorting, "1", false, false);
        dialogFragment.show(getFragmentManager(), "picklistDialogFragment");
    }

    public void onClickPicklist2TextView(View view) {
    	PicklistDialogFragment dialogFragment = PicklistDialogFragment.newInstance(getTag(), getPicklist2Id(), getPicklistPicklistReg().pickitem2Id, sorting2,"2", false, false);
        dialogFragment.show(getFragmentManager(), "picklistDialogFragment");
    }

    @Override
	public void onPickitemSelect(PickitemDTO pickitemDTO, String expectedInput, View focusedVew) {
		// The expectedInput value sends the choice to the matching column. The parent's row is
		// written directly, so no separate save step is needed.
		if (expectedInput.equals("1")) {
			aq.id(R.id.picklistTextView).text(pickitemDTO.pickitemValue);
			getPicklistPicklistReg().pickitemId = pickitemDTO.pickitemId;
		}
		if (expectedInput.equals("2")) {
			aq.id(R.id.picklist2TextView).text(pickitemDTO.pickitemValue);
			getPicklistPicklistReg().pickitem2Id = pickitemDTO.pickitemId;
		}
    }
    
	public void saveRegistrationData() {
		getPicklistPicklistReg();
	}
    
	/**
	 * Scans the whole picklist linearly. Returns null when the id is null, the input is neither
	 * "1" nor "2", or no item matches.
	 */
	private String getPickitemValueFromId(String pickitemId, String expectedInput) {
    	if (pickitemId != null) {
    		if (expectedInput.equals("1")) {
    			for (PickitemDTO pickitemDTO: PicklistDAO.getPicklist(getPicklistId())) {
    				if (pickitemId.equals(pickitemDTO.pickitemId)) {
    					return pickitemDTO.pickitemValue;
    				}
    			}
    		}
    		if (expectedInput.equals("2")) {
    			for (PickitemDTO pickitemDTO: PicklistDAO.getPicklist(getPicklist2Id())) {
    				if (pickitemId.equals(pickitemDTO.pickitemId)) {
    					return pickitemDTO.pickitemValue;
    				}
    			}
    		}
    	}
    	return null;
    }
	
    private Double getNumber(String number) {
    	try {
			return ApiConstants.DECIMAL_FORMAT.parse(number).doubleValue();
		} catch (Exception e) {
			return null;
		}
    }
    
	/**
	 * Looks up the parent by its stored tag on every call instead of caching it, so reads and
	 * writes always hit the parent's current row list. The parent must be attached to the same
	 * fragment manager.
	 */
	private PicklistPicklistRegDTO getPicklistPicklistReg() {
		return ((PicklistPicklistFragment)getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG))).getPicklistPicklistReg(index);
	}
	
	private String getPicklistId() {
		return ((PicklistPicklistFragment)getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG))).getPicklistId();
	}

	private String getPicklist2Id() {
		return ((PicklistPicklistFragment)getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG))).getPicklist2Id();
	}

}
