/*
 * Edits one salary registration, either a new one or a row loaded by id, and saves it through
 * SalaryRegistrationsDAO. The GUI synchronization lock is taken silently in onCreate and released
 * at most once, by whichever of onPause or onDestroy first sees the activity finishing. The
 * working DTO lives in salaryRegistration and survives recreation as Gson JSON. The type spinner
 * and the date and time pickers write into it, and updateStartButtons and updateStopButtons redraw
 * the button labels from it. Button clicks reach their handlers only through the single-click
 * gateway.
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
import com.evvidor.flink.adapter.SalaryRegistrationTypesAdapter;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.masterdata.SalaryRegistrationTypeDTO;
import com.evvidor.flink.api.dto.store.SalaryRegistrationDTO;
import com.evvidor.flink.dao.SalaryRegistrationsDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.SalaryRegistrationTranslations;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.KeyBoardUtil;
import com.evvidor.flink.utils.KeyboardVisibilityListener;
import com.evvidor.flink.utils.ResourceLock;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SalaryRegistrationEditActivity extends BaseActivity implements KeyboardVisibilityListener {
    private static final String TAG = "SalaryRegEditAct";
    private static final String SALARY_REGISTRATION_JSON = "SALARY_REGISTRATION_JSON";
    /**
     * Intent extra that names the database row to edit; editSalaryRegistration sets it.
     */
    private static final String SALARY_REGISTRATION_ROW_ID = "SALARY_REGISTRATION_ROW_ID";
    private AQuery aq = new AQuery(this);
    private ISingleClickGateway singleClickGateway;
    private SalaryRegistrationDTO salaryRegistration;
    private Spinner salaryRegistrationTypeSpinner;
    private SalaryRegistrationTypesAdapter salaryRegistrationTypesAdapter;

    /**
     * Set on the first release, so that onPause and onDestroy together release the lock taken in
     * onCreate no more than once.
     */
    private boolean _lockReleased = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_registration_edit_detect);

        singleClickGateway = new SingleClickGateway();

        // Taken before the DTO or any view is set up. The matching release happens in onPause or
        // onDestroy once the activity is finishing, including the early finish below when no types
        // exist.
        FlinkApplication.getSynchronizationLock().requestWaitSilently(ResourceLock.LOCKER_ID_GUI);

        applyTranslations();

        KeyBoardUtil.setKeyboardVisibilityListener(this, this);

        // The gateway wraps this listener, so clicks reach the switch only after passing its
        // filter. The ids handled are the six buttons wired further down, and any other id is only
        // logged.
        singleClickGateway.setFilteredOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.saveButton:
                        onClickSaveButton(v);
                        break;

                    case R.id.cancelButton:
                        onClickCancelButton(v);
                        break;

                    case R.id.startDateButton:
                        onClickStartDateButton(v);
                        break;

                    case R.id.startTimeButton:
                        onClickStartTimeButton(v);
                        break;

                    case R.id.stopDateButton:
                        onClickStopDateButton(v);
                        break;

                    case R.id.stopTimeButton:
                        onClickStopTimeButton(v);
                        break;

                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + id);
                        break;
                }
            }
        });

        // Saved state wins over the intent extra, so a recreated activity keeps unsaved edits
        // instead of reloading the row. The user id comes from the current settings in the
        // restored and the new case, while a loaded row keeps its stored user id.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(SALARY_REGISTRATION_JSON)) {
            salaryRegistration = ApiConstants.GSON.fromJson(savedInstanceState.getString(SALARY_REGISTRATION_JSON), SalaryRegistrationDTO.class);
            salaryRegistration.userId = FLinkSettings.getUserId(this);
        } else if ((getIntent().getExtras() != null) && getIntent().getExtras().containsKey(SALARY_REGISTRATION_ROW_ID)) {
            // containsKey was already checked, so the -1 default is not reached here.
            long rowId = getIntent().getLongExtra(SALARY_REGISTRATION_ROW_ID, -1);
            salaryRegistration = SalaryRegistrationsDAO.getSalaryRegistration(rowId);
        } else {
            salaryRegistration = new SalaryRegistrationDTO();
            salaryRegistration.userId = FLinkSettings.getUserId(this);

            // A new registration starts with start_date from Utils.createCleanDate and no stop
            // date, so at first only the start buttons show text.
            Date now = Utils.createCleanDate();
            salaryRegistration.start_date = now;
        }

        // A non-null row id marks a stored record and gets the save label; a new record gets the
        // add label.
        if (salaryRegistration.rowId != null) {
            aq.id(R.id.saveButton).text(SalaryRegistrationTranslations.save());
        } else {
            aq.id(R.id.saveButton).text(SalaryRegistrationTranslations.add());
        }

        // The query gets the registration's current type id as well as the user id. An empty
        // result ends the activity with a toast before any listener or button is wired, and the
        // return stops the rest of onCreate.
        List<SalaryRegistrationTypeDTO> salaryRegistrationTypes = SalaryRegistrationsDAO.getSalaryRegistrationTypes(FLinkSettings.getUserId(this), salaryRegistration.salary_registration_type_system_id);
        if (salaryRegistrationTypes.isEmpty()) {
            Toast.makeText(this, SalaryRegistrationTranslations.canNotCreateNewItem(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // A type id of zero or below counts as unset and defaults to the first returned type;
            // a new registration, for example, takes the systemId at index 0.
            if (salaryRegistration.salary_registration_type_system_id <= 0) {
                salaryRegistration.salary_registration_type_system_id = salaryRegistrationTypes.get(0).systemId;
            }
        }

        salaryRegistrationTypesAdapter = new SalaryRegistrationTypesAdapter(this, salaryRegistrationTypes);

        salaryRegistrationTypeSpinner = aq.id(R.id.salaryRegistrationTypeSpinner).getSpinner();
        // Attached before the adapter. Every selection writes that type's systemId into the DTO,
        // so the DTO always follows what the spinner reports.
        salaryRegistrationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                SalaryRegistrationTypeDTO type = (SalaryRegistrationTypeDTO) salaryRegistrationTypesAdapter.getItem(position);
                if ((salaryRegistration != null) && (type != null)) {
                    salaryRegistration.salary_registration_type_system_id = type.systemId;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        salaryRegistrationTypeSpinner.setAdapter(salaryRegistrationTypesAdapter);
        // Preselects the row whose systemId equals the DTO's type id. When no row matches,
        // setSelection is not called.
        for (int i = 0; i < salaryRegistrationTypesAdapter.getCount(); i++) {
            SalaryRegistrationTypeDTO type = (SalaryRegistrationTypeDTO) salaryRegistrationTypesAdapter.getItem(i);
            if (salaryRegistration.salary_registration_type_system_id == type.systemId) {
                salaryRegistrationTypeSpinner.setSelection(i);
                break;
            }
        }
        // Only stored rows with a positive id are checked. When one or more allowances point at
        // the row, the spinner is disabled so its type stays fixed.
        if (salaryRegistration.rowId != null && salaryRegistration.rowId > 0) {
            long allowanceCount = SalaryRegistrationsDAO.countAllowances(salaryRegistration.rowId);
            // If allowances are bound to salary registration, salary registration type cannot be changed.
            salaryRegistrationTypeSpinner.setEnabled(allowanceCount == 0);
        }

        // Touches on the spinner and clicks on the six buttons all go through the same gateway
        // instance.
        salaryRegistrationTypeSpinner.setOnTouchListener(singleClickGateway);

        aq.id(R.id.saveButton).clicked(singleClickGateway);
        aq.id(R.id.cancelButton).clicked(singleClickGateway);
        aq.id(R.id.startDateButton).clicked(singleClickGateway);
        aq.id(R.id.startTimeButton).clicked(singleClickGateway);
        aq.id(R.id.stopDateButton).clicked(singleClickGateway);
        aq.id(R.id.stopTimeButton).clicked(singleClickGateway);

        // Fills the four date and time labels from the DTO once its values are settled.
        updateStartButtons();
        updateStopButtons();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole DTO, including unsaved picker and spinner changes, is stored as JSON and read
        // back first in onCreate.
        outState.putString(SALARY_REGISTRATION_JSON, ApiConstants.GSON.toJson(salaryRegistration));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity releases the lock already at pause. A plain pause, such as moving
        // to the background, keeps the lock.
        if (isFinishing() && !_lockReleased) {
            FlinkApplication.getSynchronizationLock().release();
            _lockReleased = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers finishes that skip onPause, such as the finish() called from onCreate when no
        // types exist, because Android then goes straight to onDestroy.
        if (isFinishing() && !_lockReleased) {
            FlinkApplication.getSynchronizationLock().release();
            _lockReleased = true;
        }
    }

    private void applyTranslations() {
        aq.id(R.id.salaryRegistrationTypeTextView).text(SalaryRegistrationTranslations.salaryRegistrationType());
        aq.id(R.id.startDateTextView).text(SalaryRegistrationTranslations.startDate());
        aq.id(R.id.stopDateTextView).text(SalaryRegistrationTranslations.stopDate());
    }

    /**
     * Both start buttons show the same Date in two formats; a null start_date clears both labels.
     */
    private void updateStartButtons() {
        if (salaryRegistration.start_date != null) {
            aq.id(R.id.startDateButton).text(DesignUtils.DATE_FORMAT.format(salaryRegistration.start_date));
            aq.id(R.id.startTimeButton).text(DesignUtils.TIME_FORMAT.format(salaryRegistration.start_date));
        } else {
            aq.id(R.id.startDateButton).text((String) null);
            aq.id(R.id.startTimeButton).text((String) null);
        }
    }

    private void updateStopButtons() {
        if (salaryRegistration.stop_date != null) {
            aq.id(R.id.stopDateButton).text(DesignUtils.DATE_FORMAT.format(salaryRegistration.stop_date));
            aq.id(R.id.stopTimeButton).text(DesignUtils.TIME_FORMAT.format(salaryRegistration.stop_date));
        } else {
            aq.id(R.id.stopDateButton).text((String) null);
            aq.id(R.id.stopTimeButton).text((String) null);
        }
    }

    /**
     * The picker opens on the stored start date, or on the date of Utils.createCleanCalendar when
     * none is set. Calendar months are zero-based, the same numbering DatePickerDialog uses, so no
     * offset is needed.
     */
    public void onClickStartDateButton(View view) {
        Calendar cal = Utils.createCleanCalendar();
        if (salaryRegistration.start_date != null) {
            cal.setTime(salaryRegistration.start_date);
        }

        int showYear = cal.get(Calendar.YEAR);
        int showMonth = cal.get(Calendar.MONTH);
        int showDay = cal.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // A fresh calendar is built from the DTO when the date is picked, so only year,
                // month and day change and the time of day is kept: a start at 08:30 is still
                // 08:30 on the newly picked day.
                Calendar cal = Utils.createCleanCalendar();
                if (salaryRegistration.start_date != null) {
                    cal.setTime(salaryRegistration.start_date);
                }
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                salaryRegistration.start_date = cal.getTime();
                updateStartButtons();
            }
        }, showYear, showMonth, showDay).show();
    }

    public void onClickStartTimeButton(View view) {
        Calendar cal = Utils.createCleanCalendar();
        if (salaryRegistration.start_date != null) {
            cal.setTime(salaryRegistration.start_date);
        }

        int showHour = cal.get(Calendar.HOUR_OF_DAY);
        int showMinute = cal.get(Calendar.MINUTE);

        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Only hour and minute are set, so the date and the remaining fields of the stored
                // value or clean calendar stay; picking 17:05 moves a 08:30 start to 17:05 on the
                // same day.
                Calendar cal = Utils.createCleanCalendar();
                if (salaryRegistration.start_date != null) {
                    cal.setTime(salaryRegistration.start_date);
                }
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                salaryRegistration.start_date = cal.getTime();
                updateStartButtons();
            }
        }, showHour, showMinute, DateFormat.is24HourFormat(this)).show();
    }

    /**
     * Same flow as the start date picker, applied to stop_date and its buttons; the two dates are
     * edited independently of each other.
     */
    public void onClickStopDateButton(View view) {
        Calendar cal = Utils.createCleanCalendar();
        if (salaryRegistration.stop_date != null) {
            cal.setTime(salaryRegistration.stop_date);
        }

        int showYear = cal.get(Calendar.YEAR);
        int showMonth = cal.get(Calendar.MONTH);
        int showDay = cal.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Utils.createCleanCalendar();
                if (salaryRegistration.stop_date != null) {
                    cal.setTime(salaryRegistration.stop_date);
                }
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                salaryRegistration.stop_date = cal.getTime();
                updateStopButtons();
            }
        }, showYear, showMonth, showDay).show();
    }

    /**
     * Works like the start time picker, but reads and writes stop_date and redraws the stop
     * buttons.
     */
    public void onClickStopTimeButton(View view) {
        Calendar cal = Utils.createCleanCalendar();
        if (salaryRegistration.stop_date != null) {
            cal.setTime(salaryRegistration.stop_date);
        }

        int showHour = cal.get(Calendar.HOUR_OF_DAY);
        int showMinute = cal.get(Calendar.MINUTE);

        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                Calendar cal = Utils.createCleanCalendar();
                if (salaryRegistration.stop_date != null) {
                    cal.setTime(salaryRegistration.stop_date);
                }
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                salaryRegistration.stop_date = cal.getTime();
                updateStopButtons();
            }
        }, showHour, showMinute, DateFormat.is24HourFormat(this)).show();
    }

    /**
     * Writes the DTO, inserting or updating as the DAO decides, then finishes, which lets onPause
     * release the lock.
     */
    public void onClickSaveButton(View view) {
        SalaryRegistrationsDAO.insertOrUpdateSalaryRegistration(salaryRegistration);
        finish();
    }

    /**
     * Leaves without writing, so edits held only in the DTO are dropped.
     */
    public void onClickCancelButton(View view) {
        finish();
    }

    /**
     * Opens the editor on a stored row. Starting the activity without this extra creates a new
     * registration instead.
     */
    public static void editSalaryRegistration(Context context, long rowId) {
        Intent intent = new Intent(context, SalaryRegistrationEditActivity.class);
        intent.putExtra(SALARY_REGISTRATION_ROW_ID, rowId);
        context.startActivity(intent);
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        // Hides the save and cancel bar while the soft keyboard is shown and shows it again when
        // the keyboard closes.
        if (aq.id(R.id.buttonsBarLayout) != null) {
            if (visible) {
                aq.id(R.id.buttonsBarLayout).gone();
            } else {
                aq.id(R.id.buttonsBarLayout).visible();
            }
        }
    }
}
