/*
 * Shows a multiple-choice picklist as a registration step and keeps the checked pickitem ids in
 * the registration's picklistMulti list. onActivityCreated sets up the header, the filter field,
 * the list view in multiple-choice mode and the keyboard, and computes the sort clause. onResume
 * attaches the filter watcher and fills the list through updateList, which runs again on every
 * filter change and re-checks rows from the stored ids. Row clicks add or remove ids in that same
 * list, and cancel unchecks the rows and drops the list.
 */
package com.evvidor.flink.fragment.registrations;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.PickitemAdapter;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PicklistMultiFragment extends BaseRegistrationFragment {
    /**
     * Key in the default shared preferences whose value filters a linked picklist; updateList
     * passes it to getPicklistSlave with "|" as separator.
     */
    private static final String USED_PICKLIST_ID_PICKITEM_ID_FILTER = "USED_PICKLIST_ID_PICKITEM_ID_FILTER";
    private AQuery aq;
    private PickitemAdapter pickitemAdapter;
    /**
     * A single watcher instance, so onPause removes exactly the listener onResume added; a new
     * instance on each resume would stack watchers and reload the list several times per
     * keystroke.
     */
    private FilterTextWatcher filterTextWatcher = new FilterTextWatcher();
    /**
     * These strings are both the values accepted from the activity config and the ORDER BY clause
     * handed to PicklistDAO.
     */
    private static final String PICKLIST_ORDER_BY_SORTNO = "pickitem_sortno ASC";
    private static final String PICKLIST_ORDER_BY_SORTNO_DESC = "pickitem_sortno DESC";
    private static final String PICKLIST_ORDER_BY_CONTENT = "pickitem_value ASC";
    private static final String PICKLIST_ORDER_BY_CONTENT_DESC = "pickitem_value DESC";
    /**
     * Set once in onActivityCreated and read by every updateList call, so it must be set before
     * onResume first fills the list.
     */
    String _orderby;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reg_picklist_multi, container, false);
        aq = new AQuery(getActivity(), root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        aq.id(R.id.filterPicklistMultiEditText).getEditText().setHint(TripDataTranslations.filter());
        final OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        // A configured header is resolved through TemplateEngine against the trip, stop and order
        // info; without one the header view is hidden.
        if (octivityAdditionalInfo.picklistMulti.header != null) {
            aq.id(R.id.picklistHeaderTextView).visible().text(TemplateEngine.translateAndResolve(octivityAdditionalInfo.picklistMulti.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else {
            aq.id(R.id.picklistHeaderTextView).gone();
        }
        if (octivityAdditionalInfo.picklistMulti.hideFilter) {
            aq.id(R.id.filterPicklistMultiEditText).gone();
        }
        // In multiple-choice mode the ListView tracks checked positions itself, and
        // PicklistClickListener reads that state after each toggle.
        aq.id(R.id.picklistSingleListView).getListView().setOnItemClickListener(new PicklistClickListener());
        aq.id(R.id.picklistSingleListView).getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        aq.id(R.id.picklistSingleListView).getListView().setItemsCanFocus(false);
        pickitemAdapter = new PickitemAdapter(getActivity(), android.R.layout.simple_list_item_multiple_choice);
        aq.id(R.id.picklistSingleListView).getListView().setAdapter(pickitemAdapter);

        // The keyboard is hidden unless showSoftKeyboard is set; when it is set and the filter is
        // visible, the filter field is focused so typing can start at once.
        if (!octivityAdditionalInfo.picklistMulti.showSoftKeyboard) { // hide soft keyboard
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        if (octivityAdditionalInfo.picklistMulti.showSoftKeyboard && !octivityAdditionalInfo.picklistMulti.hideFilter) { // focus editText by default
            final EditText et = aq.id(R.id.filterPicklistMultiEditText).getEditText();
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // showSoftInput is posted to run after the focus change, and only while the
                    // fragment is still attached. The listener does not check hasFocus, so it also
                    // runs when focus is lost.
                    et.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    });
                }
            });
            et.requestFocus();
        }
        _orderby = orderBy(octivityAdditionalInfo.picklistMulti.picklistSorting);
    }

    @Override
    public void restoreRegistrationData() {

    }

    @Override
    public void saveRegistrationData() {

    }

    @Override
    public void cancelRegistrationData() {
        // Only the rows currently in the adapter are unchecked, which with an active filter is
        // just the filtered subset.
        for (int i = 0; i < pickitemAdapter.getCount(); i++) {
            aq.id(R.id.picklistSingleListView).getListView().setItemChecked(i, false);
        }

        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
        // With picklistMulti null, the next getOrCreateRegistrationAdditionalInfo call refills it
        // from defaultSelected or an empty list.
        if (registrationAdditionalInfoDTO.picklistMulti != null) {
            registrationAdditionalInfoDTO.picklistMulti = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher is attached before the first load, and the load uses any text already in the
        // filter field.
        aq.id(R.id.filterPicklistMultiEditText).getEditText().addTextChangedListener(filterTextWatcher);
        updateList(aq.id(R.id.filterPicklistMultiEditText).getText().toString());

    }

    @Override
    public void onPause() {
        // Detaching while paused stops text changes from reloading a list that is not shown.
        aq.id(R.id.filterPicklistMultiEditText).getEditText().removeTextChangedListener(filterTextWatcher);
        super.onPause();
        Utils.hideKeyboard(getActivity());
    }

    private class FilterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateList(s.toString());
        }
    }

    /**
     * Reloads the adapter for the given filter text and then makes each row's check mark match the
     * stored ids. getOrCreateRegistrationAdditionalInfo guarantees a non-null list for the loop at
     * the end.
     */
    private void updateList(String filterText) {
        final OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        final RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
        // A picklist counts as linked when linkedTo is set and is neither "0" nor empty. A linked
        // list without usingFilter is not reloaded here, so the adapter keeps its previous rows.
        boolean isluet = octivityAdditionalInfo.picklistMulti.linkedTo != null && !octivityAdditionalInfo.picklistMulti.linkedTo.equals("0") && !octivityAdditionalInfo.picklistMulti.linkedTo.equals("");
        if (!isluet) {
            final List<PickitemDTO> data = PicklistDAO.getPicklist(octivityAdditionalInfo.picklistMulti.picklistId, filterText, _orderby, octivityAdditionalInfo.picklistMulti.searchEntireFilter);
            pickitemAdapter.clear();
            for (PickitemDTO pickitemDTO : data) {
                pickitemAdapter.add(pickitemDTO);
            }
            // special case only check for valid values during page load
            if ((registrationAdditionalInfoDTO.picklistMulti != null) && (filterText.length() == 0)) {
                List<String> validIds = new ArrayList<String>();
                for (String i : registrationAdditionalInfoDTO.picklistMulti) {
                    for (int j = 0; j < pickitemAdapter.getCount(); j++) {
                        if (i.equals(((PickitemDTO) pickitemAdapter.getItem(j)).pickitemId)) {
                            validIds.add(i);
                            break;
                        }
                    }
                }
                registrationAdditionalInfoDTO.picklistMulti = validIds;
            }
        } else if (isluet && octivityAdditionalInfo.picklistMulti.usingFilter) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            String fltr = preferences.getString(USED_PICKLIST_ID_PICKITEM_ID_FILTER, "");

            final List<PickitemDTO> data = PicklistDAO.getPicklistSlave(octivityAdditionalInfo.picklistMulti.picklistId, fltr, "|", filterText, octivityAdditionalInfo.picklistMulti.searchEntireFilter, _orderby);
            pickitemAdapter.clear();
            for (PickitemDTO pickitemDTO : data) {
                pickitemAdapter.add(pickitemDTO);
            }
        }
        // Check marks are per position, and positions shift whenever the filter changes, so every
        // displayed row is set from the stored ids instead of being left as it was.
        for (int j = 0; j < pickitemAdapter.getCount(); j++) {  // select
            if (registrationAdditionalInfoDTO.picklistMulti.contains(((PickitemDTO) pickitemAdapter.getItem(j)).pickitemId)) {
                aq.id(R.id.picklistSingleListView).getListView().setItemChecked(j, true);
            } else {
                aq.id(R.id.picklistSingleListView).getListView().setItemChecked(j, false);
            }
        }
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = super.getOrCreateRegistrationAdditionalInfo();
        if (registrationAdditionalInfoDTO.picklistMulti == null) {
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();
            if (octivityAdditionalInfoDTO.picklistMulti.defaultSelected != null) {
                registrationAdditionalInfoDTO.picklistMulti = octivityAdditionalInfoDTO.picklistMulti.defaultSelected;
            } else {
                registrationAdditionalInfoDTO.picklistMulti = new ArrayList<String>();
            }
        }
        return registrationAdditionalInfoDTO;
    }

    /**
     * Uses the ListView's check state after the toggle: a checked row adds its id only if it is
     * absent, so no duplicates arise; an unchecked row removes it.
     */
    private class PicklistClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
            String pickItemId = ((PickitemDTO) pickitemAdapter.getItem(position)).pickitemId;
            boolean selected = aq.id(R.id.picklistSingleListView).getListView().getCheckedItemPositions().get(position);
            if (selected) {
                if (!registrationAdditionalInfoDTO.picklistMulti.contains(pickItemId)) {
                    registrationAdditionalInfoDTO.picklistMulti.add(pickItemId);
                }
            } else {
                registrationAdditionalInfoDTO.picklistMulti.remove(pickItemId);
            }
        }


    }

    /**
     * Returns the input only when it exactly matches one of the four clauses. An empty or unknown
     * value gives "pickitem_sortno ASC, pickitem_value ASC". The value must be non-null, since
     * isEmpty is called first.
     */
    private String orderBy(String pickitem_sorting) {
        if (pickitem_sorting.isEmpty())
            return PICKLIST_ORDER_BY_SORTNO + ", " + PICKLIST_ORDER_BY_CONTENT;
        if (pickitem_sorting.equals(PICKLIST_ORDER_BY_CONTENT))
            return PICKLIST_ORDER_BY_CONTENT;
        if (pickitem_sorting.equals(PICKLIST_ORDER_BY_CONTENT_DESC))
            return PICKLIST_ORDER_BY_CONTENT_DESC;
        if (pickitem_sorting.equals(PICKLIST_ORDER_BY_SORTNO))
            return PICKLIST_ORDER_BY_SORTNO;
        if (pickitem_sorting.equals(PICKLIST_ORDER_BY_SORTNO_DESC))
            return PICKLIST_ORDER_BY_SORTNO_DESC;
        return PICKLIST_ORDER_BY_SORTNO + ", " + PICKLIST_ORDER_BY_CONTENT;
    }

}
