/*
 * Shows a time-of-day dialog for picking a duration and reports the result as milliseconds to
 * another fragment. newInstance packs the target fragment tag, the starting millis, the minute
 * step and a spinner flag into the arguments. onCreateDialog turns the millis into hour and minute
 * and builds a TimePickerWithStepDialog with this fragment as its listener. When the user
 * confirms, the dialog's onTimeSet converts the step index to real minutes and calls onTimeSet
 * here, which turns hour and minute back into millis and passes them to the fragment found under
 * the stored tag.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evvidor.flink.R;
import com.evvidor.flink.utils.TimeSpanUtils;
import com.evvidor.flink.utils.Utils;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeSpanPickerFragment extends DialogFragment implements TimePickerWithStepDialog.OnTimeSetListener {
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String MILLIS_ARG = "MILLIS_ARG";
    private static final String MINUTE_STEP_ARG = "MINUTE_STEP_ARG";
    private static final String SHOW_AS_SPINNER_ARG = "SHOW_AS_SPINNER_ARG";

    public interface OnTimeSpanSetListener {
        void onTimeSpanSet(long millis);
    }

    public TimeSpanPickerFragment() {
        // Default empty constructor.
    }

    /**
     * Uses a minute step of 1 and the spinner layout.
     */
    public static TimeSpanPickerFragment newInstance(String targetFragmentTag, long millis) {
        return newInstance(targetFragmentTag, millis, 1);
    }

    public static TimeSpanPickerFragment newInstance(String targetFragmentTag, long millis, int minuteStep) {
        final TimeSpanPickerFragment timeSpanPickerFragment = new TimeSpanPickerFragment();
        final Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragmentTag);
        args.putLong(MILLIS_ARG, millis);
        args.putInt(MINUTE_STEP_ARG, minuteStep);
        args.putBoolean(SHOW_AS_SPINNER_ARG, true);
        timeSpanPickerFragment.setArguments(args);
        return timeSpanPickerFragment;
    }

    public static TimeSpanPickerFragment newInstance(String targetFragmentTag, long millis, int minuteStep, boolean showAsSpinner) {
        final TimeSpanPickerFragment timeSpanPickerFragment = new TimeSpanPickerFragment();
        final Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragmentTag);
        args.putLong(MILLIS_ARG, millis);
        args.putInt(MINUTE_STEP_ARG, minuteStep);
        args.putBoolean(SHOW_AS_SPINNER_ARG, showAsSpinner);
        timeSpanPickerFragment.setArguments(args);
        return timeSpanPickerFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        final Calendar calendar = Utils.createCleanCalendar();
        // Reading the fields in UTC keeps the local zone offset out of the span: 5,400,000 ms
        // gives hour 1 and minute 30. Spans of 24 hours or more wrap, because only the hour of day
        // is read.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(getArguments().getLong(MILLIS_ARG, 0));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int minuteStep = getArguments().getInt(MINUTE_STEP_ARG, 1);
        boolean showAsSpinner = getArguments().getBoolean(SHOW_AS_SPINNER_ARG, true);
        // Before Lollipop the dialog gets no style; from Lollipop on, the spinner flag chooses
        // between the two styles. All three use the 24-hour view, so hours 0 to 23 map straight
        // onto the span.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new TimePickerWithStepDialog(activity, this, hour, minute, true, minuteStep);
        } else {
            if (showAsSpinner) {
                return new TimePickerWithStepDialog(activity, R.style.CustomTimePickerSpinnerDialog, this, hour, minute, true, minuteStep);
            } else {
                return new TimePickerWithStepDialog(activity, R.style.CustomTimePickerClockDialog, this, hour, minute, true, minuteStep);
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // The target fragment must implement OnTimeSpanSetListener, or the cast below throws; if
        // no fragment carries the tag, the picked time is dropped.
        final String fragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
        final FragmentManager fragmentManager = getFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            final long millis = TimeSpanUtils.toMillis(hour, minute);
            ((OnTimeSpanSetListener) fragment).onTimeSpanSet(millis);
        }
    }
}
