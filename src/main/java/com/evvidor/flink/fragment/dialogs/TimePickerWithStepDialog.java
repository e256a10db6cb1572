package com.evvidor.flink.fragment.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.evvidor.flink.utils.TimeSpanUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Dialog that shows minutes in steps of a divisor of 60. On step-supported platforms the minute
 * spinner holds a step index (0, 1, 2...), not a minute value, so every minute read from the
 * picker must be scaled by the step before use.
 */
public class TimePickerWithStepDialog extends TimePickerDialog implements TimePickerDialog.OnTimeSetListener, TimePicker.OnTimeChangedListener  {

    private static final String TAG = "TimePickWithStepDialog";

    public static final String MINUTE_STEP = "minuteStep";

    /**
     * Each dialog has its own wrapper, which reports to that dialog only.
     */
    private final CallBackWrapper mCallbackWrapper;

    protected boolean getIs24HourView() {
        return _is24HourView;
    }
    private boolean _is24HourView;

    /**
     * Set step for minute field.
     * Only works on Honeycomb and above versions.
     * Below Honeycomb, custom time pick dialog does not support step so will always return 1.
     */
    public void setMinuteStep(int minuteStep) {
        // The step is normalized first, so a request for 7 compares as 6 and reapplying an
        // equivalent step does not rebuild the spinner.
        int newMinuteStep = toValidStep(minuteStep);
        if (newMinuteStep != _minuteStep) {
            _minuteStep = newMinuteStep;
            _OrgMinuteStep = minuteStep;
            if (stepSupported()) { // if step is not supported, it will always be 1
                setMinuteStepToNumberPicker(_minuteStep);
            }
        }
    }
    /**
     * Get step for minute field.
     */
    public int getMinuteStep() {
        return _minuteStep;
    }

    /**
     * The callback interface used to indicate the user is done filling in
     * the time (e.g. they clicked on the 'OK' button).
     */
    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    private final TimePickerWithStepDialog.OnTimeSetListener mCallback;
    private int _minuteStep = 1;
    /**
     * Keeps the step exactly as requested, before toValidStep. onTimeSet compares it with
     * _minuteStep to decide how to round the result.
     */
    private int _OrgMinuteStep = 1;

