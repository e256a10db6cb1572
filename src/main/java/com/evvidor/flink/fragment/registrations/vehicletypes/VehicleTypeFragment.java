/*
 * Lets the user pick vehicle types for a stop from a picklist, and stores the chosen key ids as
 * one comma-separated text field. On restore, the stored field is split into vehTypes. The
 * picklist, whose id comes from shared preferences, becomes _vehicleTypes rows with selected rows
 * first, and one VehicleTypeItemFragment is added per row under an index-based tag. Item fragments
 * flip pickitem_selected on these same rows through getVehicleTypeReg. On done, the selected ids
 * are sorted numerically, joined and written to the stop inside a database transaction;
 * onCreateView must run first, since it sets the picklist id, table and field name.
 */
package com.evvidor.flink.fragment.registrations.vehicletypes;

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
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.VehicleTypeRegDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class VehicleTypeFragment extends BaseRegistrationFragment {

    public VehicleTypeFragment() {

    }

    /**
     * Key id strings read from the stop's stored field; a picklist row is marked selected when its
     * key id equals one of these.
     */
    ArrayList vehTypes;

    private AQuery aq;
    private static final String TAG = "VehicleTypeFragment";
    private static final String TAG_VEHICLETYPE_PREFIX_ = "TAG_VEHICLETYPE_PREFIX_";

    /**
     * Rows shown as item fragments, by position; item fragments change pickitem_selected on these
     * same objects, and save and done read them back.
     */
    List<VehicleTypeRegDTO> _vehicleTypes = new ArrayList<VehicleTypeRegDTO>();

    /**
     * Raw comma-separated text last read from the stop field.
     */
    String unparsed;

    private String picklist_id;
    private String dbTable;
    private String dbFieldName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reg_vehicletype, container, false);
        aq = new AQuery(getActivity(), v);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing preference gives an empty picklist id.
        picklist_id = sp.getString("TRAPX_PicklistId_TX02", "");

        dbTable = "StopAddInfo";
        dbFieldName = "VehicleTypes";
        // Recreated with each view, so key ids parsed for an earlier view are dropped.
        vehTypes = new ArrayList();


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void cancelRegistrationData() {

        // Calls the base lookup only and discards its result; _vehicleTypes and the item
        // checkboxes are left as they are.
        getOrCreateRegistrationAdditionalInfo();
    }

    /**
     * Appends each comma-separated token to vehTypes without clearing it first. StringTokenizer
     * skips empty tokens, so "3,,7" gives "3" and "7"; spaces are kept, so "3, 7" gives "3" and "
     * 7".
     */
    public void ParseToVehTypes() {
        if (unparsed == null || unparsed.isEmpty())
            return;

        StringTokenizer st = new StringTokenizer(unparsed, ",");
        while (st.hasMoreTokens())
            vehTypes.add(st.nextToken());

    }

    /**
     * Reads the stop's field, using the inherited stoprowid, only when dbTable is StopAddInfo;
     * otherwise unparsed stays empty and nothing is added. dbTable must already be set by
     * onCreateView.
     */
    public void getDBfield_value() {
        unparsed = "";

        if (dbTable.equals("StopAddInfo")) {
            unparsed = StopDAO.getStopAddInfo_FieldValue(stoprowid, dbFieldName);
        }
        ParseToVehTypes();
    }

    @Override
    public void restoreRegistrationData() {
        RegistrationAdditionalInfoDTO ai = getOrCreateRegistrationAdditionalInfo();

        // Defaults are built once; later restores reuse the existing rows with their current
        // selections.
        if (_vehicleTypes.size() == 0) {
            AddingDefaultsToVehicleTypesReg(ai);
        }

        updateList();
    }

    void updateList() {
        RegistrationAdditionalInfoDTO ai = getOrCreateRegistrationAdditionalInfo();
        for (int i = 0; i < _vehicleTypes.size(); i++) {
            VehicleTypeRegDTO vt = _vehicleTypes.get(i);

            String keyid = vt.pickitem_keyid;
            String value = vt.pickitem_value;
            boolean selected = vt.pickitem_selected;

            String TAG_FRAGMENT = TAG_VEHICLETYPE_PREFIX_ + i;

            // Removing the fragment already under this tag keeps a single item per index when
            // restore runs again.
            Fragment existing = getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
            if (existing != null) {
                getFragmentManager().beginTransaction().remove(existing).commit();
            }

            VehicleTypeItemFragment fragment = VehicleTypeItemFragment.newInstance(this, i, keyid, value, selected);

            // Each item is added in its own committed transaction in list order, so items appear
            // in the layout in _vehicleTypes order.
            getFragmentManager().beginTransaction()
                    .add(R.id.vehicletypeItemsLinearLayout, fragment, TAG_FRAGMENT)
                    .commit();
        }
    }

    @Override
    public void saveRegistrationData() {
        RegistrationAdditionalInfoDTO ai = getOrCreateRegistrationAdditionalInfo();
        if (ai != null) {
            // customActivity gets the comma-separated selected key ids, such as "5,20", not JSON.
            ai.customActivity = toJson();
        }
    }

    public void updateRegistrationData(int userRole) {
        // Nothing here at the moment...
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public VehicleTypeRegDTO getVehicleTypeReg(int index) {
        RegistrationAdditionalInfoDTO ai = getOrCreateRegistrationAdditionalInfo();

        // An index at or past the end gives null; a negative index would make List.get throw.
        if (index < _vehicleTypes.size()) {
            return _vehicleTypes.get(index);
        }

        return null;

    }

    /**
     * Saves the selected key ids to the stop within a database transaction. A failed write ends
     * the transaction without success and returns false.
     */
    public boolean updateVehicleTypes() {
        // An empty string is written when no row is selected.
        String ret = unparse(_vehicleTypes);


        Utils.FLinkBeginTransaction();
        try {
            StopDAO.setStopAddInfo_FieldValue(getRegistrationRequest().stopRowId, "VehicleTypes", ret);
            // Marked successful only when the write did not throw; finally ends the transaction on
            // both paths, including the early false return.
            FlinkApplication.getDB().setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            FlinkApplication.getDB().endTransaction();
        }

        return true;
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        // A successful write reports notHandled, and a failed one reports cancelled.
        if (updateVehicleTypes()) {
            return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
        }
        return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
    }

    public void AddingDefaultsToVehicleTypesReg(RegistrationAdditionalInfoDTO ai) {
        if (_vehicleTypes.isEmpty()) {
            List<PickitemDTO> wListItems;
            // Fills vehTypes from the stop before rows are matched against it.
            getDBfield_value();
            // Items come in ascending pickitem_sortno order, which both passes below keep.
            wListItems = PicklistDAO.getPicklist(picklist_id, "", "pickitem_sortno ASC", false);

            // Selected items first, then the unselected ones
            for (PickitemDTO pi : wListItems) {
                VehicleTypeRegDTO vt = new VehicleTypeRegDTO();

                vt.picklist_id = picklist_id;
                vt.pickitem_keyid = pi.pickitemKeyId;
                vt.pickitem_value = pi.pickitemValue;
                // Matching is exact string equality between the picklist key id and the stored
                // tokens.
                vt.pickitem_selected = vehTypes.contains(pi.pickitemKeyId);
                if (vt.pickitem_selected)
                    _vehicleTypes.add(vt);
            }

            // For picklist keys 10, 20, 30 in sort order and stored text "30", the rows become 30
            // (selected), 10, 20.
            for (PickitemDTO pi : wListItems) {
                VehicleTypeRegDTO vt = new VehicleTypeRegDTO();

                vt.picklist_id = picklist_id;
                vt.pickitem_keyid = pi.pickitemKeyId;
                vt.pickitem_value = pi.pickitemValue;
                vt.pickitem_selected = vehTypes.contains(pi.pickitemKeyId);
                if (!vt.pickitem_selected)
                    _vehicleTypes.add(vt);
            }

        }
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        return super.getOrCreateRegistrationAdditionalInfo();
    }

    private String toJson() {
        return unparse(_vehicleTypes);
    }

    /**
     * Joins the key ids of selected rows in numeric order: selected "20" and "5" give "5,20". The
     * caller's list keeps its order because sorting returns a new list.
     */
    private String unparse(List<VehicleTypeRegDTO> vehicleTypes) {
        String ret = "";
        vehicleTypes = sortVehicleTypes(vehicleTypes);

        for (VehicleTypeRegDTO vt : vehicleTypes) {
            if (vt.pickitem_selected) {
                if (ret.equals("")) {
                    ret = vt.pickitem_keyid;
                } else {
                    ret += "," + vt.pickitem_keyid;
                }
            }
        }
        return ret;
    }

    /**
     * Insertion sort into a new list: each row goes before the first row it is strictly less than,
     * otherwise at the end. Rows with equal keys therefore keep their input order.
     */
    private List<VehicleTypeRegDTO> sortVehicleTypes(List<VehicleTypeRegDTO> vehicleTypes) {
        List<VehicleTypeRegDTO> sort = new ArrayList<VehicleTypeRegDTO>();

        for (VehicleTypeRegDTO vt : vehicleTypes) {
            int index = -1;

            for (int i = 0; i < sort.size(); i++) {
                if (lessThan(vt, sort.get(i))) {
                    index = i;
                    break;
                }
            }

            if (index > -1) {
                sort.add(index, vt);
            } else {
                sort.add(vt);
            }
        }

        return sort;
    }

    // Compares numeric key ids; non-numeric ids sort last
    private boolean lessThan(VehicleTypeRegDTO a, VehicleTypeRegDTO b) {
        // Any id that fails to parse, including null, ranks as 99999999, so such ids compare equal
        // and keep their input order; "7" against "X" gives 7 < 99999999, true.
        int av = 99999999;
        int bv = 99999999;

        try {
            av = Integer.parseInt(a.pickitem_keyid);
        } catch (Exception e) {
        }
        try {
            bv = Integer.parseInt(b.pickitem_keyid);
        } catch (Exception e) {
        }

        return av < bv;
    }
}
