/*
 * Shows a date picker preset from a millisecond timestamp passed in the arguments. When a date is
 * picked, it forwards the result to another fragment found by tag in the same fragment manager.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String MILLIS_ARG = "MILLIS_ARG";


    /**
     * The date must be non-null; it is stored as epoch milliseconds so that it survives in the
     * arguments bundle.
     */
    public static DatePickerFragment newInstance(String targetFragmentTag,Date date) {
        DatePickerFragment f = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TARGET_FRAGMENT_TAG_ARG, targetFragmentTag);

        bundle.putLong(MILLIS_ARG, date.getTime());

        f.setArguments(bundle);
        return f;
    }

    public static DatePickerFragment newInstance(String targetFragmentTag,Calendar calendar) {
        return newInstance(targetFragmentTag,calendar.getTime());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the date passed in the arguments as the initial date in the picker
        Calendar c = Utils.createCleanCalendar();

        // A missing MILLIS_ARG yields 0, which presets the picker to the epoch.
        c.setTimeInMillis(getArguments().getLong(MILLIS_ARG));

        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, which matches what DatePickerDialog expects, so no
        // adjustment is needed.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
        // If no fragment has that tag, the picked date is dropped. A found fragment must implement
        // OnDateSetListener, or the cast throws.
        Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
        if (targetFragment != null) {
            (( DatePickerDialog.OnDateSetListener)targetFragment).onDateSet(view,year,month,day);
        }
    }
}
