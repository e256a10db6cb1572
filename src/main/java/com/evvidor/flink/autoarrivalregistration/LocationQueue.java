package com.evvidor.flink.autoarrivalregistration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles the auto arrival location queue.
 * <br/>
 * <br/>
 * It keeps locations in two queues. <b>_locations</b> queue keeps all locations within the queue interval.
 * <br/>
 * <p>
 * Second queue <b>_locationGroups</b> groups the same locations: a location is added to the first group whose first
 * location is reachable from it without exceeding the max valid speed; otherwise a new group is created.
 */
public class LocationQueue
{
    //----------------------------------------------------------------------------------------------
    // fields
    //----------------------------------------------------------------------------------------------
    private int _queueIntervalInSecs;
    /**
     * Integer, so fractional speeds from settings cannot be expressed here.
     */
    private int _maxValidSpeedMeterPerSecond;

    LinkedList<AutoArrivalLocation>          _locations;
    LinkedList<LinkedList<AutoArrivalLocation>> _locationGroups;

    //----------------------------------------------------------------------------------------------
    // public methods
    //----------------------------------------------------------------------------------------------
    /**
     * Constructor
     *
     * @param queueIntervalInSecs location queue interval in secs
     * @param maxValidSpeedMeterPerSecond max speed between locations of the same group
     */
    public LocationQueue(int queueIntervalInSecs, int maxValidSpeedMeterPerSecond)
    {
        _queueIntervalInSecs = queueIntervalInSecs;
        _maxValidSpeedMeterPerSecond = maxValidSpeedMeterPerSecond;

        _locations = new LinkedList<>();
        _locationGroups = new LinkedList<>();
    }

    /**
     * Add location at the end of queue.
     *
     * @param location location to add
     */
    public boolean add(AutoArrivalLocation location)
    {
        // location is always added regardless of speed
        _locations.addLast(location);
        // Grouping happens before pruning, so the new location can join a group whose first member
        // is about to be dropped.
        insertInLocationGroups(location);
        deleteOldLocations(location.getSampleTimeInMilliSecs());

        return true;
    }

    /**
     * Gets recent <b>Locations</b> of at least <b>timeIntervalInSecs</b> from the largest location group.
     * <br/>
     * Returns locations from the group if difference (last location time - first location time) is greater than or equal to
     * time interval.
     *
     * @param timeIntervalInSecs time interval in secs
     *
     * @return locations within the last time interval or null
     */
    public List<AutoArrivalLocation> getMostRecentLocations(int timeIntervalInSecs)
    {
        // find location list of group with most entries
        LinkedList<AutoArrivalLocation> maxLocationList = null;
        int maxCountList = 0;

        for (LinkedList<AutoArrivalLocation> list : _locationGroups)
        {
            if (list.size() > maxCountList)
            {
                maxCountList = list.size();
                maxLocationList = list;
            }
        }

        // if found, check that it spans the time interval: (last location time - first location time) >= timeIntervalInSecs

        if (maxLocationList != null && maxLocationList.size() != 0)
        {
            AutoArrivalLocation firstRoundLocation = maxLocationList.getFirst();
            AutoArrivalLocation lastRoundLocation = maxLocationList.getLast();

            // Computed in int before widening; intervals above about 2147483 seconds would
            // overflow.
            long timeIntervalInMilliSecs = timeIntervalInSecs * 1000;

            // The group must span at least the interval. For example, with samples at 0 s and 50 s
            // and a 60 s interval, null is returned.
            if ((lastRoundLocation.getSampleTimeInMilliSecs() - firstRoundLocation.getSampleTimeInMilliSecs()) < timeIntervalInMilliSecs)
            {
                return null;
            }

            // create new list with locations that were in last timeIntervalInSecs
            List<AutoArrivalLocation> locations = new ArrayList<>();

            for (AutoArrivalLocation location : maxLocationList)
            {
                // Keeps samples no older than the interval, counted back from the group's newest
                // sample rather than from the current time.
                if ((lastRoundLocation.getSampleTimeInMilliSecs() - location.getSampleTimeInMilliSecs()) <= timeIntervalInMilliSecs)
                    locations.add(location);
            }

            return locations;
        }

        return null;
    }

    //----------------------------------------------------------------------------------------------
    // private methods
    //----------------------------------------------------------------------------------------------
    private void deleteOldLocations(long currentTimeInMilliSecs)
    {
        // Uses wall-clock sample time, while grouping uses elapsed time. A location exactly
        // queueInterval old is kept; only strictly older ones are removed.
        while (_locations.size() > 0 && (currentTimeInMilliSecs - _locations.getFirst().getSampleTimeInMilliSecs()) > _queueIntervalInSecs * 1000)
        {
            removeFromLocationGroups(_locations.removeFirst());
        }
    }

    private void removeFromLocationGroups(AutoArrivalLocation location)
    {
        for (LinkedList<AutoArrivalLocation> list : _locationGroups)
        {
            // Relies on AutoArrivalLocation equality. Empty groups are removed right away, so
            // getFirst in insertInLocationGroups never sees an empty list.
            if (list.remove(location))
            {
                if (list.size() == 0)
                    _locationGroups.remove(list);

                return;
            }
        }
    }

    private void insertInLocationGroups(AutoArrivalLocation location)
    {
        // iterate over lists and find if there is a list which first element is comparable with location (ie. speed within limit to this element)
        LinkedList<AutoArrivalLocation> list = null;

        for (Iterator<LinkedList<AutoArrivalLocation>> iter = _locationGroups.iterator(); iter.hasNext(); )
        {
            list = iter.next();
            AutoArrivalLocation first = list.getFirst();

            // Elapsed time is used so that wall-clock changes do not distort speed. A zero or
            // negative gap counts as speed 0, which always joins the group.
            long timeInMillisecsBetweenLocations = location.getElapsedTimeInMilliSecs() - first.getElapsedTimeInMilliSecs();
            float distanceInMetersBetweenLocations = AutoArrivalUtil.getDistanceInMeters(location.getLatitude(), location.getLongitude(),
                                                                                         first.getLatitude(), first.getLongitude());
            double speedMeterPerSecond = 0.0;

            if (timeInMillisecsBetweenLocations > 0)
            {
                // m/ms * 1000 = m/s; e.g. 50 m over 10000 ms gives 5 m/s.
                speedMeterPerSecond = (distanceInMetersBetweenLocations / timeInMillisecsBetweenLocations) * 1000;
            }

            // if speeds match, break
            if (speedMeterPerSecond <= _maxValidSpeedMeterPerSecond)
                break;
            else
                list = null;
        }

        // if no list found above, create new list
        if (list == null)
        {
            list = new LinkedList<>();
            _locationGroups.addLast(list);
        }

        list.addLast(location);
    }
}
