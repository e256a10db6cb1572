/*
 * Edits a free-text remark that is kept as a plain string in customActivity of the registration
 * additional info. restoreRegistrationData loads that text into the edit box, and
 * saveRegistrationData copies the box back unless cancelRegistrationData has set the cancel flag
 * since the last restore or activity creation. The header and a 200-character input limit are
 * applied only when the activity's custom header is set. The box is disabled when the stop's
 * Status is "3". Focus is requested on resume and the keyboard hidden on pause.
 */
package com.evvidor.flink.fragment.registrations.transportform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

public class TransportFormRemarkRegFragment extends BaseRegistrationFragment {

    /**
     * Character limit for the edit box, installed as an input filter only in the header branch of
     * onActivityCreated.
     */
    private static final int maxLen = 200;

    public long trips_rowid;
    public long stops_rowid;
    public long orders_rowid;

    private String _transportFormRemark;

    private AQuery aq;

    /**
     * Set by cancelRegistrationData and cleared by onActivityCreated and restoreRegistrationData;
     * while it is set, saving leaves the stored text unchanged.
     */
    private boolean isTextDataCanceled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_reg_text, container, false);
        this.aq = new AQuery(this.getActivity(), view);

        trips_rowid = this.triprowid;
        stops_rowid = this.stoprowid;
        orders_rowid = this.orderrowid;

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.isTextDataCanceled = false;

        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

        // getOctivityAdditionalInfo() and its customActivity are dereferenced without checks, so
        // both must be non-null here.
        if (octivityAdditionalInfo.customActivity.header != null) {
            Utils.setMaxLengthInputFilter(aq.id(R.id.textDataEditText).getEditText(), maxLen);
            this.aq.id(R.id.textDataHeaderTextView).visible();
            // The header template is resolved against the trip, stop and order additional info.
            this.aq.id(R.id.textDataHeaderTextView).text(TemplateEngine.translateAndResolve(octivityAdditionalInfo.customActivity.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else {
            this.aq.id(R.id.textDataHeaderTextView).gone();
        }

        // Stop status "3" means the stop is closed and the text can't be edited
        boolean isStopClosed = false;
        // The lookup uses the base class stoprowid; a null status leaves the box editable.
        String stopStatus = StopDAO.getStopAddInfo_FieldValue(this.stoprowid, "Status");
        StopDAO.getStopAddInfo_FieldValue(this.stops_rowid, "Status");
        if (stopStatus != null && stopStatus.equals("3")) {
            isStopClosed = true;
        }

        String inputedText = aq.id(R.id.textDataEditText).getText().toString();

        aq.id(R.id.textDataEditText).enabled(!isStopClosed);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks the edit box up in the activity's whole view tree, so it finds the first view
        // there with this id.
        getActivity().findViewById(R.id.textDataEditText).requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.hideKeyboard(getActivity());
    }

    @Override
    public void cancelRegistrationData() {
        this.isTextDataCanceled = true;
        RegistrationAdditionalInfoDTO additionalInfoDTO = getRegistrationAdditionalInfo();
    }

    @Override
    public void restoreRegistrationData() {
        this.isTextDataCanceled = false;
        RegistrationAdditionalInfoDTO additionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
        // A null stored remark and an empty one both give an empty edit box.
        if (additionalInfoDTO.customActivity != null && additionalInfoDTO.customActivity != "") {
            this._transportFormRemark =  additionalInfoDTO.customActivity;
        } else {
            this._transportFormRemark = "";
        }
        aq.id(R.id.textDataEditText).text(this._transportFormRemark);
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        saveRegistrationData();
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    @Override
    public void saveRegistrationData() {
        String inputedText = aq.id(R.id.textDataEditText).getText().toString();
        // When canceled, the typed text is read but not stored.
        if (this.isTextDataCanceled == false) {
            RegistrationAdditionalInfoDTO additionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
            additionalInfoDTO.customActivity = inputedText;
        }
    }

}
