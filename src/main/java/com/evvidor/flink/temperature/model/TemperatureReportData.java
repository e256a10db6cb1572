/*
 * Holds one process-wide temperature report: the trailer text, a from/to time range, a
 * communication-error flag and a list of measurements. getTemperatureReportData creates the shared
 * instance on first use and returns the same one afterwards. sort orders the measurements newest
 * first and breaks ties by sensor number, read as an integer.
 */
package com.evvidor.flink.temperature.model;

import android.os.Build;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TemperatureReportData {
    private static TemperatureReportData _temperatureReportData = null;
    private boolean _communicationError = false;
    private String _trailerText = "";
    private Date _dateTimeFrom;
    private Date _dateTimeTo;
    private List<TemperatureReportDataMeasurement> _measurements = new ArrayList<>();

    public static TemperatureReportData getTemperatureReportData() {
        if (_temperatureReportData == null) {
            _temperatureReportData = new TemperatureReportData();
        }

        return _temperatureReportData;
    }

    public final static int INITIAL_STATE = 0;
    public final static int REPORT_RECEIVED = 1;
    public final static int REPORT_MAILED = 2;

    public boolean isCommunicationError() {
        return _communicationError;
    }

    public void setCommunicationError(boolean communicationError) {
        _communicationError = communicationError;
    }

    public String getTrailerText() {
        return _trailerText;
    }

    public void setTrailerText(String trailerText) {
        _trailerText = trailerText;
    }

    public Date getDateTimeFrom() {
        return _dateTimeFrom;
    }

    public void setDateTimeFrom(Date dateTimeFrom) {
        _dateTimeFrom = dateTimeFrom;
    }

    public Date getDateTimeTo() {
        return _dateTimeTo;
    }

    public void setDateTimeTo(Date dateTimeTo) {
        this._dateTimeTo = dateTimeTo;
    }

    public List<TemperatureReportDataMeasurement> getMeasurements() {
        return _measurements;
    }

    /**
     * Replaces the list reference itself, so a later sort reorders the caller's list in place.
     */
    public void setMeasurements(List<TemperatureReportDataMeasurement> measurements) {
        this._measurements = measurements;
    }

    /**
     * Turns a sensor number into an int for ordering. Null or non-numeric text makes parseInt
     * throw, which is caught, so such sensors rank as 0.
     */
    private int sensorNoIndex(String sensorNo){
        int index = 0;

        try
        {
            index = Integer.parseInt(sensorNo);
        }
        catch (Exception ignored)
        {

        }

        return index;
    }

    /**
     * Below API 24 the measurements keep the order they had when set.
     */
    public void sort() {
        // List.sort requires API level 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            _measurements.sort(new MeasurementComperator());
        }

    }
    public class MeasurementComperator implements Comparator<TemperatureReportDataMeasurement> {

        @Override
        public int compare(TemperatureReportDataMeasurement o1, TemperatureReportDataMeasurement o2) {

            // The arguments are swapped, so registration times sort in descending order, newest
            // first; a null time on either side would throw here.
            int retCode = o2.getRegistrationDateTime().compareTo(o1.getRegistrationDateTime());

            // Equal timestamps fall back to ascending numeric sensor number, so "10" sorts after
            // "2", unlike a plain string comparison.
            if (retCode == 0) {

                int index1 = sensorNoIndex(o1.getSensorNo());
                int index2 = sensorNoIndex(o2.getSensorNo());

                if (index1 < index2) {
                    retCode = -1;
                }
                else if (index1 > index2) {
                    retCode = 1;
                }
                else {
                    retCode = 0;
                }
            }

            return retCode;
        }
    }
}
