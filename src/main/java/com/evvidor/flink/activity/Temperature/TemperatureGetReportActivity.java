/*
 * Lets the user pick a time window for a temperature report, then either fetch the report or open
 * the email screen for it. The window lives in two Calendar fields. They start as the last 12
 * hours, are replaced by the 6, 12 and 24 hour buttons, and either end can be changed through a
 * date-time picker whose callback writes back into the matching field. Both action buttons first
 * copy the window into the object returned by TemperatureReportData.getTemperatureReportData(),
 * which the send screen also reads. The fetch path then builds a request DTO and runs a progress
 * task whose finish callback opens the report screen unless a communication error was flagged.
 */
package com.evvidor.flink.activity.Temperature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportRequestDTO;
import com.evvidor.flink.progress.task.temperature.BaseTemperatureProgressTask;
import com.evvidor.flink.progress.task.temperature.TemperatureGetReportProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.TemperatureEventLog;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureReportData;
import com.evvidor.flink.utils.DateTimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class TemperatureGetReportActivity extends BaseTemperatureActivity implements DateTimePickerDialog.OnDateTimeSetListener, BaseTemperatureProgressTask.BaseTemperatureProgressTaskCallback {
    /**
     * Holds the activity itself so the anonymous listeners can hand it to dialogs and to
     * TemperatureUtil.
     */
    private Context _context;
    /**
     * Start and end of the report window. setInterval replaces both with new objects, while
     * onDateTimeSet changes them in place. Nothing here checks that the start is before the end.
     */
    Calendar _intervalFrom;
    Calendar _intervalTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;

        setTitle(getApplicationInfo().loadLabel(getPackageManager()).toString());
        setContentView(R.layout.activity_temperature_get_report);

        TextView unitTextView = (TextView) findViewById(R.id.unit_text_view);
        unitTextView.setText(TemperatureUtil.getTemperatureUtil(this).getTrailerText());

        TextView modelTextView = (TextView) findViewById(R.id.model_text_view);
        modelTextView.setText(TemperatureUtil.getTemperatureUtil(this).getModelName());

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        super.AttachActionBar(toolbar, drawerLayout);

        // Must run before any listener or refreshViews reads the fields, which are null until
        // then. For example, at 14:00 the window becomes 02:00 to 14:00.
        this.setInterval(12);

        Button intervalFrom = (Button) findViewById(R.id.intervalFromButton);
        intervalFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // The picker opens at the current start time. The clicked button is passed as
                    // the view so that onDateTimeSet can tell which end was picked. Exceptions are
                    // caught and ignored.
                    DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(_context, v, _intervalFrom.getTimeInMillis(), TemperatureGetReportActivity.this);
                    dateTimePickerDialog.show();
                } catch (Exception ex) {
                }
            }
        });

        Button intervalTo = (Button) findViewById(R.id.intervalToButton);
        intervalTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(_context, v, _intervalTo.getTimeInMillis(), TemperatureGetReportActivity.this);
                    dateTimePickerDialog.show();
                } catch (Exception ex) {
                }
            }
        });

        Button button6Hours = (Button) findViewById(R.id.set6Hours);
        button6Hours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards any picked times and anchors a new window at the present moment.
                // refreshViews is needed because setInterval does not touch the button labels.
                setInterval(6);
                refreshViews();
            }
        });
        Button button12Hours = (Button) findViewById(R.id.set12Hours);
        button12Hours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInterval(12);
                refreshViews();
            }
        });
        Button button24Hours = (Button) findViewById(R.id.set24Hours);
        button24Hours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInterval(24);
                refreshViews();
            }
        });

        // check privilegies
        Button showReport = (Button) findViewById(R.id.showReport);
        // The button is only wired when the setting allows it; otherwise it is disabled and has no
        // listener.
        if (FLinkSettings.getTemperatureAllowTempGrid(this)) {
            showReport.setEnabled(true);
            showReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dates go into the report data object before the task starts;
                        // onFinishTemperatureProgressTask later reads the same object.
                        TemperatureReportData temperatureReportData = TemperatureReportData.getTemperatureReportData();
                        temperatureReportData.setDateTimeFrom(new java.util.Date(_intervalFrom.getTimeInMillis()));
                        temperatureReportData.setDateTimeTo(new java.util.Date(_intervalTo.getTimeInMillis()));

                        TemperatureGetReportRequestDTO temperatureGetReportRequestDTO = createTemperatureGetReportRequestDTO();
                        // This activity acts as the callback, so onFinishTemperatureProgressTask
                        // below receives the result.
                        TemperatureGetReportProgressTask temperatureGetReportProgressTask = new TemperatureGetReportProgressTask(TemperatureGetReportActivity.this, TemperatureGetReportActivity.this, temperatureGetReportRequestDTO, TemperatureGetReportActivity.this);
                        temperatureGetReportProgressTask.execute();
                    } catch (Exception e) {
                        // Errors raised while building or starting the task are logged with their
                        // message and not shown to the user.
                        TemperatureEventLog.log(TemperatureGetReportActivity.this, "Show report error: " + e.getMessage());
                    }
                }
            });
        } else {
            showReport.setEnabled(false);
        }

        // check privilegies
        Button sendReport = (Button) findViewById(R.id.sendReport);
        if (FLinkSettings.getTemperatureAllowEMail(this)) {
            sendReport.setEnabled(true);
            sendReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The send screen builds its request from these stored dates, since the
                        // Intent below carries no extras.
                        TemperatureReportData temperatureReportData = TemperatureReportData.getTemperatureReportData();
                        temperatureReportData.setDateTimeFrom(new java.util.Date(_intervalFrom.getTimeInMillis()));
                        temperatureReportData.setDateTimeTo(new java.util.Date(_intervalTo.getTimeInMillis()));

                        Intent intent = new Intent(TemperatureGetReportActivity.this, TemperatureSendReportActivity.class);
                        startActivity(intent);

                    } catch (Exception e) {
                    }
                }
            });
        } else {
            sendReport.setEnabled(false);
        }

        // Turns off the base class's temperature handler for this screen.
        setTemperatureHandlerEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the labels from the fields on every return to this screen.
        refreshViews();
    }

    @Override
    protected void refreshActivity() {
        refreshViews();
    }

    /**
     * Each label is a translated prefix, a space, then the formatted time of the matching field.
     */
    private void refreshViews() {
        Button intervalFrom = (Button) findViewById(R.id.intervalFromButton);
        intervalFrom.setText(getResources().getString(R.string.app_translations_temperature_get_report_from) + " " + formatDateTime(_intervalFrom));

        Button intervalTo = (Button) findViewById(R.id.intervalToButton);
        intervalTo.setText(getResources().getString(R.string.app_translations_temperature_get_report_to) + " " + formatDateTime(_intervalTo));
    }

    private String formatDateTime(Calendar calendar) {
        // Shows the date with the year and the time, in the format of the device's locale.
        return DateUtils.formatDateTime(this, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    @Override
    public void onDateTimeSet(View id, long timeInMillis) {
        if (findViewById(R.id.intervalFromButton) == id) {
            _intervalFrom.setTimeInMillis(timeInMillis);
            refreshViews();
        } else if (findViewById(R.id.intervalToButton) == id) {
            _intervalTo.setTimeInMillis(timeInMillis);
            refreshViews();
        }
    }

    /**
     * The dates are copied as new Date objects from milliseconds, so later changes to the
     * calendars do not alter a DTO that is already built. updateStandardFieldsOnDTO fills in the
     * fields common to every request.
     */
    private TemperatureGetReportRequestDTO createTemperatureGetReportRequestDTO() {
        TemperatureGetReportRequestDTO temperatureGetReportRequestDTO = new TemperatureGetReportRequestDTO();
        temperatureGetReportRequestDTO.datetimeFrom = new java.util.Date(_intervalFrom.getTimeInMillis());
        temperatureGetReportRequestDTO.datetimeTo = new java.util.Date(_intervalTo.getTimeInMillis());

        TemperatureUtil.getTemperatureUtil(_context).updateStandardFieldsOnDTO(temperatureGetReportRequestDTO);

        return temperatureGetReportRequestDTO;
    }

    @Override
    public void onFinishTemperatureProgressTask(int success, Exception ex) {
        TemperatureReportData temperatureReportData = TemperatureReportData.getTemperatureReportData();
        if (temperatureReportData.isCommunicationError()) {
            temperatureReportData.setCommunicationError(false);
        } else {
            Intent intent = new Intent(TemperatureGetReportActivity.this, TemperatureShowReportActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The end is now and the start is a copy of it shifted back. Calendar.add carries across days,
     * so 6 hours at 03:00 gives 21:00 on the previous day.
     */
    private void setInterval(int hours) {
        _intervalTo = Calendar.getInstance();
        _intervalFrom = Calendar.getInstance();
        _intervalFrom.setTimeInMillis(_intervalTo.getTimeInMillis());
        _intervalFrom.add(Calendar.HOUR, -hours);
    }

}
