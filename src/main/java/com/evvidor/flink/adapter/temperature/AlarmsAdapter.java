/*
 * Shows a list of TemperatureAlarm objects through a BaseAdapter. Each row gets the alarm's
 * display string and an icon chosen by the alarm's state. A row is inflated from temperature_alarm
 * only when the framework passes no view to reuse; otherwise the old row is filled again. The list
 * is held by reference and read on every getCount and getView call.
 */
package com.evvidor.flink.adapter.temperature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.temperature.model.TemperatureAlarm;

import java.util.List;

public class AlarmsAdapter extends BaseAdapter {
    private Context _context;
    List<TemperatureAlarm> _alarms;

    public AlarmsAdapter(Context context, List<TemperatureAlarm> alarms)
    {
        _context = context;
        _alarms = alarms;
    }

    @Override
    public int getCount() {
        return _alarms.size();
    }

    @Override
    public Object getItem(int i) {
        return _alarms.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an item's id changes whenever items are inserted or
        // removed before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        // A non-null view is a recycled row whose children already exist, so only the text and
        // icon need to be overwritten below.
        if (row == null)
        {
            LayoutInflater inflater = LayoutInflater.from(_context);
            row = inflater.inflate(R.layout.temperature_alarm, viewGroup, false);
        }
        TemperatureAlarm alarm = (TemperatureAlarm)(getItem(i));
        TextView alarmText = row.findViewById(R.id.alarm_text);
        alarmText.setText(alarm.getAlarmDisplayString());

        ImageView icon = row.findViewById(R.id.alarm_icon);
        // State 0 shows a checkmark, 1 the critical icon and 2 the alarm icon. Any other state
        // sets no drawable, leaving whatever the reused row already shows.
        switch (alarm.getAlarmState())
        {
            case 0:
                icon.setImageDrawable(_context.getResources().getDrawable(R.drawable.checkmark));
                break;

            case 1:
                icon.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_temperature_critical));
                break;

            case 2:
                icon.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_temperature_alarm));
                break;
        }

        return row;
    }
}
