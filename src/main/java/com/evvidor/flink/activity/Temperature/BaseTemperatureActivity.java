/*
 * Base for temperature screens: it supplies the active unit's temperature data with an empty
 * fallback and routes drawer clicks to the shared drawer helper. On each temperature-data update
 * it calls the subclass's refreshActivity, but only while the temperature handler is enabled.
 */
package com.evvidor.flink.activity.Temperature;

import android.os.Bundle;

import com.evvidor.flink.activity.DrawerActionBarActivity;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.temperature.model.TemperatureUnit;
import com.evvidor.flink.temperature.model.TemperatureUnitData;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.utils.DrawerLayoutUtil;

public abstract class BaseTemperatureActivity extends DrawerActionBarActivity {
    /**
     * Starts from a freshly constructed TemperatureUnitData, so when no unit is active callers
     * still get an object whose fields they can read without a null check.
     */
    public TemperatureUnitData getTemperatureUnitData() {
        TemperatureUnitData data = new TemperatureUnitData();

        TemperatureUnit unit = TemperatureUnits.getTemperatureUnits(this).getActiveTemperatureUnit(this);
        if (unit != null) {
            data = unit.getTemperatureUnitData();
        }
        return data;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDrawerLayoutListItemClick(int position, DrawerListItem drawerListItem) {
        DrawerLayoutUtil.OnListItemClick(this, position, drawerListItem);
    }

    @Override
    protected void handleTemperatureDataUpdated() {
        super.handleTemperatureDataUpdated();

        // RemoteUnitActivity turns the handler off while a confirmation or request is pending, so
        // updates arriving then skip the refresh.
        if (isTemperatureHandlerEnabled()) {
            this.refreshActivity();
        }
    }

    protected abstract void refreshActivity();

}
