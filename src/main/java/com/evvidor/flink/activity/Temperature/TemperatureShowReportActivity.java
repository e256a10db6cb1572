/*
 * Shows the report held in the shared TemperatureReportData: the current trailer text and model
 * name from TemperatureUtil, the report's date range, and its rows through
 * TemperatureReportListAdapter. The data is sorted before the adapter is built. On every resume
 * the screen closes itself if the report has no trailer text or belongs to a trailer other than
 * the current one.
 */
package com.evvidor.flink.activity.Temperature;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.temperature.TemperatureReportListAdapter;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureReportData;

import java.util.Date;

public class TemperatureShowReportActivity extends BaseTemperatureActivity {
    private Context _context;
    TemperatureReportListAdapter _temperatureReportListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TemperatureReportData temperatureReportData = TemperatureReportData.getTemperatureReportData();
        // Sorting happens before the adapter is created, so the list reads data that is already
        // ordered.
        temperatureReportData.sort();

        setTitle(getApplicationInfo().loadLabel(getPackageManager()).toString());
        setContentView(R.layout.activity_temperature_show_report);

        TextView info = (TextView) findViewById(R.id.unit_text_view);
        info.setText(TemperatureUtil.getTemperatureUtil(this).getTrailerText());
        info = (TextView) findViewById(R.id.model_text_view);
        info.setText(TemperatureUtil.getTemperatureUtil(this).getModelName());

        TextView infoDates = (TextView) findViewById(R.id.date_interval);
        // Unless both bounds are present, the interval line stays blank rather than showing half a
        // range.
        if (temperatureReportData.getDateTimeFrom() == null || temperatureReportData.getDateTimeTo() == null) {
            infoDates.setText("");
        } else {
            infoDates.setText(formatDateTime(temperatureReportData.getDateTimeFrom()) + " - " + formatDateTime(temperatureReportData.getDateTimeTo()));
        }

        _temperatureReportListAdapter = new TemperatureReportListAdapter(this, temperatureReportData);
        ListView listView = (ListView) findViewById(R.id.measurement_list);
        listView.setAdapter(_temperatureReportListAdapter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AttachActionBar(toolbar, drawerLayout);

        // do not respond to temperature update data
        setTemperatureHandlerEnabled(false);
    }

    @Override
    protected void refreshActivity() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(this);
        TemperatureReportData temperatureReportData = TemperatureReportData.getTemperatureReportData();
        // This check runs on each resume, including the first one after onCreate, so coming back
        // after the current trailer changed closes the screen.
        if ((temperatureReportData.getTrailerText().equals("")) || (!temperatureUtil.getTrailerText().equals(temperatureReportData.getTrailerText()))) {
            this.finish();
        }
    }

    private String formatDateTime(Date time) {
        // Numeric date with year, plus time, formatted by DateUtils for the device's locale.
        return DateUtils.formatDateTime(this, time.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);

    }
}
