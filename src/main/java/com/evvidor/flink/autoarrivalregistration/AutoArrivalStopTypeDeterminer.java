package com.evvidor.flink.autoarrivalregistration;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OrderDAO;

/**
 * Decides whether a stop carries arrival or departure activities by scanning every activity of
 * every order list on the stop.
 */
public class AutoArrivalStopTypeDeterminer
{
    //----------------------------------------------------------------------------------------------
    // public methods
    //----------------------------------------------------------------------------------------------
    /**
     * Determines if Stop is of type <code>type</code>
     *
     * @param context Context
     * @param stop    Stop to check
     * @param type    StopType to check
     *
     * @return true if Stop is of type <code>type</code> or if StopType is <code>All</code>, otherwise false
     */
    public static boolean isOfType(Context context, Stop stop, StopType type)
    {
        // create decider
        OctivityAdditionalInfoTypeDecider decider = createDecider(type);

        // if no decider, stop type is all (ie. return true)
        if (decider == null)
            return true;

        // Returns on the first match, so the cost grows only until some additional info qualifies.
        // An empty order list, activity list or info list yields false.
        for (OrderListWithOrder orderListWithOrder : OrderDAO.getOrderLists(stop.rowId, context, true, false, true, false))
        {
            for (OctivityMasterDataDTO activity : OctivitiesDAO.getOctivities(context, stop, orderListWithOrder))
            {
                for (OctivityAdditionalInfoDTO additionalInfo : activity.additionalInfoList)
                {
                    if (decider.isOfType(additionalInfo))
                        return true;
                }
            }
        }

        return false;
    }

    //----------------------------------------------------------------------------------------------
    // private methods
    //----------------------------------------------------------------------------------------------
    private static OctivityAdditionalInfoTypeDecider createDecider(StopType type)
    {
        // A null type throws NullPointerException here. All, and any future enum value, yields no
        // decider, which makes isOfType return true without touching the database.
        switch (type)
        {
            case Arrival:
                return new ArrivalTypeDecider();

            case Departure:
                return new DepartureTypeDecider();

            default:
                return null;
        }
    }

    //----------------------------------------------------------------------------------------------
    // OctivityAdditionalInfoTypeDecider
    //----------------------------------------------------------------------------------------------
    public static interface OctivityAdditionalInfoTypeDecider
    {
        /**
         * Determines if OctivityAdditionalInfoDTO is of the given type
         *
         * @param additionalInfo OctivityAdditionalInfoDTO to check
         *
         * @return true if OctivityAdditionalInfoDTO is of the given type, otherwise false
         */
        boolean isOfType(OctivityAdditionalInfoDTO additionalInfo);
    }

    //----------------------------------------------------------------------------------------------
    // ArrivalTypeDecider
    //----------------------------------------------------------------------------------------------
    public static class ArrivalTypeDecider implements OctivityAdditionalInfoTypeDecider
    {
        @Override
        public boolean isOfType(OctivityAdditionalInfoDTO additionalInfo)
        {
            // Presence of an arrival activity is the only criterion; its content is not inspected.
            return additionalInfo.arrivalActivity != null;
        }
    }

    //----------------------------------------------------------------------------------------------
    // DepartureTypeDecider
    //----------------------------------------------------------------------------------------------
    public static class DepartureTypeDecider implements OctivityAdditionalInfoTypeDecider
    {
        @Override
        public boolean isOfType(OctivityAdditionalInfoDTO additionalInfo)
        {
            // Presence of a departure activity is the only criterion; its content is not
            // inspected.
            return additionalInfo.departureActivity != null;
        }
    }

    //----------------------------------------------------------------------------------------------
    // StopType
    //----------------------------------------------------------------------------------------------
    public static enum StopType
    {
        /**
         * all
         */
        All,

        /**
         * Arrival
         */
        Arrival,

        /**
         * Departure
         */
        Departure;
    }
}
