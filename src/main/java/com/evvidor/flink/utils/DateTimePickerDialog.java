/*
 * Modal dialog for editing one date-time value. The constructor loads the milliseconds into a
 * Calendar, and two buttons open the platform date and time pickers, which write into that same
 * Calendar and refresh the text display. Only OK passes the edited milliseconds and the caller
 * view to the listener. Because of setCancelable(false), the back key cannot dismiss the dialog.
 */
package com.evvidor.flink.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evvidor.flink.R;

import java.util.Calendar;

public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

		public interface OnDateTimeSetListener {
			void onDateTimeSet(View callerView, long dateTime);
		}

		/**
		 * The view handed back with the result, so that one listener can tell several calling
		 * fields apart.
		 */
		View _callerView;
		TextView _dateTimeView;
		Button _pickDate;
		Button _pickTime;
		/**
		 * The working value. Each picker callback changes only the fields it sets, so the seconds
		 * and milliseconds of the starting value remain in the result.
		 */
		Calendar _time;
		OnDateTimeSetListener _onDateTimeSetListener;

		public DateTimePickerDialog(Context context, View callerView, long dateTime, OnDateTimeSetListener onDateTimeSetListener) {
			super(context);
			_callerView = callerView;
			_time = Calendar.getInstance();
			_time.setTimeInMillis(dateTime);
			_onDateTimeSetListener = onDateTimeSetListener;
			setCancelable(false);
			// The parameter is replaced by the dialog's own context, which then inflates the
			// layout and supplies the button labels.
			context = getContext();
			LayoutInflater inflater = LayoutInflater.from(context);

			View view = inflater.inflate(R.layout.date_time_picker_general, null);
			setView(view);

			setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
			setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);

			_dateTimeView = (TextView) view.findViewById(R.id.datetime_display);
			_pickDate = (Button) view.findViewById(R.id.datepicker);
			_pickDate.setText(R.string.date_time_picker_change_date);
			_pickDate.setOnClickListener(new OnDateButtonClickListener());
			_pickTime = (Button) view.findViewById(R.id.timepicker);
			_pickTime.setText(R.string.date_time_picker_change_time);
			_pickTime.setOnClickListener(new OnTimeButtonClickListener());
			refresh();
		}

		public void onClick(DialogInterface arg0, int arg1) {
			switch (arg1) {
				case BUTTON_POSITIVE:
					// With a null listener, OK only closes the dialog and reports nothing.
					if (_onDateTimeSetListener != null) _onDateTimeSetListener.onDateTimeSet(_callerView, _time.getTimeInMillis());
					break;
				case BUTTON_NEGATIVE:
					cancel();
					break;
			}
		}

		private class OnDateButtonClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

			public void onClick(View v) {
				new DatePickerDialog(getContext(),
						this,
						_time.get(Calendar.YEAR),
						_time.get(Calendar.MONTH),
						_time.get(Calendar.DATE)
				).show();
			}

			/**
			 * month is zero-based in both the picker and Calendar, so it is stored without
			 * adjustment.
			 */
			public void onDateSet(DatePicker view, int year, int month, int day) {
				_time.set(Calendar.YEAR, year);
				_time.set(Calendar.MONTH, month);
				_time.set(Calendar.DATE, day);
				refresh();
			}
		}

		private class OnTimeButtonClickListener implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {

			public void onClick(View v) {
				// The time picker follows the device's 12- or 24-hour setting.
				new TimePickerDialog(getContext(),
						this,
						_time.get(Calendar.HOUR_OF_DAY),
						_time.get(Calendar.MINUTE),
						DateFormat.is24HourFormat(getContext())
				).show();
			}

			public void onTimeSet(TimePicker view, int hour, int minute) {
				_time.set(Calendar.HOUR_OF_DAY, hour);
				_time.set(Calendar.MINUTE, minute);
				refresh();
			}
		}

		/**
		 * Shows the date, year and time in the device's format; it is called after every change so
		 * the label matches _time.
		 */
		private void refresh() {
			_dateTimeView.setText(DateUtils.formatDateTime(getContext(), _time.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
		}
	}
