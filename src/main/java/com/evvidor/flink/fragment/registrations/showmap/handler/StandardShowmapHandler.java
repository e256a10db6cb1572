/*
 * Drives a show-map toggle item whose label and icon reflect a stored on/off setting.
 * mapVisibility chooses which FLinkSettings flag applies from the master data's extra function and
 * its static, stop or trip type. getActivityTabText and getIconForActionBarItem call it on every
 * use, so both follow the setting as it changes. Tab text comes from the first additional info's
 * translated hint when there is one, and otherwise from fixed strings per extra function.
 * actionEnabled limits closed-trip items to the trips screen, and the popup menu is turned off.
 */
package com.evvidor.flink.fragment.registrations.showmap.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.List;

public class StandardShowmapHandler extends BaseShowmapHandler {

    private static String TAG = "StandardShowmapHandler";


    public StandardShowmapHandler(Context context, OctivityMasterDataDTO octivityMasterData){
        super(context, octivityMasterData);
    }

    @Override
    public CharSequence getActivityTabText() {
        // Read first, because every text branch below depends on the current on/off state.
        boolean b = mapVisibility();

        //Check if additional Info is available with hint
        List<OctivityAdditionalInfoDTO> additionalInfoList = getOctivityMasterData().additionalInfoList;
        // Only the first additional info is consulted, and a hint there takes precedence over all
        // the fixed texts below.
        if (additionalInfoList != null && additionalInfoList.size() > 0) {
            OctivityAdditionalInfoDTO ai = additionalInfoList.get(0);
            if (ai.hint != null) {
                String hint = TranslationsDAO.getTranslationSpanned(ai.hint.hintText).toString();

                //if hint contains | onTab Text is before | else after
                if (hint.contains("|")) {
                    // Only the first bar splits the hint. For "A|B", A is shown while the setting
                    // is off and B while it is on; "A|B|C" gives A and "B|C".
                    int pos = hint.indexOf("|");

                    String strOn = hint.substring(0, pos);
                    String strOff = hint.substring(pos + 1, hint.length());

                    if (b) {
                        return strOff;
                    } else {
                        return strOn;
                    }
                }else{
                    // A hint without a bar is returned unchanged, whatever the setting.
                    return hint;
                }

            }
        }

        // From here on extraFunction must be non-null, and matching is case-sensitive, unlike the
        // send-no-store check.
        if (getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedStops")) {
            //Hvis Extra_Function=ShowOnMap_ClosedStops, skal der vises Vis lukkede stops/Skjul lukkede stops i stedet for Vis kort / Skjul kort
            if (b) {
                return "Skjul lukkede stops";
            } else {
                return "Vis lukkede stops";
            }
        }

        if (getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedOrders")) {
            //Hvis Extra_Function=ShowOnMap_ClosedOrders, skal der vises Vis lukkede ordre/Skjul lukkede ordre i stedet for Vis kort / Skjul kort
            if (b) {
                return "Skjul lukkede ordre";
            } else {
                return "Vis lukkede ordre";
            }
        }

        if (getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedTrips")) {
            //Hvis Extra_Function=ShowOnMap_ClosedTrips, skal der vises Vis lukkede ture/Skjul lukkede ture i stedet for Vis kort / Skjul kort
            if (b) {
                return "Skjul lukkede ture";
            } else {
                return "Vis lukkede ture";
            }
        }

        //Default text
        if (b) {
            // Used for every other extra function, including ShowMap_Stops and ShowMap_Orders.
            return "Skjul kort";
        } else {
            return "Vis kort";
        }
    }

