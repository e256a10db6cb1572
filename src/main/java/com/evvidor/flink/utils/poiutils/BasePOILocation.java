/*
 * Holds one stored POI location: its row id, its sequence number within the POI, the POI number,
 * the name, a geocoding flag with its coordinates, and a color string. BasePOIUtils fills it from
 * cursor rows and writes it back to the database. copyToResult moves its fields into a Gson result
 * object for JSON output. Subclasses supply the three description texts and may override the
 * default colors.
 */
package com.evvidor.flink.utils.poiutils;

import android.graphics.Color;

public abstract class BasePOILocation
{

    private long   _id;
    private int    _sequenceNo;
    private String _poiNo;
    private String _name;
    private int    _geocoded;
    private double _geocodeX;
    private double _geocodeY;
    private String _color;

    public long getId()
    {
        return _id;
    }

    public void setId(long id)
    {
        _id = id;
    }

    public int getSequenceNo()
    {
        return _sequenceNo;
    }

    public void setSequenceNo(int sequenceNo)
    {
        _sequenceNo = sequenceNo;
    }

    public String getPOINo()
    {
        return _poiNo;
    }

    public void setPOINo(String poiNo)
    {
        _poiNo = poiNo;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public int getGeocoded()
    {
        return _geocoded;
    }

    public void setGeocoded(int geocoded)
    {
        _geocoded = geocoded;
    }

    public double getGeocodeX()
    {
        return _geocodeX;
    }

    public void setGeocodeX(double geocodeX)
    {
        _geocodeX = geocodeX;
    }

    public double getGeocodeY()
    {
        return _geocodeY;
    }

    public void setGeocodeY(double geocodeY)
    {
        _geocodeY = geocodeY;
    }

    public String getColor()
    {
        return _color;
    }

    public void setColor(String color)
    {
        _color = color;
    }

    /**
     * Copies every field except the row id and the color, so neither of them reaches the JSON
     * built from the result.
     */
    public void copyToResult(BasePOILocationResult result)
    {
        result._sequenceNo = _sequenceNo;
        result._poiNo = _poiNo;
        result._name = _name;
        result._geocoded = _geocoded;
        result._geocodeX = _geocodeX;
        result._geocodeY = _geocodeY;
    }

    abstract public String getLongDescription();

    abstract public String getShortDescription1();

    abstract public String getShortDescription2();

    /**
     * Defaults to black text on a white background; subclasses override these two methods to show
     * a location in other colors.
     */
    public int getTextColor()
    {
        return Color.BLACK;
    }

    public int getBackColor()
    {
        return Color.WHITE;
    }

}
