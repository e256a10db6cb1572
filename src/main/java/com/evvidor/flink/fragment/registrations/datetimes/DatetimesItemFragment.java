/*
 * Shows one date-time value as an optional header plus date and time buttons, and edits the value
 * through picker dialogs. newInstance packs the parent's tag, the master-data entry and the value
 * into arguments as Gson JSON. onActivityCreated decodes them, preferring a value saved in
 * instance state so that edits survive recreation. Picker callbacks change only the date fields or
 * only the time fields, push the value to the parent DatetimesFragment found by tag, and redraw
 * the buttons. The parent toggles the error text through the show and hide methods.
 */
package com.evvidor.flink.fragment.registrations.datetimes;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DatetimeEntryMasterDataDTO;
import com.evvidor.flink.api.dto.store.DatetimeRegDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.fragment.dialogs.DatePickerFragment;
import com.evvidor.flink.fragment.dialogs.TimePickerFragment;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.Calendar;

public class DatetimesItemFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String DATETIME_MASTER_DATA_ARG = "DATETIME_MASTER_DATA_ARG";
    /**
     * Also the key for the value in saved instance state.
     */
    private static final String DATETIME_REG_ARG = "DATETIME_REG_ARG";
    private static final String SHOW_MORE_THEN_PREVIOUS_ERROR_ARG = "SHOW_MORE_THEN_PREVIOUS_ERROR_ARG";

    private DatetimeEntryMasterDataDTO datetimeMasterData;
    /**
     * Decoded from JSON, so it is this item's own copy; edits reach the parent only through
     * updateTargetFragment.
     */
    private DatetimeRegDTO datetimeReg;

    private AQuery aq;

    public DatetimesItemFragment() {
        // Required empty public constructor
    }

    public static DatetimesItemFragment newInstance(DatetimesFragment targetFragment, DatetimeEntryMasterDataDTO datetimeMasterData, DatetimeRegDTO datetimeReg) {
        // Starts with the ordering error hidden.
        return newInstance(targetFragment, datetimeMasterData, datetimeReg, false);
    }

    public static DatetimesItemFragment newInstance(DatetimesFragment targetFragment, DatetimeEntryMasterDataDTO datetimeMasterData, DatetimeRegDTO datetimeReg, boolean showMoreThenPreviousError) {
        DatetimesItemFragment fragment = new DatetimesItemFragment();
        Bundle args = new Bundle();
        // Only the parent's tag is stored, not a reference, so the parent is looked up again in
        // the fragment manager each time it is needed.
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        args.putString(DATETIME_MASTER_DATA_ARG, ApiConstants.GSON.toJson(datetimeMasterData));
        args.putString(DATETIME_REG_ARG, ApiConstants.GSON.toJson(datetimeReg));
        args.putBoolean(SHOW_MORE_THEN_PREVIOUS_ERROR_ARG, showMoreThenPreviousError);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reg_datetimes_item, container, false);
        // aq is set only here, so updateButtons and the error methods depend on onCreateView
        // having run.
        aq = new AQuery(getActivity(), view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        datetimeMasterData = ApiConstants.GSON.fromJson(getArguments().getString(DATETIME_MASTER_DATA_ARG), DatetimeEntryMasterDataDTO.class);
        // A saved value wins over the argument because the argument still holds the value from
        // creation, while the saved one includes later picker edits.
        if (savedInstanceState != null && savedInstanceState.containsKey(DATETIME_REG_ARG)) {
            datetimeReg = ApiConstants.GSON.fromJson(savedInstanceState.getString(DATETIME_REG_ARG), DatetimeRegDTO.class);
        } else {
            datetimeReg = ApiConstants.GSON.fromJson(getArguments().getString(DATETIME_REG_ARG), DatetimeRegDTO.class);
        }

        aq.id(R.id.dateButton).getButton().setOnClickListener(new OnDateButtonClickListener());
        aq.id(R.id.timeButton).getButton().setOnClickListener(new OnTimeButtonClickListener());
        // Runs after both objects are decoded, because updateButtons reads the master data and the
        // value.
        updateButtons();

        boolean showMoreThenPreviousError = getArguments().getBoolean(SHOW_MORE_THEN_PREVIOUS_ERROR_ARG);
        if (showMoreThenPreviousError) {
            showMoreThenPreviousError();
        } else {
            hideMoreThenPreviousError();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(DATETIME_REG_ARG, ApiConstants.GSON.toJson(datetimeReg));
    }

    private void updateButtons() {

        aq.id(R.id.datetimeHeaderTextView);
        if (datetimeMasterData.header != null) {
            // Header placeholders are resolved against the parent's trip, stop and order info, so
            // the parent must be findable by its tag here.
            DatetimesFragment targetFragment = (DatetimesFragment) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
            aq.id(R.id.datetimeHeaderTextView).visible();
            aq.id(R.id.datetimeHeaderTextView).text(TemplateEngine.translateAndResolve(
                    datetimeMasterData.header,
                    targetFragment.getTripAdditionalInfo(),
                    targetFragment.getStopAdditionalInfo(),
                    targetFragment.getOrderAdditionalInfo()));
        } else {
            aq.id(R.id.datetimeHeaderTextView).gone();
        }

        if (datetimeMasterData.showDate) {
            aq.id(R.id.dateButton).visible();
            // Both buttons format the same Date, each showing only its own part through the
            // DesignUtils formats.
            aq.id(R.id.dateButton).text(DesignUtils.DATE_FORMAT.format(datetimeReg.datetime));
        } else {
            aq.id(R.id.dateButton).gone();
        }
        if (datetimeMasterData.showTime) {
            aq.id(R.id.timeButton).visible();
            aq.id(R.id.timeButton).text(DesignUtils.TIME_FORMAT.format(datetimeReg.datetime));
        } else {
            aq.id(R.id.timeButton).gone();
        }
    }

    public void showMoreThenPreviousError() {
        aq.id(R.id.datetimeErrorsTextView).visible();
        // The message text is looked up from the translation key held in the master data.
        aq.id(R.id.datetimeErrorsTextView).text(TranslationsDAO.getTranslationSpanned(datetimeMasterData.validationMorethenPreviousTranslation));
    }

    public void hideMoreThenPreviousError() {
        aq.id(R.id.datetimeErrorsTextView).gone();
        aq.id(R.id.datetimeErrorsTextView).text(null);
    }

    private class OnDateButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The picker receives this item's tag and the current value to start from.
            DatePickerFragment dialog = DatePickerFragment.newInstance(DatetimesItemFragment.this.getTag(), datetimeReg.datetime);
            dialog.show(getFragmentManager(), "datePickerFragment");
        }
    }

    private class OnTimeButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            TimePickerFragment dialog = TimePickerFragment.newInstance(DatetimesItemFragment.this.getTag(), datetimeReg.datetime);
            dialog.show(getFragmentManager(), "timePickerFragment");
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Starts from the current value and overwrites only year, month and day, so the time of
        // day is kept. Month is 0-based as in Calendar, so 11 means December.
        Calendar datetime = Utils.createCleanCalendar();
        datetime.setTime(datetimeReg.datetime);
        datetime.set(Calendar.YEAR, year);
        datetime.set(Calendar.MONTH, month);
        datetime.set(Calendar.DAY_OF_MONTH, day);

        datetimeReg.datetime = datetime.getTime();

        // The parent is updated before the redraw, and its validation may show or hide this item's
        // error.
        updateTargetFragment();
        updateButtons();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Overwrites only hour and minute; the date, seconds and milliseconds stay those of the
        // existing value.
        Calendar datetime = Utils.createCleanCalendar();
        datetime.setTime(datetimeReg.datetime);
        datetime.set(Calendar.HOUR_OF_DAY, hour);
        datetime.set(Calendar.MINUTE, minute);

        datetimeReg.datetime = datetime.getTime();

        updateTargetFragment();
        updateButtons();
    }

    private void updateTargetFragment() {
        // The parent stores the value by matching id and reruns validation across all entries.
        DatetimesFragment targetFragment = (DatetimesFragment) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        targetFragment.updateDatetimeReg(datetimeReg);
    }
}
