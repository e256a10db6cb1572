/*
 * Shows a filterable single-choice list of pick items for one registration activity and records
 * the chosen item id in that activity's registration info. onActivityCreated applies the picklist
 * configuration and fixes the sort order. onResume attaches the filter watcher and calls
 * updateList, which rebuilds the list on every filter edit and chooses which row to check. A click
 * records the choice; in a filter-setting list it also stores the item's key or value in default
 * SharedPreferences, where updateList in a filter-using list reads it to narrow that list through
 * getPicklistSlave. saveSpecialData and loadSpecialData pass one chosen value between tabs as JSON
 * in SharedPreferences, keyed by unique id "6" or "7".
 */
package com.evvidor.flink.fragment.registrations;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.adapter.PickitemAdapter;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.DataSaveDTO;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.fragment.registrations.zerocontrol.ZeroControlItemFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.List;
import java.util.Map;

public class PicklistSingleFragment  extends BaseRegistrationFragment {

    /**
     * Written under "SELECTED_TAB_ID" in default SharedPreferences each time this fragment's
     * activity is created.
     */
    public final static String PICKLIST_TAB_ID = "PICKLIST_TAB_ID";

    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

    /**
     * Each of these four clauses is passed verbatim as the ordering argument of the PicklistDAO
     * queries; orderBy accepts only these exact strings.
     */
    private static final String PICKLIST_ORDER_BY_SORTNO = "pickitem_sortno ASC";
    private static final String PICKLIST_ORDER_BY_CONTENT = "pickitem_value ASC";
    private static final String PICKLIST_ORDER_BY_SORTNO_DESC = "pickitem_sortno DESC";
    private static final String PICKLIST_ORDER_BY_CONTENT_DESC = "pickitem_value DESC";

    /**
     * Preference key for the pickitemKeyId of the last item chosen in an unlinked list, or of the
     * row auto-selected when a list has exactly one row.
     */
    public final static String USED_PICKLIST_ID_PICKITEM_KEY_ID = "USED_PICKLIST_ID_PICKITEM_KEY_ID";

    /**
     * Preference key shared between linked lists: a filter-setting list writes the chosen key id
     * (uuid mode) or value (fill mode), a filter-using list passes it to getPicklistSlave, and
     * cancelRegistrationData overwrites it with "#".
     */
    private static final String USED_PICKLIST_ID_PICKITEM_ID_FILTER = "USED_PICKLIST_ID_PICKITEM_ID_FILTER";
    /**
     * Written together with the id filter whenever an item is clicked in a filter-setting list.
     */
    private static final String USED_PICKLIST_ID_PICKITEM_GRP_FILTER = "USED_PICKLIST_ID_PICKITEM_GRP_FILTER";

    /**
     * Bound to the inflated layout in onCreateView; every later view lookup goes through it, so
     * none of them may run before onCreateView.
     */
    private AQuery aq;

    /**
     * One instance for the fragment's lifetime: removeTextChangedListener only detaches the exact
     * object that was added, so add and remove must share it.
     */
    private FilterTextWatcher filterTextWatcher = new FilterTextWatcher();
    private PickitemAdapter pickitemAdapter;

    /**
     * Values restored from another tab by loadSpecialData; updateList checks the row whose
     * pickitemValue equals them.
     */
    String _trailer;
    String _link;

    /**
     * Reset by each loadSpecialData run for OL_PICKUPVIA_STOP and then raised only when a payload
     * was actually read. Until the next reset, every rebuild of the list reapplies the restored
     * value.
     */
    boolean _update_trailer;
    boolean _update_link;
    /**
     * Fixed once in onActivityCreated; updateList runs later from onResume, so it is already set
     * when queries run.
     */
    String _orderby;

    /**
     * Stores the index and the target fragment's tag as arguments so they survive recreation;
     * targetFragment must be non-null, and its tag is null if it was never added with one.
     */
    public static PicklistSingleFragment newInstance(
            ZeroControlItemFragment targetFragment, int index) {
        PicklistSingleFragment fragment = new PicklistSingleFragment();

        Bundle args = new Bundle();
        args.putInt(INDEX_ARG, index);
        targetFragment.getTag();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_picklist_single, container, false);

