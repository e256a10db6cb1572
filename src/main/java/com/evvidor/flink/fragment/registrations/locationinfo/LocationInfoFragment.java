/*
 * Edits a free-text driver comment for the current stop in a single text field. On a fresh start
 * the field is filled once from the stop's DriverComment column through StopDAO. After recreation
 * it is filled from a draft kept in default shared preferences under LOCATIONINFO_DB, which every
 * pause, restore and save rewrites. clickDone writes the text back to the stop row, and
 * saveRegistrationData copies it into the registration DTO's customActivity field.
 */
package com.evvidor.flink.fragment.registrations.locationinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

public class LocationInfoFragment extends BaseRegistrationFragment {
    private AQuery aq;
    private String _locationInfo; //driver comment
    private String dbTable;
    private String dbFieldName;
    private final static String LOCATIONINFO_DB = "LOCATIONINFO_DB";
    private boolean isTextDataCanceled;
    /**
     * True only when onCreate ran without saved state. restoreRegistrationData reads the database
     * once while this is true and then clears it, so later restores use the preference draft
     * instead.
     */
    private boolean load_db_value = false;
    /**
     * Character cap for the comment, applied only when a header is configured.
     */
    private final static int maxLen = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load_db_value = savedInstanceState == null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reg_text, container, false);

        aq = new AQuery(getActivity(), v);

        // These names must be set before getDBfield_value runs, because it calls equals on
        // dbTable.
        dbTable = "StopAddInfo";
        dbFieldName = "DriverComment";
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isTextDataCanceled = false;

        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

        // Without a header the header text view is hidden and no length filter is added to the
        // field.
        if (octivityAdditionalInfo.customActivity.header != null) {
            Utils.setMaxLengthInputFilter(aq.id(R.id.textDataEditText).getEditText(), maxLen);
            aq.id(R.id.textDataHeaderTextView).visible();
            aq.id(R.id.textDataHeaderTextView).text(
                    TemplateEngine.translateAndResolve(octivityAdditionalInfo.customActivity.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else
            aq.id(R.id.textDataHeaderTextView).gone();

        dbTable = "StopAddInfo";
        dbFieldName = "DriverComment";
    }


    @Override
    public void onPause() {
        super.onPause();
        saveLocationInfo();
        Utils.hideKeyboard(getActivity());
    }

    @Override
    public void cancelRegistrationData() {
        isTextDataCanceled = true;
        aq.id(R.id.textDataEditText).text(null);
        _locationInfo = null;
    }

    /**
     * Stores the current field text as the draft and overwrites any earlier draft; an empty field
     * stores an empty string.
     */
    private void saveLocationInfo() {
        Context appCtx = getActivity().getApplicationContext();
        String value = aq.id(R.id.textDataEditText).getText().toString();
        PreferenceManager.getDefaultSharedPreferences(appCtx).edit().putString(LOCATIONINFO_DB, value).apply();
    }

    /**
     * Returns the stop's stored value for dbFieldName, or an empty string when dbTable names
     * another table.
     */
    public String getDBfield_value() {
        String value = "";
        if (dbTable.equals("StopAddInfo"))
            value = StopDAO.getStopAddInfo_FieldValue(stoprowid, dbFieldName);
        return value;
    }

    @Override
    public void restoreRegistrationData() {
        isTextDataCanceled = false;
        Context session = getActivity().getApplicationContext();
        String value;
        // For example, the first display after a fresh start shows the database value. After a
        // rotation load_db_value is false, so the draft saved by onPause is shown.
        if (load_db_value) {
            value = getDBfield_value();
            aq.id(R.id.textDataEditText).text(value);
            load_db_value = false;
        } else {
            value = PreferenceManager.getDefaultSharedPreferences(session).getString(LOCATIONINFO_DB, "");
            aq.id(R.id.textDataEditText).text(value);
        }
        // Rewrites the draft so it matches what the field now shows.
        saveLocationInfo();
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        _locationInfo = aq.id(R.id.textDataEditText).getText().toString();
        // Returns notHandled once the stop row is written, and cancelled when _locationInfo is
        // null and nothing was written.
        if (updateTextDataDB())
            return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
        else
            return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
    }

    @Override
    public void saveRegistrationData() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = super.getOrCreateRegistrationAdditionalInfo();

        if (registrationAdditionalInfoDTO != null) {
            // Also refreshes _locationInfo, so a later updateTextDataDB writes this same text.
            registrationAdditionalInfoDTO.customActivity = _locationInfo = aq.id(R.id.textDataEditText).getText().toString();

            saveLocationInfo();
        }

    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        return super.getOrCreateRegistrationAdditionalInfo();
    }


    public boolean updateTextDataDB() {
        boolean canUpdate = false;
        // _locationInfo is null after cancelRegistrationData until clickDone or
        // saveRegistrationData sets it again; while it is null the stop row is left untouched.
        if (_locationInfo != null) {
            StopDAO.setStopAddInfo_FieldValue(stoprowid, "DriverComment", _locationInfo);
            canUpdate = true;
        }
        return canUpdate;
    }


}
