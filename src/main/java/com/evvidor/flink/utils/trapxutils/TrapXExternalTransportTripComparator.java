/*
 * Orders trips by a status rank, then puts active trips before inactive ones using the "Active"
 * additional-info flag, then sorts by ascending "PlannedDateTime". A missing flag counts as false
 * and a missing time as 0.
 */
package com.evvidor.flink.utils.trapxutils;

import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.utils.MapUtil;

import java.util.Comparator;

public class TrapXExternalTransportTripComparator implements Comparator<Trip> {
    @Override
    public int compare(Trip t1, Trip t2) {
        int sortN1 = getTripStatusSortNummber(t1);
        int sortN2 = getTripStatusSortNummber(t2);
        if (sortN1 < sortN2) {
            return -1;
        } else if (sortN1 > sortN2) {
            return 1;
        } else {
            boolean activeTrip1 = MapUtil.getValueBoolean(t1.getAdditionalInfo(), "Active", false);
            boolean activeTrip2 = MapUtil.getValueBoolean(t2.getAdditionalInfo(), "Active", false);
            if (activeTrip1 && !activeTrip2) {
                return -1;
            } else if (!activeTrip1 && activeTrip2) {
                return 1;
            } else {
                // A trip without a planned time gets 0, so it sorts ahead of any trip with a
                // positive time.
                long plannedDate1 = MapUtil.getValueLong(t1.getAdditionalInfo(), "PlannedDateTime", 0L);
                long plannedDate2 = MapUtil.getValueLong(t2.getAdditionalInfo(), "PlannedDateTime", 0L);
                if (plannedDate1 < plannedDate2) {
                    return -1;
                } else if (plannedDate2 < plannedDate1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Ranks are sorted ascending. Any status other than 0 or 1 ranks 0 and comes first, status 1
     * ranks 1, and status 0 ranks 2 and comes last.
     */
    private int getTripStatusSortNummber(Trip trip) {
        int sortNo = 0;
        switch (trip.getStatus()) {
            case 0: {
                sortNo = 2;
                break;
            }
            case 1: {
                sortNo = 1;
                break;
            }
        }
        return sortNo;
    }
}
