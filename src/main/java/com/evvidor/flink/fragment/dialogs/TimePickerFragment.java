package com.evvidor.flink.fragment.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Keys for the arguments bundle; the time is stored as epoch milliseconds, so it survives the
     * fragment being re-created.
     */
    private static final String TARGET_FRAGMENT_TAG_ARG  = "TARGET_FRAGMENT_TAG_ARG";
    private static final String MILLIS_ARG              = "MILLIS_ARG";

    /**
     * The date must be non-null because its milliseconds are read at once.
     */
    public static TimePickerFragment newInstance(String targetFragmentTag, Date date) {
        TimePickerFragment datePickerFragment = new TimePickerFragment();

        Bundle bundle = new Bundle();
        bundle.putString(TARGET_FRAGMENT_TAG_ARG, targetFragmentTag);
        bundle.putLong(MILLIS_ARG, date.getTime());
        datePickerFragment.setArguments(bundle);

        return datePickerFragment;
    }

    public static TimePickerFragment newInstance(String targetFragmentTag, Calendar date) {
        return newInstance(targetFragmentTag, date.getTime());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the hour and minute from the stored time are used; the date part is ignored.
        Calendar calendar = Utils.createCleanCalendar();
        calendar.setTimeInMillis(getArguments().getLong(MILLIS_ARG));

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The 12- or 24-hour layout follows the device setting, while hour is always passed in 0
        // to 23 form.
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The target is looked up again at selection time, so the fragment found then must
        // implement OnTimeSetListener or the cast fails.
        String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
        Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
        // If no fragment has the tag, the chosen time is dropped silently.
        if (targetFragment != null) {
            ((TimePickerDialog.OnTimeSetListener) targetFragment).onTimeSet(view, hourOfDay, minute);
        }
    }

}
