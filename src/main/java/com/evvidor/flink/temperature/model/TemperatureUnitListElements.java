/*
 * Holds a sortable list of temperature units in a synchronized static instance.
 * setTemperatureUnits replaces that instance with one unit per trailer element, each with two-way
 * set to false, and then sorts it by trailer text. getTemperatureUnits hands out a deep copy, so
 * callers never share the stored list, and clearTemperatureUnits resets it to empty. Lookups by
 * text or by position run over whichever instance the caller holds.
 */
package com.evvidor.flink.temperature.model;

import com.evvidor.flink.api.dto.temperature.TemperatureTrailerElementDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureTrailerListResponseDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TemperatureUnitListElements {
    private static volatile TemperatureUnitListElements _temperatureUnitListElements;

    private List<TemperatureUnit> _unitList = new ArrayList<>();

    /**
     * Each unit goes through the copy constructor. Before any set or clear call the static is
     * null, and the copy comes back empty rather than null.
     */
    public synchronized static TemperatureUnitListElements getTemperatureUnits() {
        return new TemperatureUnitListElements(_temperatureUnitListElements);
    }

    public synchronized static void clearTemperatureUnits() {
        _temperatureUnitListElements = new TemperatureUnitListElements();
    }

    public synchronized static void setTemperatureUnits(TemperatureTrailerListResponseDTO temperatureTrailerListResponseDTO) {
        _temperatureUnitListElements = new TemperatureUnitListElements();

        for (TemperatureTrailerElementDTO temperatureTrailerElementDTO : temperatureTrailerListResponseDTO.trailerElements) {
            TemperatureUnit temperatureUnit = new TemperatureUnit(temperatureTrailerElementDTO.trailerText, temperatureTrailerElementDTO.trailerName, temperatureTrailerElementDTO.modelName, false);
            _temperatureUnitListElements.add(temperatureUnit);
        }

        _temperatureUnitListElements.sort();
    }

    public List<TemperatureUnit> getUnitList() {
        return _unitList;
    }

    public void add(TemperatureUnit temperatureUnit) {
        _unitList.add(temperatureUnit);
    }

    public TemperatureUnitListElements() {
    }

    public TemperatureUnitListElements(TemperatureUnitListElements unitList) {
        if (unitList != null) {
            for (TemperatureUnit temperatureUnit : unitList._unitList) {
                _unitList.add(new TemperatureUnit(temperatureUnit));
            }
        }
    }

    public TemperatureUnit findTemperatureUnit(String trailerText) {
        for (TemperatureUnit unit : _unitList) {
            // The match is exact and case-sensitive. It returns the unit held in this list, so
            // changes to it show in this instance; null means no match.
            if (unit.getTrailerText().equals(trailerText))
                return unit;
        }

        return null;
    }

    /**
     * Counts positions while walking the list. A negative index, or one at or past the size (such
     * as index 3 in a list of three), returns null.
     */
    public TemperatureUnit findTemperatureUnit(int index) {
        int n=0;
        for (TemperatureUnit unit : _unitList) {
            if (n == index)
                return unit;
            n++;
        }

        return null;
    }

    public void sort() {
        TemperaturUnitComparator comparator = new TemperaturUnitComparator();
        Collections.sort(_unitList, comparator);
    }

    class TemperaturUnitComparator implements Comparator<TemperatureUnit> {
        @Override
        public int compare(TemperatureUnit lhs, TemperatureUnit rhs) {
            // Case is ignored, so "b", "A", "c" sorts to "A", "b", "c". Collections.sort is
            // stable, so texts that are equal apart from case keep their insertion order.
            return lhs.getTrailerText().compareToIgnoreCase(rhs.getTrailerText());
        }
    }
}
