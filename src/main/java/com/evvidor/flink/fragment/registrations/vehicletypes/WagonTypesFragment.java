/*
 * Lets the user choose wagon types for a stop and stores the chosen key ids as one comma-separated
 * string. When restoreRegistrationData finds the list empty, it reads the ids already stored for
 * the stop from the StopAddInfo field and starts a task that loads the wagon type master data. The
 * task's callback builds one VehicleTypeRegDTO per type, selected ones first, then calls
 * restoreRegistrationData again, which adds one WagonTypeFragment row per entry. When the user
 * taps done, the selected ids are sorted and written back to the stop inside a database
 * transaction. Saving copies the same string into the registration info.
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
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.VehicleTypeRegDTO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.task.masterdata.GetWagonTypesProgressTask;
import com.evvidor.flink.utils.DlgUtils;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.poinewutils.BaseWagonType;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class WagonTypesFragment extends BaseRegistrationFragment {
    private AQuery aq;
    private String picklist_id;

    /**
     * Entries shown as child rows; index i is both the fragment tag suffix and the position passed
     * to getVehicleTypeReg. Only the load callback adds to it.
     */
    List<VehicleTypeRegDTO> _vehicleTypes = new ArrayList<>();

    private static final String TAG = "WagonTypesFragment";

    private static final String TAG_VEHICLETYPE_PREFIX_ = "TAG_VEHICLETYPE_PREFIX_";

    private String dbTable;
    private String dbFieldName;
    /**
     * Raw comma-separated ids read from the stop; vehTypes holds its tokens as strings and is only
     * used as a lookup while the load callback decides which types are selected.
     */
    String unparsed;

    DlgUtils dlgutils = null;

    ArrayList vehTypes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_vehicletype, container, false);

        aq = new AQuery(getActivity(), view);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        picklist_id = sp.getString("TRAPX_PicklistId_TX02", "");

        // These pick where getDBfield_value reads the stored ids; only the "StopAddInfo" table is
        // handled there.
        dbTable = "StopAddInfo";
        dbFieldName = "VehicleTypes";
        vehTypes = new ArrayList();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void cancelRegistrationData() {
        getOrCreateRegistrationAdditionalInfo();
    }

    /**
     * Splits unparsed on commas into vehTypes; null or empty adds nothing, and StringTokenizer
     * drops empty tokens, so "3,,7" yields "3" and "7".
     */
    public void ParseToVehTypes() {
        if (unparsed == null || unparsed.isEmpty()) {
        } else {
            StringTokenizer tok = new StringTokenizer(unparsed, ",");
            while (tok.hasMoreTokens()) {
                vehTypes.add(tok.nextToken());
            }
        }
    }

    public void getDBfield_value() {
        // Reset first so that for any other table the parse sees an empty string and adds nothing.
        unparsed = "";
        if (dbTable.equals("StopAddInfo")) {
            unparsed = StopDAO.getStopAddInfo_FieldValue(stoprowid, dbFieldName);
        }
        ParseToVehTypes();
    }

    @Override
    public void restoreRegistrationData() {
        RegistrationAdditionalInfoDTO regAddInf = getOrCreateRegistrationAdditionalInfo();

        // The load calls this method again after filling the list, so the second pass skips
        // loading and only renders.
        if (_vehicleTypes.size() == 0) {
            AddingDefaultsToVehicleTypesReg(regAddInf);
        }
        // On the first pass the list is still empty, so this adds no rows; rows appear when the
        // load callback re-enters.
        updateList();
    }

    void updateList() {
        getOrCreateRegistrationAdditionalInfo();

        for (int i = 0; i < _vehicleTypes.size(); i++) {
            VehicleTypeRegDTO vehicleType = _vehicleTypes.get(i);

            String keyid = vehicleType.pickitem_keyid;
            String val = vehicleType.pickitem_value;
            boolean selected = vehicleType.pickitem_selected;

            String tag = TAG_VEHICLETYPE_PREFIX_ + i;

            // Tags are positional, so any earlier row with the same index is removed before its
            // replacement is added; repeated restores therefore don't stack duplicate rows.
            Fragment f = getFragmentManager().findFragmentByTag(tag);
            if (f != null) {
                getFragmentManager().beginTransaction().remove(f).commit();
            }
            WagonTypeFragment vehicleTypeFragment = WagonTypeFragment.newInstance(this, i, keyid, val, selected);

            getFragmentManager().beginTransaction().add(R.id.vehicletypeItemsLinearLayout, vehicleTypeFragment, tag).commit();
        }
    }

    @Override
    public void saveRegistrationData() {
        RegistrationAdditionalInfoDTO regAddInf = getOrCreateRegistrationAdditionalInfo();
        if (regAddInf != null) {
            // Stores the comma-joined selected ids, the same format updateVehicleTypes writes, not
            // JSON.
            regAddInf.customActivity = toJson();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void updateRegistrationData(int position) {
        // no updateRegistrationData
    }

    /**
     * Returns null when position is past the list, for example while the wagon types are still
     * loading.
     */
    public VehicleTypeRegDTO getVehicleTypeReg(int position) {
        getOrCreateRegistrationAdditionalInfo();

        if (position < _vehicleTypes.size()) {
            return _vehicleTypes.get(position);
        }
        return null;
    }

    /**
     * Writes the selected key ids to the stop inside a database transaction. It returns false
     * when the write fails, so clickDone then reports cancelled.
     */
    public boolean updateVehicleTypes() {
        boolean result = true;

        // This local shadows the field, so the field keeps the value read from the database.
        String unparsed;
        String fieldName = "VehicleTypes";
        List<VehicleTypeRegDTO> vehicleTypes = _vehicleTypes;
        unparsed = unparse(vehicleTypes);

        // The success mark is set only after the write returns, so an exception reaches
        // endTransaction without it and result becomes false.
        Utils.FLinkBeginTransaction();
        try {
            StopDAO.setStopAddInfo_FieldValue(getRegistrationRequest().stopRowId, fieldName, unparsed);
            FlinkApplication.getDB().setTransactionSuccessful();
        } catch (Exception ex) {
            result = false;
        } finally {
            FlinkApplication.getDB().endTransaction();
        }
        return result;
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        // A successful write maps to notHandled, a failed one to cancelled.
        if (updateVehicleTypes()) {
            return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
        } else {
            return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
        }
    }

    public void LoadWagonTypes() {
        dlgutils = new DlgUtils();
        try {
            GetWagonTypesProgressTask task = new GetWagonTypesProgressTask(getContext(), new ProgressDialogInterface() {
                @Override
                public void showAlertDialog(CharSequence title, CharSequence message) {

                }

                @Override
                public void showProgressDialog(CharSequence title, CharSequence message) {

                }

                @Override
                public void hideProgressDialog() {

                }

                @Override
                public void onProgressDialogTaskFinished(int result) {

                    // Results are read from the static DlgUtils.arrayWagonTypes once the task
                    // reports it has finished; the result code is ignored, and a null array leaves
                    // the list unchanged and renders nothing. Two passes put stored selections
                    // first: with stored "7,3" and master types 3, 5, 7 the list becomes 3
                    // (selected), 7 (selected), 5.
                    if (DlgUtils.arrayWagonTypes != null) {
                        // firstly selected wagon types
                        for (int i = 0; i < DlgUtils.arrayWagonTypes.size(); i++) {
                            BaseWagonType p = DlgUtils.arrayWagonTypes.get(i);
                            if (vehTypes.contains(p.getWagonTypeId())) {
                                VehicleTypeRegDTO add = new VehicleTypeRegDTO();
                                add.picklist_id = p.getWagonTypeId();
                                add.pickitem_keyid = p.getWagonTypeId();
                                add.pickitem_value =  p.getWagonTypeName();
                                add.pickitem_selected = true;
                                _vehicleTypes.add(add);
                            }
                        }
                        // secondly unselected wagon types
                        for (int j = 0; j < DlgUtils.arrayWagonTypes.size(); j++) {
                            BaseWagonType p = DlgUtils.arrayWagonTypes.get((j));
                            if (vehTypes.contains(p.getWagonTypeId())) {
                            } else {
                                VehicleTypeRegDTO add = new VehicleTypeRegDTO();
                                add.picklist_id = p.getWagonTypeId();
                                add.pickitem_keyid =p.getWagonTypeId();
                                add.pickitem_value = p.getWagonTypeName();
                                add.pickitem_selected = false;
                                _vehicleTypes.add(add);
                            }
                        }

                        // Re-entering restore now finds a non-empty list and renders the rows.
                        restoreRegistrationData();
                    }
                }
            });
            // Runs asynchronously; any exception while creating or starting the task is swallowed,
            // and the list stays empty.
            task.execute();
        } catch (Exception ex) {

        }
    }

    public void AddingDefaultsToVehicleTypesReg(RegistrationAdditionalInfoDTO regAddInf) {
        if (_vehicleTypes.isEmpty()) {
            // The stored ids must be parsed before the load starts, because the callback checks
            // each type against vehTypes.
            getDBfield_value();
            LoadWagonTypes();
        }
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO regAddInf = super.getOrCreateRegistrationAdditionalInfo();
        return regAddInf;
    }

    private String toJson() {
        return unparse(_vehicleTypes);
    }

    private String unparse(List<VehicleTypeRegDTO> vehicleTypes) {
        // Walks a sorted copy and joins the key ids of selected entries with commas; if nothing is
        // selected the result is "". Selected ids "12" and "3" give "3,12".
        String unparsed = "";
        for (VehicleTypeRegDTO vehicleType : sortVehicleTypes(vehicleTypes)) {
            if (vehicleType.pickitem_selected) {
                if (unparsed.equals("")) {
                    unparsed = vehicleType.pickitem_keyid;
                } else {
                    unparsed = unparsed + "," + vehicleType.pickitem_keyid;
                }
            }
        }
        return unparsed;
    }

    /**
     * Insertion sort: each entry goes before the first existing entry it is less than, or else at
     * the end. Entries with equal keys keep their input order.
     */
    private List<VehicleTypeRegDTO> sortVehicleTypes(List<VehicleTypeRegDTO> vehicleTypes) {
        List<VehicleTypeRegDTO> result = new ArrayList<>();
        for (VehicleTypeRegDTO vehicleType1 : vehicleTypes) {
            int insertPos = -1;
            for (int j = 0; j < result.size(); j++) {
                VehicleTypeRegDTO vehicleType2 = result.get(j);
                if (lessThan(vehicleType1, vehicleType2)) {
                    insertPos = j;
                    break;
                }
            }
            if (insertPos > -1) {
                result.add(insertPos, vehicleType1);
            } else {
                result.add(vehicleType1);
            }
        }
        return result;
    }

    private boolean lessThan(VehicleTypeRegDTO vehicleType1, VehicleTypeRegDTO vehicleType2) {
        int number1, number2;
        try {
            // Ids that are not integers count as 99999999 and so sort after numeric ids, keeping
            // their input order: "12","A","3" sorts to "3","12","A".
            number1 = Integer.parseInt(vehicleType1.pickitem_keyid);
        } catch (Exception e) {
            number1 = 99999999;
        }
        try {
            number2 = Integer.parseInt(vehicleType2.pickitem_keyid);
        } catch (Exception e) {
            number2 = 99999999;
        }
        return number1 < number2;
    }


}