    /**
     * Master data Fag MapVisibility
     * @return boolean
     */
    private boolean mapVisibility() {
        //Tjek Master data Fag MapVisibility
        boolean b = false;

        // The checks run in order and the last matching one sets b. So for ShowMap_Stops with
        // staticType ATTACHED_STOP and tripType ATTACHED_TRIP, the stop-list flag wins over the
        // order-list flag. An extra function with no matching type leaves b false.
        if(getOctivityMasterData().extraFunction.equals("ShowMap_Stops")) {

            // ATTACHED_STOP items, matched by staticType or stopType, read the order-list flag;
            // ATTACHED_TRIP items, matched by staticType or tripType, read the stop-list flag.
            if (getOctivityMasterData().staticType != null  && getOctivityMasterData().staticType.equals("ATTACHED_STOP")) {
                b = FLinkSettings.getShowMap_OrderList_Stops(getContext());
            }

            if (getOctivityMasterData().stopType != null && getOctivityMasterData().stopType.equals("ATTACHED_STOP")) {
                b = FLinkSettings.getShowMap_OrderList_Stops(getContext());
            }

            if (getOctivityMasterData().staticType != null && getOctivityMasterData().staticType.equals("ATTACHED_TRIP")) {
                b = FLinkSettings.getShowMap_StopList_Stops(getContext());
            }

            if (getOctivityMasterData().tripType != null && getOctivityMasterData().tripType.equals("ATTACHED_TRIP")) {
                b = FLinkSettings.getShowMap_StopList_Stops(getContext());
            }
        }

        if(getOctivityMasterData().extraFunction.equals("ShowMap_Orders")) {
            if (getOctivityMasterData().staticType != null && getOctivityMasterData().staticType.equals("ATTACHED_STOP")) {
                b = FLinkSettings.getShowMap_OrderList_Orders(getContext());
            }

            if (getOctivityMasterData().stopType != null && getOctivityMasterData().stopType.equals("ATTACHED_STOP")) {
                b = FLinkSettings.getShowMap_OrderList_Orders(getContext());
            }
        }

        // Closed stops are tied only to ATTACHED_TRIP, so an ATTACHED_STOP item with this function
        // stays false.
        if(getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedStops")) {
            if (getOctivityMasterData().staticType != null && getOctivityMasterData().staticType.equals("ATTACHED_TRIP")) {
                b = FLinkSettings.getShowOnMap_StopList_ClosedStops(getContext());
            }
            if (getOctivityMasterData().tripType != null && getOctivityMasterData().tripType.equals("ATTACHED_TRIP")) {
                b = FLinkSettings.getShowOnMap_StopList_ClosedStops(getContext());
            }
        }

        if(getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedOrders")) {

            if (getOctivityMasterData().staticType != null && getOctivityMasterData().staticType.equals("ATTACHED_STOP")) {
                b = FLinkSettings.getShowOnMap_OrderList_ClosedOrders(getContext());
            }

            if (getOctivityMasterData().stopType != null && getOctivityMasterData().stopType.equals("ATTACHED_STOP")) {
                b = FLinkSettings.getShowOnMap_OrderList_ClosedOrders(getContext());
            }
        }

        // Closed trips are matched only on a GLOBAL staticType; tripType is not looked at for this
        // function.
        if(getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedTrips")) {
            if (getOctivityMasterData().staticType != null && getOctivityMasterData().staticType.equals("GLOBAL")) {
                b = FLinkSettings.getShowOnMap_TripList_ClosedTrips(getContext());
            }
        }

        return b;
    }

    @Override
    public Drawable getIconForActionBarItem() {
        // The three ShowOnMap_Closed functions use the closed_show/closed_hide pair, and every
        // other function uses mapson/mapsoff, chosen by the same setting as the tab text.
        boolean b = mapVisibility();

        //Default Icon
        if (b) {
            if (getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedTrips") ||
                    getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedStops") ||
                    getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedOrders")) {
                //Hvis Extra_Function=ShowOnMap_ClosedTrips/ShowOnMap_ClosedStops/ShowOnMap_ClosedOrders skal der vises closed_show i stedet for mapson/mapsoff
                return ContextCompat.getDrawable(getContext(), R.drawable.closed_show);
            }

            return ContextCompat.getDrawable(getContext(), R.drawable.mapson);
        } else {
            if (getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedTrips") ||
                    getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedStops") ||
                    getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedOrders"))
            {
                //Hvis Extra_Function=ShowOnMap_ClosedTrips/ShowOnMap_ClosedStops/ShowOnMap_ClosedOrders skal der vises closed_hide i stedet for mapson/mapsoff
                return ContextCompat.getDrawable(getContext(), R.drawable.closed_hide);
            }

            return ContextCompat.getDrawable(getContext(), R.drawable.mapsoff);

        }
    }

    @Override
    public boolean actionEnabled() {
        // Every other extra function is always enabled.
        if (getOctivityMasterData().extraFunction.equals("ShowOnMap_ClosedTrips")) {
            // Closed trips can only be shown from the trip list
            if (getContext().getClass().getName().equals("com.evvidor.flink.activity.TripsActivity")) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public CharSequence getActivityPromptText() {
        // A fixed literal returned as-is, without translation.
        return "ActivityPromptText";
    }

    @Override
    public boolean popupmenuEnabled() {
        // Turned off for every show-map item, replacing the base class's true.
        return false;
    }
}
