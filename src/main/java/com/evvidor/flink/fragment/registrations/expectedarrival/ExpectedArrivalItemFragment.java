/*
 * Shows and edits one expected-arrival record owned by the parent ExpectedArrivalFragment, which
 * it finds by the parent's tag and the record index given to newInstance. updateUI copies the
 * record's LeveringNo, location, ETA (stored in seconds) and registered flag into the row. A click
 * on the row loads the shown ETA into the draft fields (tETA and its calendar parts) and opens an
 * edit dialog whose buttons launch date and time picker fragments. The onDateSet and onTimeSet
 * callbacks update the draft and the dialog's text. Confirming writes the draft back with ETAMeldt
 * set only if it is later than now at minute precision, and cancelling clears ETAMeldt.
 */
package com.evvidor.flink.fragment.registrations.expectedarrival;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.store.ExpectedArrivalRegDTO;
import com.evvidor.flink.fragment.dialogs.DatePickerFragment;
import com.evvidor.flink.fragment.dialogs.TimePickerFragment;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.utils.TimeSpanUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ExpectedArrivalItemFragment extends BaseRegistrationFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private AQuery aq;
    private int index;

    /**
     * Draft ETA in epoch milliseconds while the dialog is open. setTempDate, updateTempDate and
     * updateTempTime keep the calendar fields below in step with it, and tMonth is zero based.
     */
    private long tETA;
    private int tYear;
    private int tMonth;
    private int tDay;
    private int tHourOfDay;
    private int tMinute;
    /**
     * Two-digit-year format without seconds. The row text is shown and parsed back in this format,
     * so it round-trips only to the minute.
     */
    private static final String ETA_FORMAT = "dd-MM-yy HH:mm";
    /**
     * Four-digit-year format used only for the text inside the edit dialog.
     */
    private static final String ETA_FORMAT_LARGE = "dd-MM-yyyy HH:mm";
    private static final String TOAST_TEXT = "For tidligt!";
    private static final String DATEPICKER_BUTTON = "ÆNDRING AF DATO";
    private static final String TIMEPICKER_BUTTON = "ÆNDRING AF TID";

    /**
     * Stores the parent's tag rather than a reference, so the child looks the parent up through
     * the fragment manager each time; the parent must therefore be added under a tag.
     */
    public static ExpectedArrivalItemFragment newInstance(ExpectedArrivalFragment targetFragment, int index) {
        ExpectedArrivalItemFragment fragment = new ExpectedArrivalItemFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX_ARG, index);
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment created any other way has none and
        // fails here.
        index = getArguments().getInt(INDEX_ARG);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultView = inflater.inflate(R.layout.fragment_reg_expected_arrival_item, container, false);
        aq          = new AQuery(getActivity(), resultView);
        // Starts disabled; onActivityCreated enables it once the record's registered state is
        // shown.
        aq.id(R.id.meld).enabled(false);
        return resultView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // AQuery looks up onClickMeldAnkomst on this object by name, so the method must keep that
        // name and its View parameter.
        aq.id(R.id.line).clicked(this, "onClickMeldAnkomst");
        // updateUI has to run first so that the etaregistrered check state read below comes from
        // the record.
        updateUI();
        // The registered box is for display only, and meld is enabled exactly when that box is
        // unchecked.
        aq.id(R.id.etaregistrered).enabled(false);
        if(aq.id(R.id.etaregistrered).isChecked()){
            aq.id(R.id.meld).enabled(false);
        } else{
            aq.id(R.id.meld).enabled(true);
        }

    }

    /**
     * Acts only when the registered box is checked: it unchecks the box, reads the shown ETA as
     * UTC into the draft and opens the edit dialog.
     */
    public void onClickFelt(View view)
    {
        if (aq.id(R.id.etaregistrered).isChecked())
        {
            aq.id(R.id.etaregistrered).checked(false);
            setTempDate(ETATolong(aq.id(R.id.eta).getText().toString(),true),true);
            showDialogOnButtonClick();
        }
    }
    public void onClickMeldAnkomst(View view)
    {

        if (aq.id(R.id.etaregistrered).isChecked())
        {
            // Skal ikke melde ankomst det er forbi!
        }
        else {
            // Reads the shown ETA in local time; if parsing gives 0, setTempDate keeps the
            // previous draft.
            setTempDate(ETATolong(aq.id(R.id.eta).getText().toString(),false),true);
            showDialogOnButtonClick();
        }
    }

    /**
     * Formats epoch milliseconds with the given pattern in English locale, in UTC when isUTC is
     * set and otherwise in the device's default zone.
     */
    public String longToETA(long dato, String format,boolean isUTC) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        if (isUTC)
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(dato));
    }
    /**
     * Reverse of longToETA for ETA_FORMAT, with the parsing done by TimeSpanUtils.
     */
    public long ETATolong(String dato, boolean isUTC)
    {
        return TimeSpanUtils.getTimeInMillis(dato,ETA_FORMAT,isUTC);
    }
    /**
     * Null, empty or non-numeric input gives 0, because Long.parseLong throws
     * NumberFormatException for each and that exception is caught.
     */
    public long stringTolong(String dato)
    {
        long milisekunder = 0;
        try
        {
            milisekunder = Long.parseLong(dato);
        }
        catch(NumberFormatException nfe)
        {
        }
        return milisekunder;
    }
    public void setTempDate(long dato,boolean isUTC)
    {
        // 0 is taken as no value, and the draft keeps its previous contents.
        if (dato == 0)
            return;
        // The zone follows isUTC, so the same instant can give a different tDay or tHourOfDay in
        // UTC than in the local zone.
        Calendar calendar = Calendar.getInstance();
        if (isUTC)
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date lDate = new Date(dato);
        calendar.setTime(lDate);
        tYear = calendar.get(Calendar.YEAR);
        tMonth = calendar.get(Calendar.MONTH); // Note: zero based!
        tDay = calendar.get(Calendar.DAY_OF_MONTH);
        tHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        tMinute = calendar.get(Calendar.MINUTE);
        tETA = dato;
    }
    /**
     * Replaces only the year, month and day of the draft and keeps its time of day; for example, a
     * draft at 14:30 with month 0 and day 5 becomes 14:30 on 5 January. Calendar is lenient, so
     * day 31 in a 30-day month rolls over into the next month.
     */
    public void updateTempDate(int year, int month, int day,boolean isUTC)
    {
        Calendar calendar = Calendar.getInstance();
        if (isUTC)
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date lDate = new Date(tETA);
        // Starting from tETA instead of an empty calendar is what keeps the hour, minute and
        // seconds of the draft.
        calendar.setTime(lDate); // Må ikke sætte calendar.clear()!!!
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        tYear = calendar.get(Calendar.YEAR);
        tMonth = calendar.get(Calendar.MONTH); // Note: zero based!
        tDay = calendar.get(Calendar.DAY_OF_MONTH);
        tHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        tMinute = calendar.get(Calendar.MINUTE);
        tETA = calendar.getTimeInMillis();
    }
    /**
     * Replaces hour and minute and keeps the date and the seconds; for example, a draft at
     * 09:15:42 set to (17, 5) becomes 17:05:42.
     */
    public void updateTempTime(int hourOfDay, int minute,boolean isUTC)
    {
        Calendar calendar = Calendar.getInstance();
        if (isUTC)
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date lDate = new Date(tETA);
        calendar.setTime(lDate); // Må ikke sætte calendar.clear()!!!
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        tYear = calendar.get(Calendar.YEAR);
        tMonth = calendar.get(Calendar.MONTH); // Note: zero based!
        tDay = calendar.get(Calendar.DAY_OF_MONTH);
        tHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        tMinute = calendar.get(Calendar.MINUTE);
        tETA = calendar.getTimeInMillis();
    }

