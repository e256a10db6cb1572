/*
 * Shows the measurements of one TemperatureReportData through a BaseAdapter. A row is reused or
 * inflated from temperature_report_measurement. It is filled with an alarm or checkmark icon, the
 * sensor number, the setpoint number and setpoint temperature, the measured temperature, a
 * separator and the registration date-time. An empty setpoint number means the measurement has no
 * setpoint: its label and value stay blank and the separator is hidden. The measurement list is
 * fetched from the report on every call, so count and items follow the report object.
 */
package com.evvidor.flink.adapter.temperature;

import android.content.Context;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureReportData;
import com.evvidor.flink.temperature.model.TemperatureReportDataMeasurement;

public class TemperatureReportListAdapter extends BaseAdapter {

    private TemperatureReportData _reportData;
    Context _context;

    public TemperatureReportListAdapter(Context context, TemperatureReportData reportData) {
        _context = context;
        _reportData = reportData;
    }

    @Override
    public int getCount() {
        return _reportData.getMeasurements().size();
    }

    @Override
    public Object getItem(int i) {
        return _reportData.getMeasurements().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids are not stable if the measurement list changes order or
        // length.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        if (row == null)
        {
            LayoutInflater inflater = LayoutInflater.from(_context);
            row = inflater.inflate(R.layout.temperature_report_measurement, viewGroup, false);
        }
        TemperatureReportDataMeasurement measurement = (TemperatureReportDataMeasurement) getItem(i);
        ImageView alarmIcon = row.findViewById(R.id.alarm_icon);
        // Both branches set a drawable, so a recycled row never keeps the previous measurement's
        // icon.
        if (measurement.isTemperatureAlarm())
            alarmIcon.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_temperature_alarm));
        else
            alarmIcon.setImageDrawable(_context.getResources().getDrawable(R.drawable.checkmark));

        TextView text = row.findViewById(R.id.sensor_no);
        text.setText(formatSensorNo(measurement.getSensorNo()));

        text = row.findViewById(R.id.setpoint_no);
        // For example, setpoint "2" gives "S2:", and an empty setpoint gives "".
        text.setText(new SpannableString(formatSetpointNo(measurement.getSetpointNo())));

        text = row.findViewById(R.id.temperature);
        text.setText(TemperatureUtil.formatTemperatureValue(measurement.getTemperature()));

        text = row.findViewById(R.id.setpoint);
        // The setpoint temperature is formatted only when there is a setpoint number. Otherwise
        // the field is set to "" so a reused row does not show an old value.
        String setPointTemperature = measurement.getSetpointNo().equals("") ?
                "" : TemperatureUtil.formatSetpointValue(measurement.getSetpointTemperature());

        text.setText(setPointTemperature);

        text = row.findViewById(R.id.separator);
        // INVISIBLE, unlike GONE, keeps the separator's space, so the row's layout does not shift
        // when there is no setpoint.
        if (!measurement.getSetpointNo().equals(""))
            text.setVisibility(View.VISIBLE);
        else
            text.setVisibility(View.INVISIBLE);

        text = row.findViewById(R.id.measurement_datetime);
        // formatDateTime takes a millisecond timestamp. These flags show both date and time with a
        // numeric date, in the device's locale and 12/24-hour setting.
        CharSequence recTime = DateUtils.formatDateTime(_context, measurement.getRegistrationDateTime().getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE);
        text.setText(recTime);

        return row;
    }

    /**
     * This returns "" for an empty number, so rows without a setpoint show no "S" prefix.
     */
    private String formatSetpointNo(String setpointNo) {
        if (setpointNo.isEmpty())
            return "";
        else
            return "S" + setpointNo + ":";
    }

    private String formatSensorNo(String sensorNo) {
        // For example, sensor "7" is shown as "7:".
        return sensorNo + ":";
    }
}