    public TimePickerWithStepDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                                    boolean is24HourView) {
        this(context, callBack, hourOfDay, minute, is24HourView, 1);
    }

    /**
     * @param minuteStep - invalid values are changed to a valid step by toValidStep
     */
    public TimePickerWithStepDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                                    boolean is24HourView, int minuteStep) {
        this(context, callBack, hourOfDay, minute, is24HourView, minuteStep, new CallBackWrapper());
    }

    private TimePickerWithStepDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                                     boolean is24HourView, int minuteStep, CallBackWrapper callbackWrapper) {
        // The base class gets this dialog's own wrapper rather than callBack, so the picked time passes
        // through this class's onTimeSet and can be converted from a step index to real minutes.
        super(context, callbackWrapper, hourOfDay, minute, is24HourView);
        mCallbackWrapper = callbackWrapper;
        _is24HourView = is24HourView;
        _minuteStep = toValidStep(minuteStep);
        _OrgMinuteStep = minuteStep;
        mCallback = callBack;
        // Must run after mCallback is set, since the wrapper may call back into this dialog.
        mCallbackWrapper.setCallback(this);
    }

    public TimePickerWithStepDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute,
                                    boolean is24HourView) {
        this(context, theme, callBack, hourOfDay, minute, is24HourView, 1);
    }

    /**
     * @param minuteStep - invalid values are changed to a valid step by toValidStep
     */
    public TimePickerWithStepDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute,
                                    boolean is24HourView, int minuteStep) {
        this(context, theme, callBack, hourOfDay, minute, is24HourView, minuteStep, new CallBackWrapper());
    }

    private TimePickerWithStepDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute,
                                     boolean is24HourView, int minuteStep, CallBackWrapper callbackWrapper) {
        super(context, theme, callbackWrapper, hourOfDay, minute, is24HourView);
        mCallbackWrapper = callbackWrapper;
        _is24HourView = is24HourView;
        _minuteStep = toValidStep(minuteStep);
        _OrgMinuteStep = minuteStep;
        mCallback = callBack;
        mCallbackWrapper.setCallback(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner exists only after super.onCreate, so the step can be applied no earlier than
        // here.
        if (stepSupported()) {
            setMinuteStepToNumberPicker(_minuteStep);
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        final Bundle state = super.onSaveInstanceState();
        // Stores the normalized step; on restore it goes back through setMinuteStep and is
        // normalized again, which leaves it unchanged.
        state.putInt(MINUTE_STEP, getMinuteStep());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int minuteStep = savedInstanceState.getInt(MINUTE_STEP, 1);
        setMinuteStep(minuteStep);
        updateTitle();
    }

    @Override
    public void updateTime(int hourOfDay, int minutesOfHour) {
        // Incoming minutes are real minutes and are rounded to a step index. For example, 10:38
        // with step 15 gives index 3 and hour 10, which is 10:45.
        RoundingResult roundingResult = roundToNearestStepValue(hourOfDay, minutesOfHour, getMinuteStep());
        super.updateTime(roundingResult.getHourValue(), roundingResult.getStepValue());
    }

    /*
        Following method might not work well on devices of other brand that have changed the default dialog implementation.
     */
    private static Field findField(Class objectClass, Class fieldClass, String expectedName) {
        try {
            // Tries the expected field name first; if it is absent, falls back to the first
            // declared field of the wanted type. Returns null when neither is found.
            Field field = objectClass.getDeclaredField(expectedName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {} // ignore
        // search for it if it wasn't found under the expected ivar name
        for (Field searchField : objectClass.getDeclaredFields()) {
            if (searchField.getType() == fieldClass) {
                searchField.setAccessible(true);
                return searchField;
            }
        }
        return null;
    }

    private void setMinuteStepToNumberPicker(int minuteStep) {

        try {
            // Only on API 11 to 27 does the code reach the internal picker views through
            // com.android.internal.R. From API 28 the step is forced to 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB  && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) // Below API level 11, the custom dialog does not support step.
            {
                int timePickerId = Class.forName("com.android.internal.R$id").getField("timePicker").getInt(null);
                int minuteId = Class.forName("com.android.internal.R$id").getField("minute").getInt(null);
                int hourId = Class.forName("com.android.internal.R$id").getField("hour").getInt(null);

                // read the timePickerMode attribute: 1 = spinner, 2 = clock
                Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
                int[] timePickerStyleable = (int[]) styleableClass.getField("TimePicker").get(null);
                TypedArray attributes = getContext().obtainStyledAttributes(null, timePickerStyleable, android.R.attr.timePickerStyle, 0);
                int timePickerMode = 1; // default to spinner
                try {
                    // If the styleable index lookup throws, recycle is skipped and the mode stays
                    // at 1 (spinner).
                    timePickerMode = attributes.getInt(styleableClass.getField("TimePicker_timePickerMode").getInt(null), 1);
                    attributes.recycle();
                } catch (Exception e) {} // ignore

                // spinner mode
                if (timePickerMode == 1 ){
                    final TimePicker timePicker = (TimePicker) findViewById(timePickerId);
                    final NumberPicker mMinuteSpinner = (NumberPicker) timePicker.findViewById(minuteId);
                    final NumberPicker mHourSpinner = (NumberPicker) timePicker.findViewById(hourId);

                    timePicker.setOnTimeChangedListener(this);

                    // The spinner may already hold step indexes from an earlier call. Its displayed
                    // label then gives the value in minutes; without labels the value is in minutes.
                    String[] shownMinutes = mMinuteSpinner.getDisplayedValues();
                    int fromMinuteNumberPicker = shownMinutes != null
                            ? Integer.parseInt(shownMinutes[mMinuteSpinner.getValue()])
                            : mMinuteSpinner.getValue();

                    int oldHourValue = mHourSpinner.getValue();

                    RoundingResult roundingResult = roundToNearestStepValue(
                            oldHourValue,
                            fromMinuteNumberPicker,
                            minuteStep);

                    // The displayed values must be set together with a matching max. For step 15
                    // there are 4 labels, "00" to "45", so the max is 3.
                    List<String> values = generateMinuteDisplayedValues(minuteStep);

                    int newMaxMinuteIndex = values.size() - 1;

                    mMinuteSpinner.setDisplayedValues(null);
                    mMinuteSpinner.setMinValue(0);

                    mMinuteSpinner.setMaxValue(newMaxMinuteIndex);
                    mMinuteSpinner.setDisplayedValues(values.toArray(new String[values.size()]));
                    // getStepValue is an index into values. After rounding it stays between 0 and
                    // values.size() - 1.
                    mMinuteSpinner.setValue(roundingResult.getStepValue()); // this should always be 0 or greater

                    if (roundingResult.getHourValue() != oldHourValue)
                        mHourSpinner.setValue(roundingResult.getHourValue());
                    updateTitle(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                }
                // clock mode
                else if (timePickerMode == 2){
                    // Clock mode cannot show steps, so the step is set to 1 directly and the
                    // requested step is kept for rounding.
                    _minuteStep = 1; // hacking, just always set to 1
                    final TimePicker timePicker = (TimePicker) findViewById(timePickerId);
                    timePicker.setOnTimeChangedListener(this);
                }
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                _minuteStep = 1; // hacking, just always set to 1
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int getActualMinutesFromTimePicker(TimePicker timePicker) {
        // CAUTION!!: This method has to take into account the real minute value
        // since the minute value of timePicker may not be the real minutes.
        // This is because on supported platforms, the time picker doesn't allow
        // arbitrary minute value like 1, 34, 23. The timePicker only accepts 0, 1, 2, 3 etc.
        // which represents 0, 1 * step, 2 * step, 3 * step, etc.

        return convertTimePickerMinutesToActualMinutes(timePicker.getCurrentMinute());
    }

    private int convertTimePickerMinutesToActualMinutes(int timePickerMinutes) {
        // Scales the index back to minutes. Index 3 with step 15 is 45. The % 60 only takes effect
        // when the index goes past the labels of one hour.
        int fullMin = timePickerMinutes * getMinuteStep();
        int actualMinutes = fullMin % 60;

        return actualMinutes;
    }

    /**
     * Generates list of minutes to be displayed based on the given step.
     * Short lists are repeated until they hold at least 5 entries.
     * @param step
     * @return
     */
    private List<String> generateMinuteDisplayedValues(int step) {
        List<String> list = new ArrayList<String>();
        // A step of 20 first yields 3 labels ("00", "20", "40"), so the loop repeats them into 6
        // labels. A step of 60 yields 1 label and stops. Repeated labels make the max index larger
        // than 60/step - 1, while values are still read back as index * step % 60.
        do {
            for(int minute = 0; minute < 60; minute += step) {
                list.add(String.format("%02d", minute));
            }
        } while (list.size() > 1 && list.size() < 5);
        return list;
    }

    private void updateTitle(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
        int actualMinutesOfHour = convertTimePickerMinutesToActualMinutes(minuteOfHour);
        updateTitle(hourOfDay, actualMinutesOfHour);
    }

    private void updateTitle() {
        if (stepSupported()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB  && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { // Below API level 11, the custom dialog does not support step.
                    int timePickerId = Class.forName("com.android.internal.R$id").getField("timePicker").getInt(null);
                    final TimePicker timePicker = (TimePicker) findViewById(timePickerId);
                    updateTitle(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateTitle(int currentHour, int currentMinute) {
        SimpleDateFormat dateFormat;
        if (getIs24HourView()) {
            dateFormat = new SimpleDateFormat("HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("hh:mm a");
        }
        // UTC keeps TimeSpanUtils millis from shifting by the device time zone when formatted.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(TimeSpanUtils.toMillis(currentHour, currentMinute));
        setTitle(dateFormat.format(date));
    }

    private static boolean stepSupported () {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static int toValidStep(int step) {
        if (!stepSupported()) {
            Log.d(TAG, "toValidStep - Device does not support step (API level < 11 (Honeycomb)). Returning 1.");
            return 1;
        }

        int newStep = step;

        // Clamps the step to 1..60. A value that does not divide 60 drops to the next lower
        // divisor: 7 becomes 6, 25 becomes 20, 45 becomes 30. Values 1 to 5 all divide 60 and pass
        // through unchanged.
        if (newStep < 1)
            newStep = 1;
        else if (newStep > 60)
            newStep = 60;
        else if (60 % newStep != 0) {
            if(newStep > 30) newStep = 30;
            else if (newStep > 20) newStep = 20;
            else if (newStep > 15) newStep = 15;
            else if (newStep > 12) newStep = 12;
            else if (newStep > 10) newStep = 10;
            else if (newStep > 6) newStep = 6;
        }

        if (newStep != step) {
            Log.d(TAG, "toValidStep - Specified value ("+ step +") is not a valid minute step. Changed to: " + newStep + ".");
        }

        return newStep;
    }

    // Rounds the minute to the closest step index, moving to the next hour when rounding up wraps around
    private RoundingResult roundToNearestStepValue(int hourOfDay, int minuteOfHour, int minuteStep) {
        int stepValue = minuteOfHour / minuteStep;
        int remainingSteps = minuteOfHour % minuteStep;

        // Rounds half down on the index: with step 15, minute 37 (remainder 7) stays at index 2,
        // and minute 38 goes up to index 3.
        if ((remainingSteps * 2) > minuteStep) {
            int maxStepIndex = (60 / minuteStep) - 1;
            if (maxStepIndex == 0) {
                stepValue = 0;
            } else {
                // Rounding up past the last index wraps to 0 and moves the hour forward. For
                // example, 10:55 with step 15 becomes index 0 of hour 11.
                stepValue = (++stepValue) % (maxStepIndex + 1);
            }
            // At hour 23 the hour is never carried over to 24. Instead the time is held at the
            // last index (23:45 for step 15).
            if(stepValue == 0 && hourOfDay < 23)
            {
                hourOfDay = hourOfDay + 1;
            }
            else if(stepValue == 0 && hourOfDay >= 23)
            {
                // do not pass midnight: stay on the last step of the hour
                stepValue = maxStepIndex + 1;
                stepValue--;
            }
        }
        return new RoundingResult(stepValue, hourOfDay);
    }

    // Step index and hour after rounding.
    private class RoundingResult {
        int _stepValue;
        int _hourValue;
        public int getStepValue() { return _stepValue; }
        public int getHourValue() { return _hourValue; }
        public RoundingResult(int stepVaule, int hourValue) {
            _stepValue = stepVaule; _hourValue = hourValue;
        }
    }

    private static class CallBackWrapper implements TimePickerDialog.OnTimeSetListener {

        TimePickerDialog.OnTimeSetListener mCallback = null;

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if(mCallback != null) {
                mCallback.onTimeSet(view, hourOfDay, minute);
            }
        }

        public void setCallback(TimePickerDialog.OnTimeSetListener callback) {
            this.mCallback = callback;
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        updateTitle(view, hourOfDay, minute);
    }

    /**
     * Uses the unnormalized step. This is only used when it differs from _minuteStep; a step
     * of 0 leaves no remainder.
     */
    public int restMinute(int totalMinute) {
        return _OrgMinuteStep == 0 ? 0 : totalMinute % _OrgMinuteStep;
    }
    public int roundtoMinute(int totalMinute) {
        int restMinute = restMinute(totalMinute);
        int roundedMinute = totalMinute;
        // Rounds half up, unlike roundToNearestStepValue. Step 7: 40 (remainder 5) becomes 42, and
        // 38 (remainder 3) becomes 35. The result can reach 24:00, which hod reports as hour 24.
        if(restMinute * 2 >= _OrgMinuteStep)
            roundedMinute += (_OrgMinuteStep - restMinute);
        else
            roundedMinute -= restMinute;
        return roundedMinute;
    }
    public int totalMinute(int hour, int minute) {
        return hour * 60 + minute;
    }
    public int hod(int totalMinute) {
        return totalMinute / 60;
    }
    public int minu(int totalMinute) {
        return totalMinute - totalMinute / 60 * 60;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // When toValidStep changed the requested step, the result is rounded to the requested step
        // on real minutes. Otherwise the picker value is an index and is scaled by the step.
        if(_minuteStep != _OrgMinuteStep) {
            // Here the minute is first scaled by the step to real minutes.
            int tMinu = totalMinute(hourOfDay, convertTimePickerMinutesToActualMinutes(minute));
            int roundedMinute = roundtoMinute(tMinu);
            int hodmin = hod(roundedMinute);
            int minmin = minu(roundedMinute);
            mCallback.onTimeSet(view, hodmin, minmin);
        }
        else {
            int fromMinuteNumberPicker = minute;
            mCallback.onTimeSet(view, hourOfDay, convertTimePickerMinutesToActualMinutes(fromMinuteNumberPicker));
        }
    }
}
