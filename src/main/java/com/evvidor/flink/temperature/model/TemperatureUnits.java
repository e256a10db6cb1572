/*
 * Keeps the configured temperature units and the active unit index in a lazily created singleton
 * mirrored to FLinkSettings. The first getTemperatureUnits call loads the count, the active id and
 * each slot's fields from settings. Later changes go through setUnits, clearUnits,
 * updateTemperatureUnit or setActiveUnitId, and each writes back at once. Readers get copies of
 * units, so an edit only sticks when it is passed to updateTemperatureUnit, which finds the slot
 * by trimmed trailer text.
 */
package com.evvidor.flink.temperature.model;

import android.content.Context;

import com.evvidor.flink.settings.FLinkSettings;

public class TemperatureUnits {
    private static volatile TemperatureUnits _temperatureUnits;

    private TemperatureUnit[] _units = new TemperatureUnit[0];
    private int _activeUnitId = -1;

    /**
     * Only the first call's context is used for loading. Later calls return the same instance
     * whatever context they pass.
     */
    public synchronized static TemperatureUnits getTemperatureUnits(Context context) {
        if (_temperatureUnits == null) {
            _temperatureUnits = new TemperatureUnits();
            _temperatureUnits.LoadFromSettings(context);
        }

        return _temperatureUnits;
    }

    public int getNoOfUnits() {
        return _units.length;
    }

    private TemperatureUnit[] getUnits() {
        return _units;
    }

    /**
     * The given array is kept by reference, not copied. A non-empty array makes index 0 active,
     * while null or empty gives -1, meaning no active unit.
     */
    public void setUnits(Context context, TemperatureUnit[] units) {
        if (units == null || units.length == 0) {
            _units = new TemperatureUnit[0];
            _activeUnitId = -1;
        } else {
            _units = units;
            _activeUnitId = 0;
        }

        updateSettings(context);
    }

    public void clearUnits(Context context) {
        _units = new TemperatureUnit[0];
        _activeUnitId = -1;
        updateSettings(context);
    }

    public int getActiveUnitId() {
        return _activeUnitId;
    }

    /**
     * Saves only the active id, not the units.
     */
    public void setActiveUnitId(Context context, int activeUnitId) {
        _activeUnitId = activeUnitId;
        FLinkSettings.setTemperatureActiveUnitId(context, _activeUnitId);
    }

    private void LoadFromSettings(Context context) {
        // The array is sized from the saved count, so the blank slots that updateSettings writes
        // beyond that count are not read back.
        _units = new TemperatureUnit[FLinkSettings.getTemperatureNoOfUnits(context)];
        _activeUnitId = FLinkSettings.getTemperatureActiveUnitId(context);

        for (int i=0;i<_units.length;i++) {
            _units[i] = new TemperatureUnit(
                    FLinkSettings.getTemperatureTrailerText(context, i),
                    FLinkSettings.getTemperatureTrailerName(context, i),
                    FLinkSettings.getTemperatureModelName(context, i),
                    FLinkSettings.getTemperatureTwoWayAllowed(context, i));
        }
    }

    public TemperatureUnit getActiveTemperatureUnit(Context context) {
        return getTemperatureUnit(context, getActiveUnitId());
    }

    /**
     * Returns a copy, or null when id is -1 or past the end, as after clearUnits.
     */
    public synchronized TemperatureUnit getTemperatureUnit(Context context, int id) {
        if (id >= 0 && id < _units.length) {
            return new TemperatureUnit(_units[id]);
        }

        return null;
    }

    public synchronized int updateTemperatureUnit(Context context, TemperatureUnit unit) {
        // Matching ignores leading and trailing spaces, so " T1 " finds a stored "T1". When the
        // result is -1, nothing is replaced or saved.
        int id = findId(unit.getTrailerText());

        if (id > -1) {
            TemperatureUnit myUnit = new TemperatureUnit(unit);
            _units[id] = myUnit;
            updateSettings(context);
        }

        return id;
    }

    public int findId(String trailerText) {
        for (int id=0;id<_units.length;id++) {
            // Null slots are skipped rather than compared.
            if ((_units[id] != null) && (_units[id].getTrailerText().trim().equals(trailerText.trim()))) {
                return id;
            }
        }

        return -1;
    }

    public void updateSettings(Context context) {
        // At least two trailer slots are kept in the settings; unused slots are cleared
        for (int i=0;i<Math.max(2, _units.length);i++) {
            // Every unit is stored, so the saved count matches the written slots.
            if (i < _units.length) {
                FLinkSettings.setTemperatureTrailerText(context, i, _units[i].getTrailerText());
                FLinkSettings.setTemperatureTrailerName(context, i, _units[i].getTrailerName());
                FLinkSettings.setTemperatureModelName(context, i, _units[i].getModelName());
                FLinkSettings.setTemperatureTwoWayAllowed(context, i, _units[i].isTwoWayAllowed());
            }
            else {
                FLinkSettings.setTemperatureTrailerText(context, i, "");
                FLinkSettings.setTemperatureTrailerName(context, i, "");
                FLinkSettings.setTemperatureModelName(context, i, "");
                FLinkSettings.setTemperatureTwoWayAllowed(context, i, false);
            }
        }

        FLinkSettings.setTemperatureNoOfUnits(context, _units.length);
        FLinkSettings.setTemperatureActiveUnitId(context, _activeUnitId);
    }

    /**
     * Takes the highest state over all units, starting from 0. No units, or only lower states,
     * give 0, while unit states 1, 2 and 0 give 2.
     */
    public int getOverallAlarmState() {
        int newOverallAlarmState = 0;

        for (int i=0;i<getNoOfUnits();i++) {
            int alarmState = _units[i].getTemperatureUnitData().getOverallAlarmState();
            if (alarmState > newOverallAlarmState) {
                newOverallAlarmState = alarmState;
            }
        }

        return newOverallAlarmState;
    }
}
