/*
 * Guards the unit data for access from several threads. It is stored in a volatile field and read
 * and written only through synchronized methods. Both paths copy: the getter returns a deep copy,
 * and each constructor copies the data it is given, so no caller holds the stored
 * TemperatureUnitData object itself. Text fields are trimmed once, at construction.
 */
package com.evvidor.flink.temperature.model;

import com.evvidor.flink.api.dto.temperature.TemperatureDataResponseDTO;

/*
    Holds the trailer details of a temperature unit together with the latest
    temperature data received for it.
 */

public class TemperatureUnit {
    private volatile TemperatureUnitData _temperatureUnitData = null;
    private String _trailerText;
    private String _trailerName;
    private String _modelName;
    private boolean _twoWayAllowed;

    public synchronized TemperatureUnitData getTemperatureUnitData() {
        // Because the copy is made under the lock, changes a caller makes to the returned data
        // never reach the stored instance.
        return new TemperatureUnitData(_temperatureUnitData);
    }

    public synchronized void setTemperatureUnitData(TemperatureDataResponseDTO dto) {
        _temperatureUnitData = new TemperatureUnitData(dto);
    }

    public String getTrailerText() {
        return _trailerText;
    }

    public String getTrailerName() {
        return _trailerName;
    }

    public String getModelName() {
        return _modelName;
    }

    public boolean isTwoWayAllowed() {
        return _twoWayAllowed;
    }

    public TemperatureUnit() {
        // The null data becomes an empty TemperatureUnitData through its copy constructor, stamped
        // with the current time.
        this("", "", "", false, null);
    }

    public TemperatureUnit (TemperatureUnit temperatureUnitBase) {
        this(temperatureUnitBase._trailerText,temperatureUnitBase._trailerName,temperatureUnitBase._modelName,temperatureUnitBase._twoWayAllowed,temperatureUnitBase._temperatureUnitData);
    }

    public TemperatureUnit(String trailerText){
        this(trailerText,"","",false);
    }

    public TemperatureUnit (String trailerText,String trailerName,String modelName,boolean twoWayAllowed){
        this(trailerText,trailerName,modelName,twoWayAllowed,null);
    }

    public TemperatureUnit (String trailerText,String trailerName,String modelName,boolean twoWayAllowed, TemperatureUnitData temperatureUnitData){
        // trim needs non-null strings; the no-argument and one-argument constructors pass empty
        // strings for the values they lack.
        _trailerText = trailerText.trim();
        _trailerName = trailerName.trim();
        _modelName = modelName.trim();
        _twoWayAllowed = twoWayAllowed;

        _temperatureUnitData = new TemperatureUnitData(temperatureUnitData);
    }
}
