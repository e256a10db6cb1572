/*
 * Shows an order-line field as a picklist. It loads the pick items for the line's picklist into a
 * spinner, selects the item whose value matches the stored value, and appends a blank item with
 * key id "-10" when nothing matches. In the five-argument setFieldValue, a false hideFilter flag
 * hides the spinner and shows a button labelled with the selection; the button opens a picklist
 * dialog, and pickitemSelect writes the chosen item back into the spinner and the button. The
 * getters and isFieldValue read the spinner's selected item, so setFieldValue must run first.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines.handler;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.BaseActivity;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.fragment.dialogs.PicklistDialogFragment;

public class OrderlinePicklistFieldHandler extends OrderlineFieldHandlerBase {
	private static String TAG = "OrderlinePicklistFieldHandler";
	public class PicklistItem{
		public PicklistItem(int id, String value,String keyid,String pickitem_id) {
			this.id = id;
			this.value = value;
			this.keyid = keyid;
			this.pickitem_id = pickitem_id;
		}
		public int id;
		public String value;
		public String keyid;
		public String pickitem_id;
		/**
		 * ArrayAdapter shows each item by calling toString, so the spinner displays the item's
		 * value.
		 */
		@Override 
		public String toString() {
			return value;
		}
	}
	
	
	/**
	 * Marks the blank placeholder item; isFieldValue reports no value while an item with this key
	 * id is selected.
	 */
	String emptyKeyId = "-10";
	@Override
	public void setFieldValue(final AQuery aq, String value, OrderLineContentDTO orderlinecontent, boolean isAddMode) {
		super.setFieldValue(aq,value, orderlinecontent, isAddMode);
		
        aq.id(R.id.editOrderLineItemValuePicklist).visible();
        
		Spinner spinner = aq.id(R.id.editOrderLineItemValuePicklist).getSpinner();
		ArrayAdapter<PicklistItem> picklistadapter = new ArrayAdapter<PicklistItem>(aq.getContext(),android.R.layout.simple_spinner_item);
		picklistadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(picklistadapter);
		// Starts at -1 and is incremented before each add, so it equals the adapter position of
		// the item just added; the third pick item gets position 2.
		int valueindex = -1;
		boolean havevalue = false;
		for (PickitemDTO picklist : PicklistDAO.getPicklist(orderlinecontent.picklistid)) {
			valueindex++;
        	picklistadapter.add(new PicklistItem(valueindex,picklist.pickitemValue, picklist.pickitemKeyId,picklist.pickitemId));
        	// Each match calls setSelection again, so if several items share the value, the last
        	// one stays selected.
        	if (value != null) {
        		if (picklist.pickitemValue.equals(value) ) {
        			spinner.setSelection(valueindex);
        			havevalue = true;
        		}
        	}
        }
		// The blank item goes after the last pick item, at position 4 after four items; this
		// overload does not select it.
		if (!havevalue) {
			picklistadapter.add(new PicklistItem(valueindex + 1,"",emptyKeyId,""));
		}
	

		aq.id(R.id.editOrderLineItemValuePicklist).enabled(!orderlinecontent.readonly || isAddMode);
	}


	@Override
	public void setFieldValue(AQuery aq, String value,OrderLineContentDTO orderlinecontent, boolean isAddMode, boolean isReadonlyMode) {
		super.setFieldValue(aq,value, orderlinecontent, isAddMode, isReadonlyMode);
		
		final String target_name = "ORDER_LINE_ITEM_NAME_"+orderlinecontent.name;
		final AQuery aq_final = aq;
		aq.id(R.id.editOrderLineItemValuePicklist).visible();
        
        Spinner spinner = aq.id(R.id.editOrderLineItemValuePicklist).getSpinner();
		// Assigns the shared adapter field, which getSelectionSpinner and requestFocus read later.
		picklistadapter = new ArrayAdapter<PicklistItem>(aq.getContext(),android.R.layout.simple_spinner_item);
		picklistadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(picklistadapter);
        final String picklistId = orderlinecontent.picklistid;
		String filter = "";
		
		
		// Sorts by sort number, then by value, both ascending.
		String orderBy = PICKLIST_ORDER_BY_SORTNO + ", " + PICKLIST_ORDER_BY_CONTENT;
		
		int valueindex = -1;
		int countindex = -1;
		boolean havevalue = false;
		for (PickitemDTO picklist : PicklistDAO.getPicklist(orderlinecontent.picklistid,filter,orderBy,false)) {
			valueindex++;
			countindex++;
        	PicklistItem cs = new PicklistItem(valueindex,picklist.pickitemValue, picklist.pickitemKeyId,picklist.pickitemId);
        	picklistadapter.add(cs);
        	if (value != null) {
        		if (picklist.pickitemValue.equals(value) ) {
        			spinner.setSelection(valueindex);
        			havevalue = true;
        		}
        	}
        }
		// When no item matched, the blank item is added at the next position and selected, so the
		// field and the button label both show an empty string.
		if (!havevalue) {
			countindex++;
        	PicklistItem cs = new PicklistItem(countindex,"",emptyKeyId,"");
        	picklistadapter.add(cs);
			spinner.setSelection(countindex);
		}
	

		aq.id(R.id.editOrderLineItemValuePicklist).enabled(!isReadonlyMode || isAddMode);
		
		// In button mode the spinner is only hidden, not removed; it still holds the selection
		// that the getters and pickitemSelect use.
		useButton = !orderlinecontent.hideFilter; 
		if (useButton) {
			aq.id(R.id.editOrderLineItemValuePicklist).gone();
			aq.id(R.id.editOrderLineItemValuePicklistButton).visible();
			Button b = aq.id(R.id.editOrderLineItemValuePicklistButton).getButton();
			final PicklistItem i = (PicklistItem)aq.id(R.id.editOrderLineItemValuePicklist).getSelectedItem();
			b.setText(i.value);
			// The handler reads the selection again at click time, so after pickitemSelect the
			// dialog receives the current pick item id and the target name "ORDER_LINE_ITEM_NAME_"
			// plus the line name. Any exception is only logged at debug level.
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						PicklistItem i = (PicklistItem)aq_final.id(R.id.editOrderLineItemValuePicklist).getSelectedItem();
						String filter = i.value;
						FragmentManager fm = BaseActivity.getStaticFragmentManager();
						PicklistDialogFragment fragment = PicklistDialogFragment.newInstance(target_name,picklistId,i.pickitem_id);
					    fragment.show(fm, "picklistDialogFragment");
					} catch (Exception ex) {
						Log.d(TAG, ex.getMessage());
					}

				}
				});
		}

	}

	
	private static final String PICKLIST_ORDER_BY_SORTNO = "pickitem_sortno" + " ASC";
	private static final String PICKLIST_ORDER_BY_CONTENT = "pickitem_value" + " ASC";
	
	ArrayAdapter<PicklistItem> picklistadapter;
	/**
	 * Starts true and is set by the five-argument setFieldValue; requestFocus uses it to choose
	 * between the button and the spinner.
	 */
	boolean useButton = true;
	
	
	@Override
	public String getFieldValue(AQuery aq) {
		Spinner spinner = aq.id(R.id.editOrderLineItemValuePicklist).getSpinner();
		if (spinner.getSelectedItem() == null) {
			return null;
		}
		PicklistItem i = (PicklistItem)spinner.getSelectedItem();
		return i.value;
	}
	@Override
	public String getFieldPickitemId(AQuery aq) {
		Spinner spinner = aq.id(R.id.editOrderLineItemValuePicklist).getSpinner();
		if (spinner.getSelectedItem() == null) {
			return null;
		}
		PicklistItem i = (PicklistItem)spinner.getSelectedItem();
		return i.pickitem_id;
	}
	
	@Override
	public boolean isValueValid(AQuery aq, StringBuilder validationError) {
		// A picklist field never fails validation.
		return true;
	}
	
	@Override
	public boolean isFieldValue(AQuery aq) {

		// Reports false when nothing is selected, when the blank item is selected, or when reading
		// the selection throws.
		try {
			Spinner spinner = aq.id(R.id.editOrderLineItemValuePicklist).getSpinner();
			if (spinner.getSelectedItem() == null) {
				return false;
			}
			PicklistItem i = (PicklistItem)spinner.getSelectedItem();
			return !i.keyid.equals(emptyKeyId);
		} catch (Exception e) {
			return false;
		}
	}


	@Override
	public void requestFocus(AQuery aq) {
		try {
			// In button mode, focus is simulated by clicking the button, which opens the dialog.
			// Otherwise the selected item is removed from the shared adapter before the dropdown
			// opens. All exceptions are swallowed.
			if (useButton) {
				aq.id(R.id.editOrderLineItemValuePicklistButton).getButton().performClick();
			} else {
				Spinner spinner = aq.id(R.id.editOrderLineItemValuePicklist).getSpinner();
				
				PicklistItem i = (PicklistItem)spinner.getSelectedItem();
				picklistadapter.remove(i);
				spinner.performClick();
			}
		} catch (Exception ex) {}
	}


	@Override
	public void pickitemSelect(AQuery aq, PickitemDTO pickitemdto, String picklistid, View frag_view) {
		try {
			// Selects the adapter position whose value matches the chosen pick item, then copies
			// that item's value onto the button.
			aq.id(R.id.editOrderLineItemValuePicklist).getSpinner().setSelection(getSelectionSpinner(aq,pickitemdto));
			aq.id(R.id.editOrderLineItemValuePicklistButton).getButton().setText(
					((PicklistItem)aq.id(R.id.editOrderLineItemValuePicklist).getSelectedItem()).value);
		} catch (Exception ex) {}
	}

	/**
	 * Scans the shared adapter and returns the first position whose value equals the pick item's
	 * value; with items "A", "B" and "" and the value "B" it returns 1. It returns 0 when nothing
	 * matches or an exception occurs, which selects the first item.
	 */
	private int getSelectionSpinner(AQuery aq, PickitemDTO pickitemdto) {
		try {
			Spinner spinner = aq.id(R.id.editOrderLineItemValuePicklist).getSpinner();
			final int count = picklistadapter.getCount();
			for (int i = 0; i < count; i++) {
				PicklistItem opi = picklistadapter.getItem(i);
				if (opi.value.equals(pickitemdto.pickitemValue)) {
					return i;
				}
			}
		} catch (Exception ex) {}
		return 0;
	}
	
}
