/*
 * Creates a new allowance for a salary registration, or edits an existing one. onCreate takes the
 * allowance from saved-state JSON, from SalaryRegistrationsDAO by row id, or builds a new one, and
 * then fills the type spinner. Picking a type rewrites the allowance's type id, dates and number
 * fields and shows or hides their sections. The picker dialogs change start_date and stop_date in
 * place, and saving copies the number fields into the allowance and writes it through the DAO. The
 * GUI lock requested in onCreate is released once, by whichever of onPause or onDestroy first sees
 * the activity finishing.
 */
package com.evvidor.flink.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.AllowanceTypesAdapter;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.masterdata.AllowanceTypeDTO;
import com.evvidor.flink.api.dto.store.AllowanceDTO;
import com.evvidor.flink.dao.SalaryRegistrationsDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.database.utils.SalaryRegistrationValidationUtils;
import com.evvidor.flink.translations.SalaryRegistrationTranslations;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.KeyBoardUtil;
import com.evvidor.flink.utils.KeyboardVisibilityListener;
import com.evvidor.flink.utils.ResourceLock;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class AllowanceEditActivity extends BaseActivity implements KeyboardVisibilityListener {

	// =========================================================================
	// Static fields
	// =========================================================================

	private static final String TAG = "AllowanceEditActivity";
	/**
	 * Intent and bundle keys: the two row ids come in by intent, and the allowance's JSON comes
	 * back through saved state.
	 */
	private static final String SALARY_REGISTRATION_ROW_ID = "SALARY_REGISTRATION_ROW_ID";
	private static final String ALLOWANCE_ROW_ID = "ALLOWANCE_ROW_ID";
	private static final String ALLOWANCE_JSON = "ALLOWANCE_JSON";
	
	/**
	 * Passing only the registration id opens the screen for a new allowance.
	 */
	public static void editAllowance(Context context, long idSalaryRegistration) {
		Intent intent = new Intent(context, AllowanceEditActivity.class);
		intent.putExtra(SALARY_REGISTRATION_ROW_ID, idSalaryRegistration);
		context.startActivity(intent);
	}

	/**
	 * Passing an allowance id as well loads that allowance for editing.
	 */
	public static void editAllowance(Context context, long idSalaryRegistration, long idAllowance) {
		Intent intent = new Intent(context, AllowanceEditActivity.class);
		intent.putExtra(SALARY_REGISTRATION_ROW_ID, idSalaryRegistration);
		intent.putExtra(ALLOWANCE_ROW_ID, idAllowance);
		context.startActivity(intent);
	}
	
	// =========================================================================
	// Fields
	// =========================================================================

	private AQuery aq = new AQuery(this);
	private Spinner allowanceTypeSpinner;
	private AllowanceTypesAdapter allowanceTypesAdapter;
	/**
	 * The allowance being edited, shared by the spinner listener, the pickers, onSaveInstanceState
	 * and save.
	 */
	private AllowanceDTO allowance;
	private ISingleClickGateway singleClickGateway;
	/**
	 * Time at which an allowance was restored or loaded. A type selection within 1000 ms of it
	 * keeps the stored dates and numbers. For a new allowance it stays 0, so that window has long
	 * passed.
	 */
	private long restoreDatesMillis;
	/**
	 * Makes sure the synchronization lock is released only once, although two callbacks can
	 * release it.
	 */
	private boolean _lockReleased = false;

	// =========================================================================
	// Methods
	// =========================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allowance_edit_detect);
		singleClickGateway = new SingleClickGateway();
		// Takes the shared lock for the GUI locker; the matching release is in onPause or
		// onDestroy when finishing.
		FlinkApplication.getSynchronizationLock().requestWaitSilently(ResourceLock.LOCKER_ID_GUI);

		applyTranslations();
		KeyBoardUtil.setKeyboardVisibilityListener(this, this);
		allowanceTypeSpinner = (Spinner) findViewById(R.id.allowanceTypeSpinner);
		allowanceTypeSpinner.setOnItemSelectedListener(new OnAllowanceTypeSelectedListener());

		// The gateway forwards clicks to this one listener, which dispatches by view id to the
		// handlers below.
		singleClickGateway.setFilteredOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.startDateButton: {
					onClickStartDateButton(v);
					break;
				}
				case R.id.startTimeButton: {
					onClickStartTimeButton(v);
					break;
				}
				case R.id.stopDateButton: {
					onClickStopDateButton(v);
					break;
				}
				case R.id.stopTimeButton: {
					onClickStopTimeButton(v);
					break;
				}
				case R.id.saveButton: {
					onClickSaveButton(v);
					break;
				}
				case R.id.cancelButton: {
					onClickCancelButton(v);
					break;
				}
				default: {
					Log.d(TAG, "onClick - Unhandled id: " + v.getId());
				}
				}
			}
		});

		// The spinner is also routed through the gateway, as a touch listener.
		allowanceTypeSpinner.setOnTouchListener(singleClickGateway);
		aq.id(R.id.saveButton).clicked(singleClickGateway);
		aq.id(R.id.cancelButton).clicked(singleClickGateway);
		aq.id(R.id.startDateButton).clicked(singleClickGateway);
		aq.id(R.id.startTimeButton).clicked(singleClickGateway);
		aq.id(R.id.stopDateButton).clicked(singleClickGateway);
		aq.id(R.id.stopTimeButton).clicked(singleClickGateway);

		// Saved state is checked before the intent, so edits made before a recreation are not
		// replaced by the stored row.
		if (savedInstanceState != null && savedInstanceState.containsKey(ALLOWANCE_JSON)) {
			String json = savedInstanceState.getString(ALLOWANCE_JSON);
			allowance = ApiConstants.GSON.fromJson(json, AllowanceDTO.class);
			restoreDatesMillis = System.currentTimeMillis();
		} else {
			// The value is -1 if the caller passed no registration id.
			long idSalaryRegistration = getIntent().getLongExtra(SALARY_REGISTRATION_ROW_ID, -1);
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ALLOWANCE_ROW_ID)) {
				long idAllowance = getIntent().getLongExtra(ALLOWANCE_ROW_ID, -1);
				// restoreDatesMillis is stamped here as well, so the type selection that follows
				// keeps the loaded dates and numbers.
				allowance = SalaryRegistrationsDAO.getAllowance(idAllowance);
				restoreDatesMillis = System.currentTimeMillis();
			} else {
				allowance = new AllowanceDTO();
				allowance.salary_registration_row_id = idSalaryRegistration;
			}
		}
		// A non-null rowId marks an existing record, so the button reads save; a new allowance
		// reads add.
		if (allowance.rowId != null) {
			aq.id(R.id.saveButton).text(SalaryRegistrationTranslations.save());
		} else {
			aq.id(R.id.saveButton).text(SalaryRegistrationTranslations.add());
		}

		// The list of types depends on the registration and on the allowance's current type id.
		allowanceTypesAdapter = new AllowanceTypesAdapter(this, SalaryRegistrationsDAO.getAllowanceTypes(allowance.salary_registration_row_id, allowance.allowance_type_system_id));
		allowanceTypeSpinner.setAdapter(allowanceTypesAdapter);

		// zamykanie aktywnosci gdy nie bedzie zadnej opcji w spninerze
		if (allowanceTypesAdapter.getCount() == 0) {
			Toast.makeText(this, SalaryRegistrationTranslations.canNotCreateNewItem(), Toast.LENGTH_SHORT).show();
			finish();
		}

		// Finds the index of the allowance's current type id. If no entry matches, index 0 is
		// selected.
		int selection = 0;
		for (int i = 0; i < allowanceTypesAdapter.getCount(); i++) {
			if (allowance.allowance_type_system_id == allowanceTypesAdapter.getItem(i).systemId) {
				selection = i;
				break;
			}
		}

		allowanceTypeSpinner.setSelection(selection);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// The number fields exist only in the EditTexts, so they are copied into the allowance
		// before it is serialized. A type without a number stores null. The same steps run in
		// onClickSaveButton.
		AllowanceTypeDTO allowanceType = allowanceTypesAdapter.getItem(allowanceTypeSpinner.getSelectedItemPosition());
		if (allowanceType.additionalNumberEnable) {
			allowance.additioinal_number = getAdditionalNumber();
		} else {
			allowance.additioinal_number = null;
		}
		if (allowanceType.additionalNumber2Enable) {
			allowance.additioinal_number2 = getAdditionalNumber2();
		} else {
			allowance.additioinal_number2 = null;
		}

		String json = ApiConstants.GSON.toJson(allowance);
		savedInstanceState.putString(ALLOWANCE_JSON, json);
	}

	protected void onPause() {
		super.onPause();
		// The lock is released only when the activity is finishing, so a plain pause or recreation
		// keeps it.
		if (isFinishing() && _lockReleased == false) {
			FlinkApplication.getSynchronizationLock().release();
			_lockReleased = true;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing() && _lockReleased == false) {
			FlinkApplication.getSynchronizationLock().release();
			_lockReleased = true;
		}
	}

	/**
	 * Sets every label from SalaryRegistrationTranslations; the number labels are set even while
	 * their layouts are hidden.
	 */
	private void applyTranslations() {
		aq.id(R.id.allowanceTypeTextView).text(SalaryRegistrationTranslations.allowanceType());
		aq.id(R.id.startDateTextView).text(SalaryRegistrationTranslations.startDate());
		aq.id(R.id.stopDateTextView).text(SalaryRegistrationTranslations.stopDate());

		aq.id(R.id.additionalNumberTextView).text(SalaryRegistrationTranslations.additionalNumber());
		aq.id(R.id.additionalNumber2TextView).text(SalaryRegistrationTranslations.additionalNumber2());

		aq.id(R.id.additionalNumberMinTextView).text(SalaryRegistrationTranslations.additionalNumberMin());
		aq.id(R.id.additionalNumberMaxTextView).text(SalaryRegistrationTranslations.additionalNumberMax());
		aq.id(R.id.additionalNumber2MinTextView).text(SalaryRegistrationTranslations.additionalNumberMin());
		aq.id(R.id.additionalNumber2MaxTextView).text(SalaryRegistrationTranslations.additionalNumberMax());
	}

	// =========================================================================
	// Callbacks
	// =========================================================================

	private class OnAllowanceTypeSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Each selection writes the chosen type's systemId into the allowance.
			AllowanceTypeDTO allowanceType = allowanceTypesAdapter.getItem(position);
			allowance.allowance_type_system_id = allowanceType.systemId;

			if (allowanceType.startEndDateEnable) {
				aq.id(R.id.datesLayout).visible();

				// ustawianie aktualnych dat automatycznie
				if (System.currentTimeMillis() - restoreDatesMillis > 1000) {
					if (allowanceType.startEndDateRequired) {
						if (allowance.start_date == null) {
							allowance.start_date = new Date();
						}
						allowance.stop_date = null;
					} else {
						allowance.start_date = null;
						allowance.stop_date = null;
					}
				}
			} else {
				// A type without dates clears both and hides their section.
				allowance.start_date = null;
				allowance.stop_date = null;
				aq.id(R.id.datesLayout).gone();
			}

			if (allowanceType.additionalNumberEnable) {
				aq.id(R.id.additionalNumberLayout).visible();

				// The field is cleared first. A stored value is shown again only inside the
				// restore window and only if it is non-zero, so a stored 0 shows an empty field.
				aq.id(R.id.additionalNumberEditText).text(null);
				if (System.currentTimeMillis() - restoreDatesMillis <= 1000 && allowance.additioinal_number != null && allowance.additioinal_number != 0) {
					aq.id(R.id.additionalNumberEditText).text(String.valueOf(allowance.additioinal_number));
				}

				// When min equals max the value is fixed: the field shows String.valueOf(min) and
				// is disabled. Otherwise it takes focus and the keyboard opens.
				if (allowanceType.additionalNumberMin != null && allowanceType.additionalNumberMax != null && allowanceType.additionalNumberMin.equals(allowanceType.additionalNumberMax)) {
					aq.id(R.id.additionalNumberEditText).text(String.valueOf(allowanceType.additionalNumberMin));
					aq.id(R.id.additionalNumberEditText).enabled(false);
				} else {
					aq.id(R.id.additionalNumberEditText).getEditText().requestFocus();
					aq.id(R.id.additionalNumberEditText).enabled(true);
					Utils.showKeyboard(AllowanceEditActivity.this);
				}
			} else {
				aq.id(R.id.additionalNumberLayout).gone();
				Utils.hideKeyboard(AllowanceEditActivity.this);
			}

			// The second number follows the same rules as the first.
			if (allowanceType.additionalNumber2Enable) {
				aq.id(R.id.additionalNumber2Layout).visible();

				aq.id(R.id.additionalNumber2EditText).text(null);
				if (System.currentTimeMillis() - restoreDatesMillis <= 1000 && allowance.additioinal_number2 != null && allowance.additioinal_number2 != 0) {
					aq.id(R.id.additionalNumber2EditText).text(String.valueOf(allowance.additioinal_number2));
				}

				if (allowanceType.additionalNumber2Min != null && allowanceType.additionalNumber2Max != null && allowanceType.additionalNumber2Min.equals(allowanceType.additionalNumber2Max)) {
					aq.id(R.id.additionalNumber2EditText).text(String.valueOf(allowanceType.additionalNumber2Min));
					aq.id(R.id.additionalNumber2EditText).enabled(false);
				} else {
					aq.id(R.id.additionalNumber2EditText).getEditText().requestFocus();
					aq.id(R.id.additionalNumber2EditText).enabled(true);
					Utils.showKeyboard(AllowanceEditActivity.this);
				}
			} else {
				aq.id(R.id.additionalNumber2Layout).gone();
				Utils.hideKeyboard(AllowanceEditActivity.this);
			}

			// The button labels are refreshed because the dates above may have changed.
			updateStartButtons();
			updateStopButtons();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * A null date shows empty date and time buttons.
	 */
	private void updateStartButtons() {
		if (allowance.start_date != null) {
			aq.id(R.id.startDateButton).text(DesignUtils.DATE_FORMAT.format(allowance.start_date));
			aq.id(R.id.startTimeButton).text(DesignUtils.TIME_FORMAT.format(allowance.start_date));
		} else {
			aq.id(R.id.startDateButton).text(null);
			aq.id(R.id.startTimeButton).text(null);
		}
	}

	private void updateStopButtons() {
		if (allowance.stop_date != null) {
			aq.id(R.id.stopDateButton).text(DesignUtils.DATE_FORMAT.format(allowance.stop_date));
			aq.id(R.id.stopTimeButton).text(DesignUtils.TIME_FORMAT.format(allowance.stop_date));
		} else {
			aq.id(R.id.stopDateButton).text(null);
			aq.id(R.id.stopTimeButton).text(null);
		}
	}

	/**
	 * The dialog opens on the current start date. If none is set, it opens on
	 * Utils.createCleanCalendar().
	 */
	public void onClickStartDateButton(View v) {
		Calendar c = Utils.createCleanCalendar();
		if (allowance.start_date != null) {
			c.setTime(allowance.start_date);
		}

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The calendar is rebuilt from the current start_date, so picking a date changes
				// only year, month and day and keeps the time. The picker's zero-based month
				// matches Calendar.MONTH.
				Calendar c = Utils.createCleanCalendar();
				if (allowance.start_date != null) {
					c.setTime(allowance.start_date);
				}

				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, month);
				c.set(Calendar.DAY_OF_MONTH, day);

				allowance.start_date = c.getTime();
				updateStartButtons();
			}
		}, year, month, day);
		datePickerDialog.show();
	}

	/**
	 * Only hour and minute are changed; the date part comes from the existing start_date. The 12
	 * or 24 hour display follows the device setting.
	 */
	public void onClickStartTimeButton(View v) {
		Calendar c = Utils.createCleanCalendar();
		if (allowance.start_date != null) {
			c.setTime(allowance.start_date);
		}

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		TimePickerDialog datePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Calendar c = Utils.createCleanCalendar();
				if (allowance.start_date != null) {
					c.setTime(allowance.start_date);
				}

				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);

				allowance.start_date = c.getTime();
				updateStartButtons();
			}
		}, hour, minute, DateFormat.is24HourFormat(this));
		datePickerDialog.show();
	}

	/**
	 * Same flow as the start date, applied to stop_date.
	 */
	public void onClickStopDateButton(View v) {
		Calendar c = Utils.createCleanCalendar();
		if (allowance.stop_date != null) {
			c.setTime(allowance.stop_date);
		}

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar c = Utils.createCleanCalendar();
				if (allowance.stop_date != null) {
					c.setTime(allowance.stop_date);
				}

				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, month);
				c.set(Calendar.DAY_OF_MONTH, day);

				allowance.stop_date = c.getTime();
				updateStopButtons();
			}
		}, year, month, day);
		datePickerDialog.show();
	}

	/**
	 * Same flow as the start time, applied to stop_date.
	 */
	public void onClickStopTimeButton(View v) {
		Calendar c = Utils.createCleanCalendar();
		if (allowance.stop_date != null) {
			c.setTime(allowance.stop_date);
		}

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		TimePickerDialog datePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Calendar c = Utils.createCleanCalendar();
				if (allowance.stop_date != null) {
					c.setTime(allowance.stop_date);
				}

				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);

				allowance.stop_date = c.getTime();
				updateStopButtons();
			}
		}, hour, minute, DateFormat.is24HourFormat(this));
		datePickerDialog.show();
	}

	/**
	 * The number fields are copied the same way as in onSaveInstanceState, and then the allowance
	 * is written.
	 */
	public void onClickSaveButton(View v) {
		AllowanceTypeDTO allowanceType = allowanceTypesAdapter.getItem(allowanceTypeSpinner.getSelectedItemPosition());
		if (allowanceType.additionalNumberEnable) {
			allowance.additioinal_number = getAdditionalNumber();
		} else {
			allowance.additioinal_number = null;
		}
		if (allowanceType.additionalNumber2Enable) {
			allowance.additioinal_number2 = getAdditionalNumber2();
		} else {
			allowance.additioinal_number2 = null;
		}

		SalaryRegistrationsDAO.insertOrUpdateAllowance(allowance);
		
		// The row is reloaded by allowance.rowId to read its additional info after the write.
		AllowanceDTO allowanceFromDB = SalaryRegistrationsDAO.getAllowance(allowance.rowId);
		// When that info holds valid_number_2_gt_1 with the value "0", the second-number
		// validation is run before the screen closes.
		if (allowanceFromDB.getAdditionalInfo() != null && allowanceFromDB.getAdditionalInfo().containsKey("valid_number_2_gt_1")
				&& "0".equals(allowanceFromDB.getAdditionalInfo().get("valid_number_2_gt_1"))) {
			SalaryRegistrationValidationUtils.validateAdditionalNumber2gt1();
		}
		
		finish();
	}

	public void onClickCancelButton(View v) {
		finish();
	}

	/**
	 * Text that is empty or does not parse gives 0. For example, "2.5" gives 2.5, while "" or
	 * "2,5" gives 0.
	 */
	private double getAdditionalNumber() {
		double additionalNumber = 0;
		try {
			additionalNumber = Double.parseDouble(aq.id(R.id.additionalNumberEditText).getText().toString());
		} catch (Exception e) {
		}
		return additionalNumber;
	}

	private double getAdditionalNumber2() {
		double additionalNumber = 0;
		try {
			additionalNumber = Double.parseDouble(aq.id(R.id.additionalNumber2EditText).getText().toString());
		} catch (Exception e) {
		}
		return additionalNumber;
	}
	
	/**
	 * The bottom button bar is hidden while the soft keyboard is shown and shown again when it
	 * closes.
	 */
	@Override
	public void onKeyboardVisibilityChanged(boolean shown) {
		if (aq.id(R.id.buttonsBarLayout) != null) {
			if (shown) {
				aq.id(R.id.buttonsBarLayout).gone();
			} else {
				aq.id(R.id.buttonsBarLayout).visible();
			}
		}
	}
	
}
