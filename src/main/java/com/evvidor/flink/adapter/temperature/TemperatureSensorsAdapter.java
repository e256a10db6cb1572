/*
 * Lists TemperatureSensor readings through a BaseAdapter. The adapter starts with an empty list,
 * and Refresh swaps in a new list reference. Each row shows the sensor number, the setpoint number
 * and temperature when the sensor has a setpoint, and the measured temperature. When the sensor's
 * alarm state is 2, the temperature and the whole row turn red. A null setpoint is the no-setpoint
 * case: the setpoint label and value are blank and the separator is hidden.
 */
package com.evvidor.flink.adapter.temperature;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureSensor;
import com.evvidor.flink.temperature.model.TemperatureSetpoint;

import java.util.ArrayList;
import java.util.List;

public class TemperatureSensorsAdapter extends BaseAdapter {

    private Context _context;
    List<TemperatureSensor> _sensors;

    public TemperatureSensorsAdapter(Context context)
    {
        _context = context;
        // Starting with an empty list makes getCount return 0 until Refresh supplies sensors.
        _sensors = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return _sensors.size();
    }

    @Override
    public Object getItem(int i) {
        return _sensors.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift whenever Refresh supplies a list in a different
        // order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        if (row == null)
        {
            LayoutInflater inflater = LayoutInflater.from(_context);
            row = inflater.inflate(R.layout.temperature_sensor, viewGroup, false);
        }
        TemperatureSensor sensor = (TemperatureSensor)(getItem(i));

        TextView text = row.findViewById(R.id.sensor_no);
        text.setText(formatSensorNo(sensor.getSensorNo()));

        TemperatureSetpoint setpoint = sensor.getSetpoint();
        // A missing setpoint becomes "", which formatSetpointNo turns into an empty label.
        String setpointNo = (setpoint != null) ? setpoint.getSetpointNo() : "";
        text = row.findViewById(R.id.setpoint_no);
        text.setText(new SpannableString(formatSetpointNo(setpointNo)));
        text = row.findViewById(R.id.temperature);
        row.findViewById(R.id.temperature_layout);
        text.setText(TemperatureUtil.formatTemperatureValue(sensor.getTemperature()));
        // Alarm state 2 is a temperature alarm
        if (sensor.getState().getAlarmState() == 2)
        {
            // Both branches set the background and text colors, so a recycled row drops red alarm
            // styling once the alarm clears.
            text.setBackgroundColor(Color.RED);
            text.setTextColor(Color.WHITE);
        }
        else
        {
            text.setBackgroundColor(Color.TRANSPARENT);
            text.setTextColor(Color.BLACK);
        }

        // The whole row layout is also painted red for state 2 and made transparent for every
        // other state.
        View l = row.findViewById(R.id.sensor_row_layout);
        if (sensor.getState().getAlarmState() == 2)
            l.setBackgroundColor(Color.RED);
        else
            l.setBackgroundColor(Color.TRANSPARENT);

        text = row.findViewById(R.id.setpoint);
        // The setpoint is read again here, and the same null check decides between the formatted
        // value and a blank field.
        text.setText((sensor.getSetpoint() != null) ? TemperatureUtil.formatSetpointValue(sensor.getSetpoint().getTemperature()) : "");

        text = row.findViewById(R.id.separator);
        // INVISIBLE keeps the separator's space, so rows with and without a setpoint keep the same
        // layout.
        if (sensor.getSetpoint() != null)
            text.setVisibility(View.VISIBLE);
        else
            text.setVisibility(View.INVISIBLE);

        return row;
    }

    /**
     * This only replaces the list reference. The list view redraws only after the owner notifies
     * it, for example with notifyDataSetChanged.
     */
    public void Refresh(List<TemperatureSensor> sensors) {
        _sensors = sensors;
    }

    /**
     * For example, "3" gives "S3:", and an empty number gives "".
     */
    private String formatSetpointNo(String setpointNo) {
        if (setpointNo.isEmpty())
            return "";
        else
            return "S" + setpointNo + ":";
    }

    private String formatSensorNo(String sensorNo) {
        // For example, sensor "12" is shown as "12:".
        return sensorNo + ":";
    }
}
