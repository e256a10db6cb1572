/*
 * Edits one row of a two-number registration list: an optional picklist choice, two integer-only
 * number fields and, when the parent's _afvigelse flag is set, a second picklist choice. The row
 * never keeps a reference to its parent PicklistTwoNumberFragment; every helper looks it up again
 * through the activity's TabFragmentManager, using the tags stored in the arguments. Each helper
 * then reads or changes the parent's Picklist2NumRegDTO at this row's index. onCreate copies
 * options and numeric bounds from the parent, onActivityCreated builds the view from the DTO,
 * picklist dialogs report back through onPickitemSelect, and onPause writes the typed numbers back
 * into the DTO.
 */
package com.evvidor.flink.fragment.registrations.picklisttwonumbers;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.Picklist2NumRegDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.fragment.dialogs.PicklistDialogFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.GroupedTabContainerFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragmentManager;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragmentManagerProvider;
import android.text.method.DigitsKeyListener;
import com.evvidor.flink.utils.IntegerInputFilter;
import com.evvidor.flink.utils.Utils;

import java.util.List;

public class PicklistTwoNumbersItemFragment extends Fragment implements PicklistDialogFragment.PickitemCallback {
	/**
	 * Static, so every instance shares it: the four-argument factory resets it to false, and the
	 * five-argument factory sets it to true when Type is "OL".
	 */
	private static boolean ol = false;

	private static final String INDEX_ARG = "INDEX_ARG";
	private static final String SORTING_ARG = "SORTING_ARG";
	private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
	private static final String GROUPED_TAB_CONTAINER_TAG = "GROUPED_TAB_CONTAINER_TAG";

	String _field_hide_if_1;

	private AQuery aq;

	/**
	 * Position of this row in the parent's registration list; it selects the DTO in
	 * getPicklist2NumReg and is shown one-based in the row label.
	 */
	private int index;
	private String sorting;
	/**
	 * Parsed bounds from the parent's picklistTwoNumbers settings; null means the setting was
	 * absent or not an integer, and that side is then left unbounded.
	 */
	private Integer _number1_max_value;
	private Integer _number2_max_value;
	private Integer _number2_min_value;
	private Integer _number1_min_value;
	private boolean _removedropdown = false;
	private boolean _hidefilter = false;
	private boolean _searchEntireFilter = false;
	public boolean _removeElementIfUsed = false;
	boolean _afvigelse = false;

	private String _s_number1_min_value;
	private String _s_number1_max_value;
	private String _s_number2_max_value;
	private String _s_number2_min_value;

	/**
	 * The parent is stored by tag rather than by reference, so the row can find it again after the
	 * fragments are recreated from their arguments; a null container is stored as "".
	 */
	public static PicklistTwoNumbersItemFragment newInstance(PicklistTwoNumberFragment targetFragment, int index, String sorting, GroupedTabContainerFragment groupedTabContainerFragment) {
		ol = false;

		String groupedTabContainerTag = groupedTabContainerFragment != null ? groupedTabContainerFragment.getTag() : "";
		PicklistTwoNumbersItemFragment fragment = new PicklistTwoNumbersItemFragment();
		Bundle args = new Bundle();
		args.putInt(INDEX_ARG, index);
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		args.putString(SORTING_ARG, sorting);
		args.putString(GROUPED_TAB_CONTAINER_TAG, groupedTabContainerTag);
		fragment.setArguments(args);
		return fragment;
	}