        // The AQuery is scoped to this fragment's root view, so aq.id lookups resolve only views
        // inside this layout.
        aq = new AQuery(getActivity(), view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // commit writes synchronously, so the selected tab id is on disk before the rest of setup
        // runs.
        sp.edit().putString("SELECTED_TAB_ID", PICKLIST_TAB_ID).commit();

        aq.id(R.id.filterPicklistSingleEditText).getEditText().setHint(TripDataTranslations.filter());

        OctivityAdditionalInfoDTO ai = getOctivityAdditionalInfo();

        // The header text is a template resolved against the trip, stop and order info; without a
        // header the view is removed from the layout rather than left blank.
        if(ai.picklistSingle.header != null) {
            aq.id(R.id.picklistHeaderTextView).visible();
            aq.id(R.id.picklistHeaderTextView).text(TemplateEngine.translateAndResolve(ai.picklistSingle.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else {
            aq.id(R.id.picklistHeaderTextView).gone();
        }

        // Hiding the filter only removes the view; onResume still attaches the watcher and passes
        // its (empty) text to updateList.
        if (ai.picklistSingle.hideFilter) {
            aq.id(R.id.filterPicklistSingleEditText).gone();
        }

        aq.id(R.id.picklistSingleListView).getListView().setOnItemClickListener(new PicklistClickListener());

        // Single-choice mode makes setItemChecked(i, true) uncheck any other row, and lets
        // saveSpecialData read the choice with getCheckedItemPosition.
        aq.id(R.id.picklistSingleListView).getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        aq.id(R.id.picklistSingleListView).getListView().setItemsCanFocus(false);

        pickitemAdapter = new PickitemAdapter(getActivity(), android.R.layout.simple_list_item_single_choice);
        aq.id(R.id.picklistSingleListView).getListView().setAdapter(pickitemAdapter);

        // Keeps the soft keyboard from opening when the window gains focus unless the
        // configuration asks for it.
        if (!ai.picklistSingle.showSoftKeyboard) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        if (ai.picklistSingle.showSoftKeyboard) {
            if (!ai.picklistSingle.hideFilter) {
                final EditText et = aq.id(R.id.filterPicklistSingleEditText).getEditText();
                // showSoftInput is posted so it runs after the focus change has been handled and
                // the view is ready for input; the getActivity check covers a fragment detached
                // before the post runs.
                et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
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
                // Focus is requested only after the listener is registered, so this first focus
                // already opens the keyboard.
                et.requestFocus();
            }
        }
        else {
            // With the keyboard suppressed the filter still takes focus, so typing on a hardware
            // keyboard goes straight into it.
            aq.id(R.id.filterPicklistSingleEditText).getEditText().requestFocus();
        }

        _orderby = orderBy(ai.picklistSingle.picklistSorting);
    }

    @Override
    public void cancelRegistrationData() {
        aq.id(R.id.filterPicklistSingleEditText).getEditText().removeTextChangedListener(filterTextWatcher);

        // Unchecks every visible row so the list shows no selection.
        for (int i = 0; i < pickitemAdapter.getCount(); i++) {
            aq.id(R.id.picklistSingleListView).getListView().setItemChecked(i, false);
        }

        RegistrationAdditionalInfoDTO ai = getOrCreateRegistrationAdditionalInfo();
        // The shared filter id is overwritten only when a choice existed, so a filter-using list
        // linked to this one no longer gets the old item in getPicklistSlave.
        if (ai.picklistSingle != null) {
            ai.picklistSingle = null;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            sp.edit().putString(USED_PICKLIST_ID_PICKITEM_ID_FILTER, "#").commit();
        }

        // Clear the filter and re-attach the text watcher in a later posted pass.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                aq.id(R.id.filterPicklistSingleEditText).clear();
                aq.id(R.id.filterPicklistSingleEditText).getEditText().addTextChangedListener(filterTextWatcher);
            }
        };
        // The Handler posts to the current thread's looper, so the clear and re-attach run after
        // this method returns, in a later message.
        new Handler().postDelayed(runnable, 1);
    }

    @Override
    public void saveRegistrationData() {
    }

    @Override
    public int saveSpecialData() {

        // Special data is handled only for activities whose extra function is "OL_PICKUPVIA_STOP";
        // extraFunction must be non-null.
        if (getOctivityMasterData().extraFunction.equals("OL_PICKUPVIA_STOP")) {

            boolean isUniqueId = false;
            String ui2 = "";
            OctivityAdditionalInfoDTO ai = getOctivityAdditionalInfo();
            // An empty or missing unique id 2 leaves isUniqueId false, and nothing is saved.
            if (ai.picklistSingle.picklistUniqueid2 != null) {
                ui2 = ai.picklistSingle.picklistUniqueid2;
                if (ui2 != "") {
                    isUniqueId = true;
                }
            }

            if (isUniqueId) {

                String json;
                DataSaveDTO dto;

                dto = new DataSaveDTO();

                // uniqueid1 is the id of the stop loaded from stoprowid; data gets the checked
                // item's value below.
                dto.uniqueid1 = StopDAO.getStop(stoprowid, getContext()).stopId;
                dto.uniqueid2 = ui2;

                try {
                    ListView lw = aq.id(R.id.picklistSingleListView).getListView();
                    // With nothing checked this is -1 (ListView.INVALID_POSITION); any exception
                    // from the lookup or serialisation falls into the catch, and nothing is
                    // stored.
                    int position = lw.getCheckedItemPosition();
                    PickitemDTO pdto = (PickitemDTO) pickitemAdapter.getItem(position);
                    dto.data = pdto.pickitemValue;

                    json = ApiConstants.GSON.toJson(dto);

                    // Only "6" and "7" have storage keys; for any other unique id the JSON is
                    // built but discarded. Each case stores the payload and raises a matching
                    // DO_SAVE flag.
                    if (ui2.equals("6")) {
                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                .edit().putString("LOAD_JSON6", json).commit();
                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                .edit().putBoolean("DO_SAVE_JSON6", true).commit();
                    } else if (ui2.equals("7")) {
                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                .edit().putString("LOAD_JSON7", json).commit();
                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                .edit().putBoolean("DO_SAVE_JSON7", true).commit();
                    }
                } catch (Exception ex) {
                    // do nothing ...
                }
            }
        }

        // Returns 0 on every path, including when the save was skipped or failed.
        return 0;
    }

    @Override
    public int loadSpecialData() {

        // Reads a pending payload for unique id "6" or "7" into _trailer or _link, so the next
        // updateList can check the matching row.
        if (getOctivityMasterData().extraFunction.equals("OL_PICKUPVIA_STOP")) {

            try {
                // Cleared first so a value restored in an earlier run is not reapplied when no new
                // payload is pending.
                _update_trailer = false;
                _update_link = false;

                boolean isUniqueId = false;
                String ui2 = "";
                OctivityAdditionalInfoDTO ai = getOctivityAdditionalInfo();
                if (ai.picklistSingle.picklistUniqueid2 != null) {
                    ui2 = ai.picklistSingle.picklistUniqueid2;
                    if (ui2 != "") {
                        isUniqueId = true;
                    }
                }

                if (isUniqueId) {

                    String json;
                    boolean do_update = false;

                    // The DO_LOAD flag decides whether a payload is pending; it defaults to false
                    // when never written.
                    if (ui2.equals("6")) {
                        do_update = PreferenceManager.getDefaultSharedPreferences(getContext())
                                .getBoolean("DO_LOAD_JSON6", false);
                    } else if (ui2.equals("7")) {
                        do_update = PreferenceManager.getDefaultSharedPreferences(getContext())
                                .getBoolean("DO_LOAD_JSON7", false);
                    }

                    if (do_update) {

                        if (ui2.equals("6")) { // trailer
                            // The flag is cleared before reading, so each stored payload is
                            // applied at most once.
                            PreferenceManager.getDefaultSharedPreferences(getContext())
                                    .edit().putBoolean("DO_LOAD_JSON6", false).commit();
                            json = PreferenceManager.getDefaultSharedPreferences(getContext())
                                    .getString("LOAD_JSON6", "");
                            // If LOAD_JSON6 was never stored, json is "", Gson returns null, and
                            // dto.data throws; the catch leaves _update_trailer false.
                            DataSaveDTO dto = ApiConstants.GSON.fromJson(json, DataSaveDTO.class);
                            _trailer = dto.data;
                            _update_trailer = true;
                        } else if (ui2.equals("7")) { // link
                            PreferenceManager.getDefaultSharedPreferences(getContext())
                                    .edit().putBoolean("DO_LOAD_JSON7", false).commit();
                            json = PreferenceManager.getDefaultSharedPreferences(getContext())
                                    .getString("LOAD_JSON7", "");
                            // Same as the "6" branch: a missing payload makes dto null, the
                            // exception is swallowed, and _update_link stays false.
                            DataSaveDTO dto = ApiConstants.GSON.fromJson(json, DataSaveDTO.class);
                            _link = dto.data;
                            _update_link = true;
                        }

                    }
                }
            } catch (Exception ex) {
                // do nothing ...
            }
        }

        return 0;
    }

    /**
     * Handles a tap on a row: records the choice, then updates the shared filter state according
     * to how this picklist is linked.
     */
    private class PicklistClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PickitemDTO pickitemDTO = pickitemAdapter.getItem(position);
            // The choice goes into the registration info at once, before any keyboard or link
            // handling that might fail.
            getOrCreateRegistrationAdditionalInfo().picklistSingle = pickitemDTO.pickitemId;
            OctivityAdditionalInfoDTO ai = getOctivityAdditionalInfo();

            try {
                // The keyboard is hidden only when the filter is visible; any failure here is
                // ignored so the selection above stands.
                if (ai.picklistSingle != null && ai.picklistSingle.hideFilter != true && getActivity() != null) {
                    Utils.hideKeyboardViewVersion(getActivity(), view);
                }
            }
            catch (Exception ex) {
                // do nothing ...
            }

            // Determine whether this picklist is linked, and how
            boolean EXTERNAL_fill_uuid = false;
            boolean EXTERNAL_fill = false;

            // The mode decision must stay the same as in updateList, or the click handling will
            // not match the list that was shown.
            if (ai.picklistSingle.linkedTo != null && !ai.picklistSingle.linkedTo.equals("0")) {
                if (ai.picklistSingle.picklistLinkId.equals("0")) {
                    EXTERNAL_fill_uuid = true;
                    EXTERNAL_fill = false;
                }
                else if(!ai.picklistSingle.linkedTo.equals("")){
                    EXTERNAL_fill_uuid = false;
                    EXTERNAL_fill = true;
                }
            }

            if (EXTERNAL_fill_uuid) {
                if (ai.picklistSingle.picklistLinkId.equals("0")) {

                    // Stores the list id of the chosen item next to its item id.
                    getOrCreateRegistrationAdditionalInfo().picklistSingleListid = pickitemDTO.pickitemList;

                    // In uuid mode the dependent activity's single and multi selections are
                    // cleared only when the new key id differs from the stored filter id, so
                    // tapping the same item again keeps them.
                    if (ai.picklistSingle.settingFilter) {

                        // PREVERI ... če povežemo družino in je izbrano vozilo, ga "invalidiraj"
                        RegistrationActivity ac = (RegistrationActivity) getActivity();
                        // Finds the activity whose list is filtered by this one; without such an
                        // activity or its registration info there is nothing to clear.
                        OctivityAdditionalInfoDTO ax = ac.getOctivityAdditionalInfoUsingFilter();

                        if (ax != null) {
                            RegistrationAdditionalInfoDTO rd = ac.getRegistrationAdditionalInfo(ax.id, false);
                            if (rd != null) {

                                Context applicationContext = getActivity().getApplicationContext();
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(applicationContext);
                                String used_pickitem = sp.getString(USED_PICKLIST_ID_PICKITEM_ID_FILTER, "");

                                if (!used_pickitem.equals(pickitemDTO.pickitemKeyId)) {
                                    rd.picklistSingle = null; // izprazni izbrano vozilo
                                    rd.picklistMulti = null;
                                }
                            }
                        }
                    }

                    // Stores the key id and group, which updateList in the filter-using list reads
                    // on its next rebuild.
                    if (ai.picklistSingle.settingFilter) {

                        Context applicationContext = getActivity().getApplicationContext();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(applicationContext);
                        sp.edit().putString(USED_PICKLIST_ID_PICKITEM_ID_FILTER, pickitemDTO.pickitemKeyId).commit();
                        sp.edit().putString(USED_PICKLIST_ID_PICKITEM_GRP_FILTER, pickitemDTO.pickitemGrp).commit();
                    }
                }
            }
            else if (EXTERNAL_fill) {

                // Fill mode mirrors uuid mode with two differences: the dependent selection is
                // cleared on every tap, and the item's value, not its key id, is stored as the
                // filter.
                getOrCreateRegistrationAdditionalInfo().picklistSingleListid = pickitemDTO.pickitemList;

                if (ai.picklistSingle.settingFilter) {

                    // PREVERI ... če povežemo družino in je izbrano vozilo, ga "invalidiraj"
                    RegistrationActivity ac = (RegistrationActivity) getActivity();
                    OctivityAdditionalInfoDTO ax = ac.getOctivityAdditionalInfoUsingFilter();

                    if (ax != null) {
                        RegistrationAdditionalInfoDTO rd = ac.getRegistrationAdditionalInfo(ax.id, false);
                        if (rd != null) {
                            rd.picklistSingle = null; // izprazni izbrano vozilo
                            rd.picklistMulti = null;
                        }
                    }
                }

                if (ai.picklistSingle.settingFilter) {

                    Context applicationContext = getActivity().getApplicationContext();
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(applicationContext);
                    sp.edit().putString(USED_PICKLIST_ID_PICKITEM_ID_FILTER, pickitemDTO.pickitemValue).commit();
                    sp.edit().putString(USED_PICKLIST_ID_PICKITEM_GRP_FILTER, pickitemDTO.pickitemGrp).commit();
                }
            }
            else {


                // Plain list: only the chosen key id is stored, under the public key id
                // preference.
                Context applicationContext = getActivity().getApplicationContext();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(applicationContext);
                sp.edit().putString(USED_PICKLIST_ID_PICKITEM_KEY_ID, pickitemDTO.pickitemKeyId).commit();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching the watcher before the rebuild keeps later edits live; the rebuild uses the
        // current text and applies any filter another tab stored since the last visit.
        aq.id(R.id.filterPicklistSingleEditText).getEditText().addTextChangedListener(filterTextWatcher);
        updateList(aq.id(R.id.filterPicklistSingleEditText).getText().toString());
    }

    @Override
    public void onPause() {
        // Detaching here pairs with the add in onResume, so repeated resumes never stack watchers
        // that would each rebuild the list.
        aq.id(R.id.filterPicklistSingleEditText).getEditText().removeTextChangedListener(filterTextWatcher);
        super.onPause();

        Utils.hideKeyboard(getActivity());
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {

        OctivityAdditionalInfoDTO ai = getOctivityAdditionalInfo();
        if (ai.picklistSingle.updateFieldvalueAfterSelection) {

            String fillering_value;
            // prefillField must be non-null when updateFieldvalueAfterSelection is set, or equals
            // below throws.
            String fillField = ai.picklistSingle.prefillField;

            // vnesi vrednost ...
            fillering_value = aq.id(R.id.filterPicklistSingleEditText).getEditText().getText().toString();

            // Only the truck and trailer trip fields are written back, and only then are all trips
            // cleared from GlobalElements.
            if(fillField.equals("[TRIP.Truck]") || fillField.equals("[TRIP.Trailer]")){

                // naši to vrednost in zamenjaj trenutno (v naprej zadnji izbran)
                setValue_from_Fieldname(fillField, fillering_value);

                GlobalElements.getInstance().clearAllTrips();
            }
        }


        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    /* Updates the list as needed */
    private void updateList(String filter) {
        // Loads the rows for the current filter text and then picks which row to check. Priority:
        // a surviving stored choice or a prefill match, then the only row of a one-row list, then
        // a restored trailer or link value, each later rule overriding the earlier.
        OctivityAdditionalInfoDTO ai = getOctivityAdditionalInfo();
        RegistrationAdditionalInfoDTO ax = getOrCreateRegistrationAdditionalInfo();

        boolean EXTERNAL_fill_uuid = false;
        boolean EXTERNAL_fill = false;

        // Must match the mode rule in PicklistClickListener, or a click would be handled for a
        // different kind of list than the one shown.
        if (ai.picklistSingle.linkedTo != null && !ai.picklistSingle.linkedTo.equals("0")) {
            if (ai.picklistSingle.picklistLinkId.equals("0")) {
                EXTERNAL_fill_uuid = true;
                EXTERNAL_fill = false;
            }
            else if (!ai.picklistSingle.linkedTo.equals("")) {
                EXTERNAL_fill_uuid = false;
                EXTERNAL_fill = true;
            }
        }

        List<PickitemDTO> pw = null;
        // A filter-using list shows rows only when the linked activity already has a single
        // selection; otherwise pw stays null and the list is left empty. The stored id is passed
        // with "|" to getPicklistSlave.
        if (EXTERNAL_fill_uuid && ai.picklistSingle.usingFilter) {
            Context applicationContext = getActivity().getApplicationContext();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            String used_pickitem_id = sp.getString(USED_PICKLIST_ID_PICKITEM_ID_FILTER, "");
            sp.getString(USED_PICKLIST_ID_PICKITEM_GRP_FILTER, "");

            // isči že izbran picklist vozila ...
            RegistrationAdditionalInfoDTO rd = ((RegistrationActivity) getActivity()).getRegistrationAdditionalInfo(ai.picklistSingle.linkedTo, false);
            if (rd != null && rd.picklistSingle != null) {
                pw = PicklistDAO.getPicklistSlave(ai.picklistSingle.picklistId, used_pickitem_id, "|", filter, ai.picklistSingle.searchEntireFilter, _orderby);
            }
        }
        else if (EXTERNAL_fill_uuid && ai.picklistSingle.settingFilter) {
            // A filter-setting list is never narrowed itself and loads the full picklist, like a
            // plain list.
            pw = PicklistDAO.getPicklist(ai.picklistSingle.picklistId, filter, _orderby, ai.picklistSingle.searchEntireFilter);
        }
        else if(EXTERNAL_fill && ai.picklistSingle.usingFilter) {
            Context applicationContext = getActivity().getApplicationContext();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            String used_pickitem_id = sp.getString(USED_PICKLIST_ID_PICKITEM_ID_FILTER, "");
            sp.getString(USED_PICKLIST_ID_PICKITEM_GRP_FILTER, "");

            // isči že izbran picklist vozila ...
            RegistrationAdditionalInfoDTO rd = ((RegistrationActivity) getActivity()).getRegistrationAdditionalInfo(ai.picklistSingle.linkedTo, false);
            if (rd != null && rd.picklistSingle != null) {
                pw = PicklistDAO.getPicklistSlave(ai.picklistSingle.picklistId, used_pickitem_id, "|", filter, ai.picklistSingle.searchEntireFilter, _orderby);
            }
        }
        else if(EXTERNAL_fill && ai.picklistSingle.settingFilter) {
            pw = PicklistDAO.getPicklist(ai.picklistSingle.picklistId, filter, _orderby, ai.picklistSingle.searchEntireFilter);
        }
        else {
            pw = PicklistDAO.getPicklist(ai.picklistSingle.picklistId, filter, _orderby, ai.picklistSingle.searchEntireFilter);
        }

        // Cleared before the null check, so a filter-using list with no linked selection ends up
        // empty rather than keeping old rows.
        pickitemAdapter.clear();

        if (pw == null) {
            return;
        }

        for (PickitemDTO ptmp : pw) {
            pickitemAdapter.add(ptmp);
        }

        // A stale choice is dropped only when no filter text is typed. Example: the chosen row is
        // hidden by typed text and the choice stays; with an empty filter and that row absent from
        // the list, the choice becomes null.
        if (ax.picklistSingle != null && filter.length() == 0) {

            boolean found = false;

            for (int i = 0; i < pickitemAdapter.getCount(); i++) {
                found = ax.picklistSingle.equals(pickitemAdapter.getItem(i).pickitemId);

                if (found) {
                    break;
                }
            }

            if (!found) {
                ax.picklistSingle =null;
            }
        }

        // Resets the scroll position before a row is possibly selected again below.
        aq.id(R.id.picklistSingleListView).getListView().setSelection(-1);

        // Checks the row whose pickitemId equals the stored choice and unchecks all others.
        if (ax.picklistSingle != null) {
            for (int i = 0; i < pickitemAdapter.getCount(); i++) {

                if (ax.picklistSingle.equals(pickitemAdapter.getItem(i).pickitemId)) {
                    aq.id(R.id.picklistSingleListView).getListView().setItemChecked(i, true);
                    aq.id(R.id.picklistSingleListView).getListView().setSelection(i);
                } else {
                    aq.id(R.id.picklistSingleListView).getListView().setItemChecked(i, false);
                }
            }

        } else {

            // With prefill on, the value read from the configured field is compared, ignoring
            // case, with each row's value; a match is checked and becomes the choice, and with
            // several matches the last one wins.
            String actual_fill = null;
            if (ai.picklistSingle.usePrefill) {

                actual_fill = getValue_from_Fieldname(ai.picklistSingle.prefillField);
            }

            for (int i = 0; i < pickitemAdapter.getCount(); i++) {
                aq.id(R.id.picklistSingleListView).getListView().setItemChecked(i, false);

                if (ai.picklistSingle.usePrefill) {
                    String pitem = pickitemAdapter.getItem(i).pickitemValue;
                    if (actual_fill != null && actual_fill.equalsIgnoreCase(pitem)) {
                        aq.id(R.id.picklistSingleListView).getListView().setItemChecked(i, true);
                        aq.id(R.id.picklistSingleListView).getListView().setSelection(i);

                        PickitemDTO pickitemDTO = pickitemAdapter.getItem(i);
                        getOrCreateRegistrationAdditionalInfo().picklistSingle = pickitemDTO.pickitemId;
                    }
                }
            }
        }

        // A one-row list always gets that row as the choice, even when typed text narrowed the
        // list to one row; its key id is stored just as a click in a plain list would store it.
        if (pickitemAdapter.getCount() == 1) { // force the only item ...
            aq.id(R.id.picklistSingleListView).getListView().setItemChecked(0, true);

            PickitemDTO pickitemDTO = pickitemAdapter.getItem(0);
            ax.picklistSingle = pickitemDTO.pickitemId;

            Context applicationContext = getActivity().getApplicationContext();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            sp.edit().putString(USED_PICKLIST_ID_PICKITEM_KEY_ID, pickitemDTO.pickitemKeyId).commit();
        }

        // A restored trailer value overrides any earlier choice: the first row with an equal value
        // is checked and recorded.
        if (_update_trailer && _trailer != null && _trailer != "") {
            for (int i = 0; i < pickitemAdapter.getCount(); i++) {
                if (_trailer.equals(pickitemAdapter.getItem(i).pickitemValue)) {
                    aq.id(R.id.picklistSingleListView).getListView().setItemChecked(i, true);
                    aq.id(R.id.picklistSingleListView).getListView().setSelection(i);

                    PickitemDTO pickitemDTO = pickitemAdapter.getItem(i);
                    getOrCreateRegistrationAdditionalInfo().picklistSingle = pickitemDTO.pickitemId;

                    break;
                }
            }
        }

        // The restored link value works the same way as the trailer value, using its own flag.
        if (_update_link && _link != null && _link != "") {
            for (int i = 0; i < pickitemAdapter.getCount(); i++) {
                if (_link.equals(pickitemAdapter.getItem(i).pickitemValue)) {
                    aq.id(R.id.picklistSingleListView).getListView().setItemChecked(i, true);
                    aq.id(R.id.picklistSingleListView).getListView().setSelection(i);

                    PickitemDTO pickitemDTO = pickitemAdapter.getItem(i);
                    getOrCreateRegistrationAdditionalInfo().picklistSingle = pickitemDTO.pickitemId;

                    break;
                }
            }
        }
    }

    /**
     * Overwrites the link settings of two fixed activity ids so that each links to the other, one
     * as the filter-setting list and one as the filter-using list.
     */
    public void TESTOctivityAdditionalInfoDTO(OctivityAdditionalInfoDTO ai) {

        // TEST MODE OUT ...
        if(ai.id.equals("2708")) { // zero eff activity ...
            ai.picklistSingle.picklistLinkId = "3000"; // JE FILTRIRANA
            ai.picklistSingle.settingFilter = true;
            ai.picklistSingle.linkedTo = "3430"; // link na activity
        }
        if(ai.id.equals("3430")) { // selektor družine
            ai.picklistSingle.picklistLinkId = "3000"; // JE FILTRIRANA
            ai.picklistSingle.usingFilter = true; // picklistSingle je iz filtriranega ...
            ai.picklistSingle.linkedTo = "2708"; // link na activity
        }
    }

    @Override
    public void restoreRegistrationData() {

            // Chooses the initial selection: an order data field takes precedence, then logon
            // info, then the configured default.
            OctivityAdditionalInfoDTO ai = getOctivityAdditionalInfo();
            RegistrationAdditionalInfoDTO ax = getOrCreateRegistrationAdditionalInfo();
            if (ai.picklistSingle.selectedByOrderData != null) {
                String fieldname = ai.picklistSingle.selectedByOrderData;

                Map<String, String> map = getOrderAdditionalInfo();

                if (map != null) {
                    // Scanning the keys amounts to looking up fieldname; when the key is absent
                    // the current selection is left as it is.
                    for (String key : map.keySet()) {
                        if (fieldname.equals(key)) {
                            ax.picklistSingle = map.get(key);
                        }
                    }
                }
            }
            else if (ai.picklistSingle.selectedByLogonInfo != null) {
                // user_id always applies; each other logon source applies only when the matching
                // parameter flag is set. Only one name can match, since each if compares the same
                // string.
                if ("user_id".equals(ai.picklistSingle.selectedByLogonInfo)) {
                    ax.picklistSingle = FLinkSettings.getUserId(getActivity());
                }
                if ("group_id".equals(ai.picklistSingle.selectedByLogonInfo) && FLinkSettings.getParameterDTO(getActivity()).useGroup) {
                    ax.picklistSingle = FLinkSettings.getGroupId(getActivity());
                }
                if ("vehicle_id".equals(ai.picklistSingle.selectedByLogonInfo) && FLinkSettings.getParameterDTO(getActivity()).useVehicle) {
                    ax.picklistSingle = FLinkSettings.getVehicleId(getActivity());
                }
                if ("logon_trip".equals(ai.picklistSingle.selectedByLogonInfo) && FLinkSettings.getParameterDTO(getActivity()).useTrip) {
                    ax.picklistSingle = FLinkSettings.getTrip(getActivity());
                }
                if ("vendor_no".equals(ai.picklistSingle.selectedByLogonInfo) && FLinkSettings.getParameterDTO(getActivity()).useVendor) {
                    ax.picklistSingle = FLinkSettings.getVendor(getActivity());
                }
                if ("trailer_id_1".equals(ai.picklistSingle.selectedByLogonInfo) && FLinkSettings.getParameterDTO(getActivity()).useTrailer1) {
                    ax.picklistSingle = FLinkSettings.getTrailer1(getActivity());
                }
                if ("trailer_id_2".equals(ai.picklistSingle.selectedByLogonInfo) && FLinkSettings.getParameterDTO(getActivity()).useTrailer2) {
                    ax.picklistSingle = FLinkSettings.getTrailer2(getActivity());
                }
            }
            else if(ai.picklistSingle.defaultSelected != null) {
                ax.picklistSingle = ai.picklistSingle.defaultSelected;
            }
            // Runs last so _trailer and _link are ready for the next updateList, where they
            // override the selection chosen here.
            loadSpecialData(); // LOAD FROM XTRA TABS ...
    }

    private class FilterTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Every edit rebuilds the list from the whole current text, not from the changed range.
         */
        @Override
        public void afterTextChanged(Editable s) {
            updateList(s.toString());
        }
    }

    /* Internal sorting for picklist */
    private String orderBy(String picklistSorting) {
        // Only the four exact clauses pass through; any other text, including empty, gives
        // "pickitem_sortno ASC, pickitem_value ASC". Example: "pickitem_value DESC" is returned
        // unchanged, "value" falls back. picklistSorting must be non-null.
        if(!picklistSorting.isEmpty()) {
            if(picklistSorting.equals(PICKLIST_ORDER_BY_CONTENT) ) {
                return PICKLIST_ORDER_BY_CONTENT;
            }
            else if(picklistSorting.equals(PICKLIST_ORDER_BY_CONTENT_DESC) ) {
                return PICKLIST_ORDER_BY_CONTENT_DESC;
            }
            else if(picklistSorting.equals(PICKLIST_ORDER_BY_SORTNO) ) {
                return PICKLIST_ORDER_BY_SORTNO;
            }
            else if(picklistSorting.equals(PICKLIST_ORDER_BY_SORTNO_DESC) ) {
                return PICKLIST_ORDER_BY_SORTNO_DESC;
            }
        }

        return PICKLIST_ORDER_BY_SORTNO + ", " + PICKLIST_ORDER_BY_CONTENT;
    }
}