/**
 * Opens a dialog with inline date and time pickers. On confirm it writes the picked local time as
 * a plain millisecond number into the eta view; DatePicker months are zero based like
 * GregorianCalendar's, so they pass through unchanged.
 */
public void startDateTimePicker() {
    View view = View.inflate(getActivity(), R.layout.date_time_picker, null);
    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

    view.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DatePicker datePicker = view.findViewById(R.id.date_picker);
            TimePicker timePicker = view.findViewById(R.id.time_picker);
            long date = new GregorianCalendar(datePicker.getYear(),
                    datePicker.getMonth(),
                    datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute())
                    .getTimeInMillis();
            aq.id(R.id.eta).text(String.valueOf(date));
            dialog.dismiss();
        }
    });

    view.findViewById(R.id.annuller).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    });

    dialog.setView(view);
    dialog.show();
}
    public void startDateTimePicker2() {
        View dialogView = View.inflate(getActivity(), R.layout.date_time_picker2, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        Button btnPickDate = (Button) dialogView.findViewById(R.id.datepicker);
        TextView btnTimePicker = (TextView) dialogView.findViewById(R.id.time);
        Button btnPickTime = (Button) dialogView.findViewById(R.id.timepicker);

        DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            }
        };
        btnPickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getContext(), mDateSetListener, 2017, 1, 1);
            }
        });
        dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
                TimePicker timePicker = dialogView.findViewById(R.id.time_picker);

                long date = new GregorianCalendar(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute())
                        .getTimeInMillis();
                aq.id(R.id.eta).text(String.valueOf(date));
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.annuller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }


    /**
     * Applies the picked date to the draft in local time and refreshes the dialog's text.
     * mTimeDisplay is set only by showDialogOnButtonClick, so that dialog must have been opened
     * first.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        updateTempDate(year,month,day,false);
        mTimeDisplay.setText(longToETA(tETA, ETA_FORMAT_LARGE,false));
    }

    /**
     * Same as onDateSet, but for hour and minute.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute)
    {
        updateTempTime(hour, minute,false);
        mTimeDisplay.setText(longToETA(tETA, ETA_FORMAT_LARGE,false));
    }

    /**
     * Text view of the most recently opened edit dialog; the picker callbacks write the draft into
     * it.
     */
    private TextView mTimeDisplay;
    /**
     * Builds the edit dialog around the current tETA. The two buttons open the date and time
     * pickers, cancel withdraws the report, and set accepts the draft only if it lies in the
     * future.
     */
    public void showDialogOnButtonClick() {
        View dialogView = View.inflate(getActivity(), R.layout.date_time_picker2, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        Button btnPickDate = (Button) dialogView.findViewById(R.id.datepicker);
        btnPickDate.setText(DATEPICKER_BUTTON);
        mTimeDisplay = (TextView) dialogView.findViewById(R.id.time);
        Button btnPickTime = (Button) dialogView.findViewById(R.id.timepicker);
        btnPickTime.setText(TIMEPICKER_BUTTON);

        mTimeDisplay.setText(longToETA(tETA, ETA_FORMAT_LARGE,false));
        btnPickDate.setOnClickListener(new OnDateButtonClickListener());
        btnPickTime.setOnClickListener(new OnTimeButtonClickListener());

        dialogView.findViewById(R.id.annuller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling unchecks meld and clears ETAMeldt on the record, so the parent's
                // clickDone neither sends the record nor keeps it.
                aq.id(R.id.meld).checked(false);
                ExpectedArrivalRegDTO eta = getExpectedArrivalReg();

                if(eta != null){
                    eta.ETAMeldt = false;
                }


                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both times go through ETA_FORMAT, which drops the seconds, so the comparison is
                // to the minute. At 10:15:40 a draft of 10:15 equals now and gets the TOAST_TEXT
                // toast, while 10:16 is accepted.
                long nowETA = System.currentTimeMillis(); //Now in UTC
                String currentETAString = longToETA(nowETA, ETA_FORMAT,false);
                long currentETA = ETATolong(currentETAString,false);
                String draftString = longToETA(tETA, ETA_FORMAT,false);
                long draftETA = ETATolong(draftString,false);
                if (currentETA < draftETA)
                {
                    aq.id(R.id.eta).text(draftString);
                    aq.id(R.id.meld).checked(true);
                    ExpectedArrivalRegDTO eta = getExpectedArrivalReg();
                    if (eta != null) {
                        // Stores whole seconds of the full draft through integer division; the row
                        // shows the minute-rounded draftString.
                        eta.ETA = Long.toString(tETA / 1000);
                        eta.ETAMeldt = true;
                    }
                }
                else {
                    Toast.makeText(getContext(),TOAST_TEXT, Toast.LENGTH_SHORT).show();
                }
                // The dialog closes in both cases, and a rejected draft leaves the record and the
                // row unchanged.
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Opens the date picker fragment at the draft instant and passes this fragment's tag.
     */
    private class OnDateButtonClickListener implements View.OnClickListener {
        public void onClick(View v) {
            Date lDate = new Date(tETA);
            DatePickerFragment m_dateDialog = DatePickerFragment.newInstance(ExpectedArrivalItemFragment.this.getTag(), lDate);
            // Show the dialog
            m_dateDialog.show(getFragmentManager(), "datePickerFragment");
        }
    }
    /**
     * Opens the time picker fragment at the draft instant and passes this fragment's tag.
     */
    private class OnTimeButtonClickListener implements View.OnClickListener {
        public void onClick(View v) {
            Date lDate = new Date(tETA);
            long dato = lDate.getTime();
            TimePickerFragment m_timeDialog = TimePickerFragment.newInstance(ExpectedArrivalItemFragment.this.getTag(), lDate);
            // Show the dialog
            m_timeDialog.show(getFragmentManager(), "timePickerFragment");
        }
    }

    /**
     * Does nothing, because the edit dialog writes straight into the parent's record objects.
     */
    @Override
    public void saveRegistrationData()
    {
    }
    @Override
    public void cancelRegistrationData()
    {
    }
    @Override
    public void restoreRegistrationData()
    {
        updateUI();
    }

    /* Get expected arrival registration object from parent fragment */
    private ExpectedArrivalRegDTO getExpectedArrivalReg() {
        // Looks up the fragment stored under the parent tag and casts it; if no fragment is found
        // under that tag, the call on f fails.
        ExpectedArrivalFragment f = (ExpectedArrivalFragment)getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        return f.getExpectedArrivalReg(index);
    }
    //Update UI
    public void updateUI() {
        // A null record, which comes from an index past the end of the parent's list, leaves the
        // row as inflated.
        ExpectedArrivalRegDTO eta = getExpectedArrivalReg();
        if (eta != null)
        {
            aq.id(R.id.leveringno).text(eta.LeveringNo);
            aq.id(R.id.lokationsnavn).text(eta.ToLocationName);
            // The stored seconds are scaled to milliseconds and shown in local time in ETA_FORMAT,
            // and a missing or non-numeric ETA shows instant 0.
            aq.id(R.id.eta).text(longToETA(stringTolong(eta.ETA) * 1000, ETA_FORMAT, false));
            aq.id(R.id.etaregistrered).checked(eta.ETARegistered);
        }
    }

}