	public static PicklistTwoNumbersItemFragment newInstance(PicklistTwoNumberFragment targetFragment, int index, String sorting, GroupedTabContainerFragment groupedTabContainerFragment, String Type) {

		String groupedTabContainerTag = groupedTabContainerFragment != null ? groupedTabContainerFragment.getTag() : "";
		PicklistTwoNumbersItemFragment fragment = new PicklistTwoNumbersItemFragment();
		Bundle args = new Bundle();
		args.putInt(INDEX_ARG, index);
		args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
		args.putString(SORTING_ARG, sorting);
		args.putString(GROUPED_TAB_CONTAINER_TAG, groupedTabContainerTag);
		fragment.setArguments(args);
		if (Type.equals("OL")) {
			ol = true;
		}
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is used without a null check, so instances must be created through one of
		// the newInstance factories.
		index = getArguments().getInt(INDEX_ARG);
		sorting = getArguments().getString(SORTING_ARG);

		// The bounds are reset before parsing, so a missing settings object leaves every bound
		// null, which means no limit.
		_number1_min_value = null;
		_number1_max_value = null;
		_number2_min_value = null;
		_number2_max_value = null;
		_removedropdown = false;

		Fragment targetFragment = getTabFragmentManager().findFragmentByTag(this, getArguments().getString(TARGET_FRAGMENT_TAG_ARG), getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment();
		if (targetFragment != null) {
			final PicklistTwoNumberFragment picklistTwoNumberFragment = (PicklistTwoNumberFragment) targetFragment;
			_afvigelse = picklistTwoNumberFragment._afvigelse;
			OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = picklistTwoNumberFragment.getOctivityAdditionalInfo();
			if (octivityAdditionalInfoDTO != null) {
				if (octivityAdditionalInfoDTO.picklistTwoNumbers != null) {
					_removedropdown = octivityAdditionalInfoDTO.picklistTwoNumbers.removeDropdownArrow;
					_hidefilter = octivityAdditionalInfoDTO.picklistTwoNumbers.hideFilter;
					_searchEntireFilter = octivityAdditionalInfoDTO.picklistTwoNumbers.searchEntireFilter;

					// Each bound is parsed on its own, and a failure only nulls that bound; for
					// example "10" gives 10, while null or "abc" makes Integer.parseInt throw and
					// the bound becomes null.
					try {
						_s_number1_min_value = octivityAdditionalInfoDTO.picklistTwoNumbers.number1_min_value;
						_number1_min_value = Integer.parseInt(_s_number1_min_value);
					} catch (Exception e) {
						_number1_min_value = null;
					}

					try {
						_s_number1_max_value = octivityAdditionalInfoDTO.picklistTwoNumbers.number1_max_value;
						_number1_max_value = Integer.parseInt(_s_number1_max_value);
					} catch (Exception e) {
						_number1_max_value = null;
					}

					try {
						_s_number2_min_value = octivityAdditionalInfoDTO.picklistTwoNumbers.number2_min_value;
						_number2_min_value = Integer.parseInt(_s_number2_min_value);
					} catch (Exception e) {
						_number2_min_value = null;
					}

					try {
						_s_number2_max_value = octivityAdditionalInfoDTO.picklistTwoNumbers.number2_max_value;
						_number2_max_value = Integer.parseInt(_s_number2_max_value);
					} catch (Exception e) {
						_number2_max_value = null;
					}

				}
			}

			if(octivityAdditionalInfoDTO!=null && octivityAdditionalInfoDTO.picklistTwoNumbers != null){
			    _removeElementIfUsed = octivityAdditionalInfoDTO.picklistTwoNumbers.removeElementIfUsed;
            }
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Copies whatever is in the number fields into the parent's DTO whenever the row leaves
		// the foreground, so switching tabs keeps typed values.
		saveRegistrationData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_reg_picklist_two_numbers_item, container, false);
		aq = new AQuery(getActivity(), rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Picklist2NumRegDTO picklist2NumRegDTO = getPicklist2NumReg();

		// With no DTO for this index yet, the parent is asked to restore its registration data and
		// the lookup is repeated; later code assumes that the second lookup succeeds.
		if (picklist2NumRegDTO == null) {
			((PicklistTwoNumberFragment) getTabFragmentManager().findFragmentByTag(this, getArguments().getString(TARGET_FRAGMENT_TAG_ARG), getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment()).restoreRegistrationData();
			picklist2NumRegDTO = getPicklist2NumReg();
		}

		// The stored index is zero-based, so index 0 shows as "1.".
		aq.id(R.id.orderLineIndexTextView).text((index + 1) + ".");
		aq.id(R.id.picklistTextView).text(getPickitemValueFromId(picklist2NumRegDTO.pickitemId));
		// Without the dropdown, the label gets a white background and no click handler, and it is
		// hidden entirely when the parent's picklistId is "0".
		if (_removedropdown == true) {
			TextView textView = aq.id(R.id.picklistTextView).getTextView();
			textView.setBackgroundResource(R.color.white);
			if (((PicklistTwoNumberFragment) getTabFragmentManager().findFragmentByTag(this, getArguments().getString(TARGET_FRAGMENT_TAG_ARG), getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment()).getOctivityAdditionalInfo().picklistTwoNumbers.picklistId.equals("0")) {
				textView.setVisibility(View.GONE);
			}
		} else {
			// AQuery binds the handler by method name, so onClickPicklistTextView must stay public
			// and take a single View.
			aq.id(R.id.picklistTextView).clicked(this, "onClickPicklistTextView");
		}
		if (_afvigelse) {
			aq.id(R.id.picklistTextView2).visible();
			aq.id(R.id.picklistTextView2).text(getAfvPickitemValueFromId(picklist2NumRegDTO.afv_pickitemId));
			aq.id(R.id.picklistTextView2).clicked(this, "onClickPicklistTextView2");
			// The second picklist is only relevant when number1 is greater than number2: for
			// example 3 and 5 hide it, while 7 and 5 leave it visible.
			if ((picklist2NumRegDTO.number1 != null) && (picklist2NumRegDTO.number2 != null)) {
				if (picklist2NumRegDTO.number1.compareTo(picklist2NumRegDTO.number2) <= 0) {
					aq.id(R.id.picklistTextView2).invisible();
				}
			}
		} else {
			aq.id(R.id.picklistTextView2).gone();
		}
		int lowerControlBoundary;
		int upperControlBoundary;

		// The bounds start at the full int range; a configured max is accepted only if it is at
		// least the effective min, so min 10 with max 5 yields the range [10, Integer.MAX_VALUE].
		lowerControlBoundary = Integer.MIN_VALUE;
		upperControlBoundary = Integer.MAX_VALUE;
		if (_number1_min_value != null) {
			if ((_number1_min_value >= lowerControlBoundary) && (_number1_min_value <= upperControlBoundary)) {
				lowerControlBoundary = _number1_min_value;
			}
		}
		if (_number1_max_value != null) {
			if ((_number1_max_value >= lowerControlBoundary) && (_number1_max_value <= upperControlBoundary)) {
				upperControlBoundary = _number1_max_value;
			}
		}
		EditText editText = aq.id(R.id.number1EditText).getEditText();
		// The key listener accepts a sign but no decimal point, which matches the integer-only
		// IntegerInputFilter.
		editText.setKeyListener(DigitsKeyListener.getInstance(true, false));
		IntegerInputFilter inputFilter = new IntegerInputFilter(lowerControlBoundary, upperControlBoundary);
		editText.setFilters(new InputFilter[]{inputFilter});
		editText.setOnFocusChangeListener(inputFilter);
		// A View holds only one focus listener, so with _afvigelse set this replaces the filter as
		// focus listener; leaving either field then rechecks the second picklist's visibility.
		if (_afvigelse) {
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					setVisibilty_Afv();
				}
			});
		}

		lowerControlBoundary = Integer.MIN_VALUE;
		upperControlBoundary = Integer.MAX_VALUE;
		if (_number2_min_value != null) {
			if ((_number2_min_value >= lowerControlBoundary) && (_number2_min_value <= upperControlBoundary)) {
				lowerControlBoundary = _number2_min_value;
			}
		}
		if (_number2_max_value != null) {
			if ((_number2_max_value >= lowerControlBoundary) && (_number2_max_value <= upperControlBoundary)) {
				upperControlBoundary = _number2_max_value;
			}
		}
		editText = aq.id(R.id.number2EditText).getEditText();
		editText.setKeyListener(DigitsKeyListener.getInstance(true, false));
		inputFilter = new IntegerInputFilter(lowerControlBoundary, upperControlBoundary);
		editText.setFilters(new InputFilter[]{inputFilter});
		editText.setOnFocusChangeListener(inputFilter);

		if (_afvigelse) {
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					setVisibilty_Afv();
				}
			});
		}

		// The stored values are written only after the listeners and filters are installed, and a
		// null value clears the field.
		if (picklist2NumRegDTO.number1 != null) {
			aq.id(R.id.number1EditText).text(ApiConstants.DECIMAL_FORMAT.format(picklist2NumRegDTO.number1));
		} else {
			aq.id(R.id.number1EditText).text(null);
		}
		if (picklist2NumRegDTO.number2 != null) {
			aq.id(R.id.number2EditText).text(ApiConstants.DECIMAL_FORMAT.format(picklist2NumRegDTO.number2));
		} else {
			aq.id(R.id.number2EditText).text(null);
		}
	}

	/**
	 * Reads the live field text rather than the DTO. The second picklist stays visible while
	 * either field is empty or cannot be parsed. When number1 is less than or equal to number2,
	 * the label is hidden and cleared and its id is removed from the DTO, so a hidden choice is
	 * never saved.
	 */
	public void setVisibilty_Afv() {
		Double number1;
		Double number2;
		number1 = getNumber(aq.id(R.id.number1EditText).getText().toString());
		number2 = getNumber(aq.id(R.id.number2EditText).getText().toString());
		if ((number1 != null) && (number2 != null)) {
			if (number1.compareTo(number2) <= 0) {
				aq.id(R.id.picklistTextView2).invisible();
				aq.id(R.id.picklistTextView2).text(null);
				Picklist2NumRegDTO picklist2NumRegDTO = getPicklist2NumReg();
				if (picklist2NumRegDTO != null) {
					picklist2NumRegDTO.afv_pickitemId = null;
				}
			} else {
				aq.id(R.id.picklistTextView2).visible();
			}
		} else {
			aq.id(R.id.picklistTextView2).visible();
		}
	}

	/**
	 * Reopens the dialog with the current choice preselected; the sorting and filter options
	 * copied in onCreate are passed through, and the registration id is an empty string.
	 */
	public void onClickPicklistTextView(View view) {
		Picklist2NumRegDTO item = getPicklist2NumReg();
		String pickitemId = item != null ? item.pickitemId : null;

		getPicklist2NumRegList();

		String regId = "";

		PicklistDialogFragment picklistDialogFragment = PicklistDialogFragment.newInstance(getTag(), getPicklistId(), pickitemId, sorting, regId, _hidefilter, _searchEntireFilter);
		getTabFragmentManager().show(this, picklistDialogFragment, "picklistDialogFragment", getArguments().getString(GROUPED_TAB_CONTAINER_TAG));
	}

	public void onClickPicklistTextView2(View view) {
		Picklist2NumRegDTO item = getPicklist2NumReg();
		String pickitemId = item != null ? item.afv_pickitemId : null;

		getPicklist2NumRegList();

		// The "2" passed here is the tag that onPickitemSelect checks to route a selection to the
		// second picklist.
		PicklistDialogFragment picklistDialogFragment = PicklistDialogFragment.newInstance(getTag(), getAfvPicklistId(), pickitemId, sorting, "2", _hidefilter, _searchEntireFilter);
		getTabFragmentManager().show(this, picklistDialogFragment, "picklistDialogFragment", getArguments().getString(GROUPED_TAB_CONTAINER_TAG));
	}

	@Override
	public void onPickitemSelect(PickitemDTO pickitemDTO, String tag, View view) {
		// Tag "2" updates the second picklist and any other tag updates the first. Both branches
		// move focus to number1 and open the keyboard, so entry continues with the numbers.
		if (tag.equals("2")) {
			aq.id(R.id.picklistTextView2).text(pickitemDTO.pickitemValue);
			aq.id(R.id.number1EditText).getEditText().requestFocus();
			Utils.showKeyboard(getActivity());

			Picklist2NumRegDTO picklist1NumRegDTO = getPicklist2NumReg();
			picklist1NumRegDTO = picklist1NumRegDTO == null ? new Picklist2NumRegDTO() : picklist1NumRegDTO;
			picklist1NumRegDTO.afv_pickitemId = pickitemDTO.pickitemId;
		} else {
			aq.id(R.id.picklistTextView).text(pickitemDTO.pickitemValue);
			aq.id(R.id.number1EditText).getEditText().requestFocus();
			Utils.showKeyboard(getActivity());

			Picklist2NumRegDTO picklist1NumRegDTO = getPicklist2NumReg();
			picklist1NumRegDTO = picklist1NumRegDTO == null ? new Picklist2NumRegDTO() : picklist1NumRegDTO;
			picklist1NumRegDTO.pickitemId = pickitemDTO.pickitemId;
		}
	}

	/**
	 * Both numbers are overwritten from the fields, so an empty or unparseable field stores null.
	 * With _afvigelse set and number1 not above number2 (for example 4 and 4), the second choice
	 * is cleared, the same rule as in setVisibilty_Afv.
	 */
	public void saveRegistrationData() {
		Picklist2NumRegDTO item = getPicklist2NumReg();
		if (item != null) {
			item.number1 = getNumber(aq.id(R.id.number1EditText).getText().toString());
			item.number2 = getNumber(aq.id(R.id.number2EditText).getText().toString());
			if (_afvigelse) {
				if ((item.number1 != null) && (item.number2 != null)) {
					if (item.number1.compareTo(item.number2) <= 0) {
						item.afv_pickitemId = null;
					}
				}
			}
		}
	}

	/** Clears both number fields. */
	public void cancelRegistrationData() {
		// Only the fields change here; the DTO picks up the empty values on the next
		// saveRegistrationData, for example from onPause.
		aq.id(R.id.number1EditText).text(null);
		aq.id(R.id.number2EditText).text(null);
	}

	/**
	 * Loads the parent's picklist from PicklistDAO and searches it in order for the first item
	 * with a matching id; a null id or no match gives null, which leaves the label empty.
	 */
	private String getPickitemValueFromId(String pickitemId) {
		if (pickitemId != null) {
			List<PickitemDTO> pickitemDTOList = PicklistDAO.getPicklist(getPicklistId());

			for (PickitemDTO pickitemDTO : pickitemDTOList) {
				if (pickitemId.equals(pickitemDTO.pickitemId)) {
					return pickitemDTO.pickitemValue;
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as getPickitemValueFromId, but over the parent's second picklist.
	 */
	private String getAfvPickitemValueFromId(String pickitemId) {
		if (pickitemId != null) {
			for (PickitemDTO pickitemDTO : PicklistDAO.getPicklist(getAfvPicklistId())) {
				if (pickitemId.equals(pickitemDTO.pickitemId)) {
					return pickitemDTO.pickitemValue;
				}
			}
		}
		return null;
	}

	/**
	 * Any exception from parsing becomes null, so callers treat "not a number" and "no value"
	 * alike.
	 */
	private Double getNumber(String string) {
		try {
			Number number = ApiConstants.DECIMAL_FORMAT.parse(string);
			return number.doubleValue();
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Resolves the parent on every call and returns its entry at index, which may be null before
	 * the parent has restored its data.
	 */
	private Picklist2NumRegDTO getPicklist2NumReg() {
		return ((PicklistTwoNumberFragment) getTabFragmentManager().findFragmentByTag(this, getArguments().getString(TARGET_FRAGMENT_TAG_ARG), getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment()).getPicklist2NumReg(index);
	}

	public List<Picklist2NumRegDTO> getPicklist2NumRegList() {
		return ((PicklistTwoNumberFragment) getTabFragmentManager().findFragmentByTag(this, getArguments().getString(TARGET_FRAGMENT_TAG_ARG), getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment()).getPicklist2NumRegList();
	}

	/**
	 * The hosting activity must implement TabFragmentManagerProvider, otherwise this cast throws.
	 */
	protected TabFragmentManager getTabFragmentManager() {
		return ((TabFragmentManagerProvider) getActivity()).getTabFragmentManager();
	}

	/**
	 * Reports the removeElementIfUsed setting copied from the parent in onCreate; it stays false
	 * when the parent has no picklistTwoNumbers settings.
	 */
	public boolean  removeElementsIfUsed(){
		return _removeElementIfUsed;
	}
	/**
	 * Both picklist ids are read from the parent at call time rather than cached, so they follow
	 * any change the parent makes.
	 */
	private String getPicklistId() {
		return ((PicklistTwoNumberFragment) getTabFragmentManager().findFragmentByTag(this, getArguments().getString(TARGET_FRAGMENT_TAG_ARG), getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment()).getPicklistId();
	}

	private String getAfvPicklistId() {
		return ((PicklistTwoNumberFragment) getTabFragmentManager().findFragmentByTag(this, getArguments().getString(TARGET_FRAGMENT_TAG_ARG), getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment()).getAfvPicklistId();
	}

}
