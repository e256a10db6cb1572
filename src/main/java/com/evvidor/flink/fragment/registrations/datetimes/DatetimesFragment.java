/*
 * Registration step that holds one date-time value per master-data entry and shows one
 * DatetimesItemFragment per value in the items container. restoreRegistrationData builds default
 * values when the stored list is missing or out of step, then re-adds the item fragments by tag.
 * Items report edits through updateDatetimeReg, which stores the value and reruns
 * showValidationErrors. Entries flagged for it must be strictly later than the previous entry, and
 * the combined result goes to the hosting activity if it implements
 * IOnDatetimesValidationListener.
 */
package com.evvidor.flink.fragment.registrations.datetimes;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DatetimeEntryMasterDataDTO;
import com.evvidor.flink.api.dto.store.DatetimeRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DatetimesFragment extends BaseRegistrationFragment {
    private static final String TAG = "DatetimesFragment";
    /**
     * Set in onAttach only when the activity implements the interface; otherwise it stays null and
     * validation results go unreported.
     */
    private IOnDatetimesValidationListener onValidationListener = null;

    public DatetimesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            onValidationListener = (IOnDatetimesValidationListener) activity;
        } catch (ClassCastException e) {
            // A host without the interface is logged, not rejected, and the fragment keeps working
            // without validation callbacks.
            Log.e(TAG, " IOnDatetimesValidationListener " + e.getMessage(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reg_datetimes, container, false);
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = super.getOrCreateRegistrationAdditionalInfo();
        // Guarantees a non-null list, so callers can add to it or clear it without checking.
        if (registrationAdditionalInfo.datetimes == null) {
            registrationAdditionalInfo.datetimes = new ArrayList<>();
        }
        return registrationAdditionalInfo;
    }

    @Override
    public void saveRegistrationData() {
        // nothing to do
    }

    @Override
    public void cancelRegistrationData() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        if (registrationAdditionalInfo.datetimes != null) {
            // An emptied list no longer matches a non-empty entry list, so the next restore
            // rebuilds the defaults.
            registrationAdditionalInfo.datetimes.clear();
        }
    }

    /**
     * Prefix for item fragment tags; with the entry id appended, it lets restore and validation
     * find each item fragment again.
     */
    private static final String TAG_DATETIME_ID_PREFIX_ = "TAG_DATETIME_ID_PREFIX_";

    @Override
    public void restoreRegistrationData() {
        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        // Rebuild only when the list is missing or its size differs: 3 stored values against 4
        // entries discards all 3 and creates 4 fresh ones, while equal counts keep the user's
        // edits.
        if (registrationAdditionalInfo.datetimes == null || registrationAdditionalInfo.datetimes.size() != octivityAdditionalInfo.datetimes.entries.size()) {
            registrationAdditionalInfo.datetimes = new ArrayList<>();
            for (DatetimeEntryMasterDataDTO entryMasterData : octivityAdditionalInfo.datetimes.entries) {
                DatetimeRegDTO datetimeReg = new DatetimeRegDTO();
                datetimeReg.id = entryMasterData.id;
                Calendar defaultDatetime = Utils.createCleanCalendar();
                // For entries without a time picker, hour and minute are zeroed so the hidden time
                // part doesn't carry a clock value.
                if (!entryMasterData.showTime) {
                    defaultDatetime.set(Calendar.HOUR_OF_DAY, 0);
                    defaultDatetime.set(Calendar.MINUTE, 0);
                }
                if ((entryMasterData.useDateTimeField != null) && !entryMasterData.useDateTimeField.isEmpty()) {
                    String fieldname = entryMasterData.useDateTimeField;
                    String value = getValue_from_Fieldname(0L, fieldname);
                    try {
                        // The field value is read as seconds and converted to Date's milliseconds,
                        // so "120" becomes 120000. A null or non-numeric value throws, which falls
                        // back to the default and shows a toast naming the field.
                        long timestamp = Long.parseLong(value) * 1000;
                        datetimeReg.datetime = new Date(timestamp);
                    } catch (Exception e) {
                        datetimeReg.datetime = defaultDatetime.getTime();
                        Toast.makeText(getContext(), "value not found from " + fieldname, Toast.LENGTH_LONG).show();
                    }
                } else {
                    datetimeReg.datetime = defaultDatetime.getTime();
                }
                registrationAdditionalInfo.datetimes.add(datetimeReg);
            }
        }
        // Values and master entries are paired by index, so value i must belong to entry i; the
        // rebuild above keeps the two sizes equal.
        for (int i = 0; i < registrationAdditionalInfo.datetimes.size(); i++) {
            DatetimeEntryMasterDataDTO entryMasterData = octivityAdditionalInfo.datetimes.entries.get(i);
            DatetimeRegDTO datetimeReg = registrationAdditionalInfo.datetimes.get(i);

            String fragmentTag = TAG_DATETIME_ID_PREFIX_ + datetimeReg.id;
            Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
            // Removing an existing fragment with the same tag first stops repeated restores from
            // stacking duplicate rows.
            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment).commit();
            }

            // The initial error flag is computed only when the block is required; compareResult <=
            // 0 means this value is equal to or earlier than the previous one, so two equal times
            // already count as an error.
            if (octivityAdditionalInfo.datetimes.required && entryMasterData.validationMoreThenPrevious && i > 0) {
                DatetimeRegDTO previousDatetimeReg = registrationAdditionalInfo.datetimes.get(i - 1);
                int compareResult = datetimeReg.datetime.compareTo(previousDatetimeReg.datetime);
                fragment = DatetimesItemFragment.newInstance(this, entryMasterData, datetimeReg, compareResult <= 0);
            } else {
                fragment = DatetimesItemFragment.newInstance(this, entryMasterData, datetimeReg);
            }
            getFragmentManager().beginTransaction().add(R.id.datetimesItemsLinearLayout, fragment, fragmentTag).commit();
        }
    }

    public void updateDatetimeReg(DatetimeRegDTO datetimeReg) {
        for (DatetimeRegDTO regDTO : getRegistrationAdditionalInfo().datetimes) {
            // Matches by id; if no stored value has that id nothing changes, but validation still
            // runs.
            if (regDTO.id.equals(datetimeReg.id)) {
                regDTO.datetime = datetimeReg.datetime;
                break;
            }
        }

        showValidationErrors();
    }

    /**
     * The listener is called once after all checked entries, with the combined result; it is not
     * called when no entry is checked.
     */
    public void showValidationErrors() {
        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getRegistrationAdditionalInfo();
        boolean checked = false;
        boolean hasError = false;

        for (int i = 0; i < registrationAdditionalInfo.datetimes.size(); i++) {
            DatetimeEntryMasterDataDTO entryMasterData = octivityAdditionalInfo.datetimes.entries.get(i);
            DatetimeRegDTO datetimeReg = registrationAdditionalInfo.datetimes.get(i);

            if (entryMasterData.validationMoreThenPrevious && i > 0) {
                DatetimeRegDTO previousDatetimeReg = registrationAdditionalInfo.datetimes.get(i - 1);
                // The tag uses the master-data id, which matches the tag built from datetimeReg.id
                // in restore because the rebuild copies that id.
                String fragmentTag = TAG_DATETIME_ID_PREFIX_ + entryMasterData.id;
                DatetimesItemFragment fragment = (DatetimesItemFragment) getFragmentManager().findFragmentByTag(fragmentTag);
                int compareResult = datetimeReg.datetime.compareTo(previousDatetimeReg.datetime);
                // Strictly later is required: a value equal to the previous one shows the error,
                // just as an earlier one does.
                if (compareResult <= 0) {
                    fragment.showMoreThenPreviousError();
                    hasError = true;
                } else {
                    fragment.hideMoreThenPreviousError();
                }
                checked = true;
            }
        }
        if (checked && onValidationListener != null) {
            onValidationListener.OnDatetimesValidation(hasError);
        }
    }
}
