/*
 * Maps the three fixed planning-area identifiers to their localized names from string resources,
 * comparing ignoring case. Any other identifier returns an empty string.
 */
package com.evvidor.flink.utils.trapxutils;

import android.content.Context;

import com.evvidor.flink.R;

public class TrapXPlanningArea {

    public static final String LAD_BIL = "11111111-1111-1111-1111-111111111111";
    public static final String TANK_BIL = "22222222-2222-2222-2222-222222222222";
    public static final String SAEKKE_VOGN = "33333333-3333-3333-3333-333333333333";

    /**
     * Holds the three identifiers in the order LAD_BIL, TANK_BIL, SAEKKE_VOGN.
     */
    public static final String[] PLANNING_AREAS = {LAD_BIL , TANK_BIL, SAEKKE_VOGN};

    /**
     * A null planningAreaId throws, because equalsIgnoreCase is called on it.
     */
    public static String getPlanningAreaName(Context context, String planningAreaId) {
        String planningAreaName;

        if (planningAreaId.equalsIgnoreCase(LAD_BIL)) {
            planningAreaName = context.getString(R.string.trapx_planning_area_lad);
        } else if (planningAreaId.equalsIgnoreCase(TANK_BIL)) {
            planningAreaName = context.getString(R.string.trapx_planning_area_tank);
        } else if (planningAreaId.equalsIgnoreCase(SAEKKE_VOGN)) {
            planningAreaName = context.getString(R.string.trapx_planning_area_saekke_vogn);
        } else {
            planningAreaName = "";
        }

        return planningAreaName;
    }
}
