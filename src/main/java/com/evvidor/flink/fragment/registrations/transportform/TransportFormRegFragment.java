/*
 * Loads the transport-form rows for the current trip, stop and order, shows each row in its own
 * child fragment, and stores the edited list as JSON in the registration additional info. On
 * restore, the list comes from the JSON in customActivity if there is any; otherwise it comes from
 * TransportFormDAO. Children read their row by index through getTransportFormReg and edit the
 * shared DTOs in place. Saving first has every child copy its inputs into those DTOs, then
 * serializes the whole result with GSON. restoreRegistrationData must run before
 * saveRegistrationData, because the result starts as null and saving dereferences it.
 */
package com.evvidor.flink.fragment.registrations.transportform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.TransportFormRegDTO;
import com.evvidor.flink.dao.TransportFormDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.transportform.handler.TransportFormResult;
import com.evvidor.flink.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class TransportFormRegFragment extends BaseRegistrationFragment{
    private static final String TAG = TransportFormRegFragment.class.getSimpleName();

    /**
     * The child for row idx is tagged with this prefix plus idx, so the third row is
     * "TAG_TRANSPORTFORMREG_PREFIX_2". Both restore and save rebuild tags the same way to find the
     * children.
     */
    private static final String TAG_TRANSPORTFORMREG_PREFIX_ = "TAG_TRANSPORTFORMREG_PREFIX_";

    /**
     * Shared list of rows that children modify in place, so toJson always serializes their latest
     * saved input; it stays null until restoreRegistrationData.
     */
    private TransportFormResult _transportFormResult = null;

    public long trips_rowid;
    public long stops_rowid;
    public long orders_rowid;

    public String picklist_id;

    private AQuery aq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reg_trapx_transportformreg, container, false);
        this.aq = new AQuery(this.getActivity(), view);

        // The base class row ids are copied here, and getOrCreateTransportFormRegDTOs reads these
        // copies, so the view must be created before a restore without stored JSON.
        trips_rowid = this.triprowid;
        stops_rowid = this.stoprowid;
        orders_rowid = this.orderrowid;
        // Picklist id from the default shared preferences, or an empty string when it is not
        // stored; both DAO queries receive it.
        picklist_id = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(
                "TRAPX_PicklistId_TX01", "");


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void cancelRegistrationData() {
        RegistrationAdditionalInfoDTO additionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        saveRegistrationData();
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    @Override
    public void restoreRegistrationData() {

        RegistrationAdditionalInfoDTO additionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
        if (additionalInfoDTO.customActivity != null && !additionalInfoDTO.customActivity.isEmpty()) {
            this._transportFormResult = fromJSON(additionalInfoDTO.customActivity);
        }else{
            // This only loads rows while the list is still null, so a repeated restore without
            // stored JSON keeps the rows already in memory.
            getOrCreateTransportFormRegDTOs();
        }

        // Replace any existing item fragments with fresh ones
        for (int idx = 0; idx < this._transportFormResult.content.size(); idx++) {

            String currentTag = TAG_TRANSPORTFORMREG_PREFIX_ + idx;

            // Removing any earlier fragment under the same tag before adding a new one keeps a
            // single child per index when restore runs again.
            Fragment fragment = getFragmentManager().findFragmentByTag(currentTag);
            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment).commit();
            }

            TransportFormRegItemFragment transportFormRegItemFragment = TransportFormRegItemFragment.newInstance(this, idx);

            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.transportformregItemsLinearLayout, transportFormRegItemFragment, currentTag)
                    .commit();
        }
    }

    @Override
    public void saveRegistrationData() {

        // Each child writes its edit fields into its row DTO before serialization; a tag with no
        // fragment found is skipped.
        for (int idx = 0; idx < this._transportFormResult.content.size(); idx++) {

            String currentTag = TAG_TRANSPORTFORMREG_PREFIX_ + idx;

            BaseRegistrationFragment transportFormRegitemFragment = (BaseRegistrationFragment) getFragmentManager().findFragmentByTag(currentTag);

            if (transportFormRegitemFragment != null)
                transportFormRegitemFragment.saveRegistrationData();

        }

        // Goes through the overridden getter, which only delegates to the base class.
        RegistrationAdditionalInfoDTO additionalInfoDTO = super.getOrCreateRegistrationAdditionalInfo();
        if (additionalInfoDTO != null) {
            additionalInfoDTO.customActivity = toJson();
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

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        return super.getOrCreateRegistrationAdditionalInfo();
    }

    /**
     * Returns null while no list is loaded or when index is at or past the end; children check for
     * that null.
     */
    public TransportFormRegDTO getTransportFormReg(int index) {
        if (this._transportFormResult != null && index < this._transportFormResult.content.size()){
            return  this._transportFormResult.content.get(index);
        } else return null;
    }


    private String toJson() {

        OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();

        // Entries with source "3" take their source from the order's TXOrderType
        String TXOrderType = MapUtil.getValueString(getOrderAdditionalInfo(), "TXOrderType", "");
        // Rewrites source "3" in place to the order's TXOrderType when that is "1" or "2". For
        // example, "3" with TXOrderType "2" becomes "2", while any other TXOrderType, including
        // the default "", leaves "3".
        for (int i = 0; i < this._transportFormResult.content.size(); i++){
            TransportFormRegDTO transportFormRegDTO = this._transportFormResult.content.get(i);
            if (transportFormRegDTO.source.equals("3")){
                if (TXOrderType.equals("1")){
                    transportFormRegDTO.source = "1";
                }else if (TXOrderType.equals("2")){
                    transportFormRegDTO.source = "2";
                }
            }
        }
        return ApiConstants.GSON.toJson(this._transportFormResult);
    }

    private TransportFormResult fromJSON(String value) {

        TransportFormResult result = new TransportFormResult();

        // Only the runtime class of the fresh instance is used as the GSON target type.
        return ApiConstants.GSON.fromJson(value, result.getClass());
    }


    private void getOrCreateTransportFormRegDTOs() {

        if (_transportFormResult == null) {

            _transportFormResult = new TransportFormResult();
            _transportFormResult.content = new ArrayList<TransportFormRegDTO>();

            List<TransportFormRegDTO> transportFormRegs;

            // A non-zero trip row id loads rows by trip, stop, order and picklist. Otherwise
            // getTransportFormRegs2 also gets a TXOrderType, which is "1" when master data is
            // missing or extraFunction is "Pickup" and "2" otherwise.
            if (trips_rowid != 0){
                transportFormRegs = TransportFormDAO.getTransportFormRegs(trips_rowid, stops_rowid, orders_rowid, picklist_id);
            }else{

                OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
                String TXOrderType = "1";
                if (octivityMasterDataDTO != null && !octivityMasterDataDTO.extraFunction.equals("Pickup")){
                    TXOrderType = "2";
                }

                transportFormRegs = TransportFormDAO.getTransportFormRegs2(trips_rowid, stops_rowid, orders_rowid, picklist_id, TXOrderType);

            }

            // Rows are kept in DAO order, and this position is the index each child fragment uses.
            for (int idx = 0; idx < transportFormRegs.size(); idx++) {
                TransportFormRegDTO transportFormRegDTO = transportFormRegs.get(idx);
                this._transportFormResult.content.add(transportFormRegDTO);
            }
        }

    }

}
