/*
 * Holds one POI in memory: its header (row id, customer number and location number), an ordered
 * list of locations, and a changed flag. Callers edit the list through add, insertSorted and
 * delete, and delete renumbers the remaining locations 1..n in list order. toJson turns the whole
 * POI into the factory's result types and serializes it.
 */
package com.evvidor.flink.utils.poiutils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class POIInfo {

    /**
     * -1 marks a POI that has no stored header row.
     */
    private long                    _id;
    private long                    _costumerNo;
    private String                  _locationNo;
    private List<BasePOILocation>   _poiLocations;
    private boolean                 _changed;

    public long getId() {
        return _id;
    }
    public void setId(long _id) {
        this._id = _id;
    }
    public long getCostumerNo() {
        return _costumerNo;
    }
    public void setCostumerNo(long _costumerNo) {
        this._costumerNo = _costumerNo;
    }
    public String getLocationNo() {
        return _locationNo;
    }
    public void setLocationNo(String _locationNo) {
        this._locationNo = _locationNo;
    }

    /**
     * Both this and getPOILocations give direct access to the internal list, so a removal through
     * them changes this POI without renumbering.
     */
    public Iterator<BasePOILocation> createIterator() {
        return _poiLocations.iterator();
    }

    public List<BasePOILocation> getPOILocations()
    {
        return _poiLocations;
    }

    public boolean isChanged()
    {
        return _changed;
    }

    public void setChanged(boolean changed)
    {
        this._changed = changed;
    }

    /**
     * Returns the highest sequence number plus one, whatever the list order: numbers 1, 3, 2 give
     * 4, and an empty list gives 1.
     */
    public int getNextSequenceNo()
    {
        int result = 0;

        for (BasePOILocation poiLocation : _poiLocations)
        {
            if (poiLocation.getSequenceNo() > result)
                result = poiLocation.getSequenceNo();
        }
        return result + 1;
    }

    public POIInfo(long id, long costumerNo, String locationNo)
    {
        _id = id;
        _costumerNo = costumerNo;
        _locationNo = locationNo;
        _poiLocations = new ArrayList<BasePOILocation>();
        _changed = false;
    }

    public void delete(BasePOILocation poiLocation)
    {
        _poiLocations.remove(poiLocation);
        renumberSequenceNumbers();
    }

    /**
     * Assigns 1, 2, 3 and so on in list order, so deleting the middle one of three locations
     * numbered 1, 2, 3 leaves 1, 2.
     */
    private void renumberSequenceNumbers()
    {
        int currSeqNo = 1;
        for (BasePOILocation poiLocation : _poiLocations)
        {
            poiLocation.setSequenceNo(currSeqNo);
            currSeqNo += 1;
        }
    }

    /**
     * Build the POIInfo object in a serialized JSON object
     * @param context
     * @return the serialized POIInfo
     */
    public String toJson(Context context)
    {
        BasePOIResult basePOIResult = POIUtilsFactory.getFactory(context).getNewPOIResult();

        basePOIResult.locationNo = getLocationNo();

        // Add each POILocation
        for(BasePOILocation currLocation : _poiLocations)
        {
            // A new result object from the current factory for each location, so the result
            // subclass matches the one that add expects.
            BasePOILocationResult poiLocationResult = POIUtilsFactory.getFactory(context).getNewPOILocationResult();
            currLocation.copyToResult(poiLocationResult);
            basePOIResult.add(poiLocationResult);
        }
        return basePOIResult.toJson();
    }

    public void insertSorted(BasePOILocation _lastLocation) {
        // Inserts before the first location with a strictly higher sequence number, and otherwise
        // appends. Into 1, 3 a new 2 goes at index 1, while a new 3 lands after the existing 3.
        int index = -1;

        for (int i = 0; i < _poiLocations.size(); i++) {
            if (_lastLocation.getSequenceNo() < _poiLocations.get(i).getSequenceNo()){
                index = i;
                break;
            }
        }

        if (index > -1)
            _poiLocations.add(index, _lastLocation);
        else
            _poiLocations.add(_lastLocation);
    }

    public void add(BasePOILocation poiLocation)
    {
        _poiLocations.add(poiLocation);
    }

    public BasePOILocation get(int position)
    {
        return _poiLocations.get(position);
    }

    public int size()
    {
        return _poiLocations.size();
    }

    public int getNumberOfGeocodedLocations()
    {
        int result = 0;

        for (BasePOILocation poiLocation : _poiLocations)
        {
            if (poiLocation.getGeocoded() != 0)
                result += 1;
        }
        return result;
    }

}
